/*
 * A variant of the article screen that inflates the same article layout.
 */
package com.draberen.reader.activities;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_article)
public class SpeakActivity extends ArticleActivity {
}
