/*
 * Category screen whose layout embeds one fragment; the activity only keeps a reference to it and
 * has no logic of its own.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_category)
public class CategoryActivity extends BaseActivity {

    @FragmentById(R.id.fragment_category)
    Fragment categoryFragment;
}
