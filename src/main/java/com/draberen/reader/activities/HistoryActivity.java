/*
 * History screen whose layout embeds one fragment; the activity only keeps a reference to it.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_history)
public class HistoryActivity extends BaseActivity{
	@FragmentById(R.id.history_fragment)
	Fragment historyFragment;
}
