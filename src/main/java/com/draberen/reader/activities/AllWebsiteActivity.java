/*
 * Activity that shows the all-websites layout and adds nothing to its base class.
 */
package com.draberen.reader.activities;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.layout_all_websites)
public class AllWebsiteActivity extends BaseActivity {
}
