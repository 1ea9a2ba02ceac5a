/*
 * Shows the timeline of one category: start packs a Category into the intent, and initFromIntent
 * reads it back, titles the bar with its name and adds the timeline fragment.
 */
package com.draberen.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.fragments.CateTimelineFragment;
import com.draberen.reader.models.Category;
import com.draberen.reader.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cate_timeline)
public class CateTimelineActivity extends BaseActivity{

	@ViewById(R.id.titlebar_title_tv)
	TextView titleView;

	Category category;
	@AfterViews
	void initFromIntent(){
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("key_category")){
			category = intent.getParcelableExtra("key_category");
			titleView.setText(category.getName());
			// The fragment manager restores earlier fragments after recreation, so adding only
			// into an empty container avoids a second copy.
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) == null){
				loadFragment(category);
			}
		}
	}

	void loadFragment(Category category){
		CateTimelineFragment fragment = CateTimelineFragment.newInstance(0, category);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_content, fragment);
		// Unlike commit, this does not throw once state is saved, but the transaction may then be
		// lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	@Click(R.id.titlebar_back_btn)
	void onBackClicked(){
		onBackPressed();
	}

	public static void start(Context context, Category category){
		// Targets CateTimelineActivity_, the subclass that binds views and calls initFromIntent;
		// the extra key must match the one read there.
		Intent intent = new Intent(context, CateTimelineActivity_.class);
		intent.putExtra("key_category", category);
		CommonUtils.startActivity(context, intent);
	}
}
