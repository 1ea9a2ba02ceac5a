/*
 * Shows a bundled HTML page in a WebView under a title bar. The boolean extra IS_FROM_DIALOG
 * selects the mode: in dialog mode the title and back-button background change and leaving slides
 * the page down. Otherwise leaving slides it out to the right. The WebView is hidden on finish and
 * destroyed in onDestroy.
 */
package com.draberen.reader.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.utils.PlaceholderTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_experience_content)
public class ExperiencePlanContentActivity extends Activity {

	@ViewById(R.id.titlebar_right_btn)
	TextView rightButton;
	@ViewById(R.id.titlebar_title_tv)
	TextView titleView;
	@ViewById(R.id.experience_plan_info)
	WebView infoWebView;
	@ViewById(R.id.titlebar_back_btn)
	View backButton;
	boolean isFromDialog = false;

	@Click(R.id.titlebar_right_btn)
	void onCloseClicked() {
		finish();
		// 0 gives the screen below no enter animation while this one slides down.
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	@Click(R.id.titlebar_back_btn)
	void onBackClicked() {
		finish();
		Intent intent = getIntent();
		// A missing intent or extra counts as not from the dialog, giving the sideways slide.
		if (intent != null && intent.getBooleanExtra("IS_FROM_DIALOG", false)){
            overridePendingTransition(0, R.anim.slide_down_out);
		}else {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
	}

	@AfterViews
	void init() {
		Intent intent = getIntent();
		if (intent != null && intent.getBooleanExtra("IS_FROM_DIALOG", false)){
			rightButton.setVisibility(View.GONE);
			backButton.setBackgroundResource(R.drawable.titlebar_btn_selector);
			backButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.confirm);
			titleView.setText(R.string.setting_user_experience_txt);
			isFromDialog = true;
		}else {
			rightButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			isFromDialog = false;
		}

		// Local asset only: no network loads, no JavaScript
		WebSettings settings = infoWebView.getSettings();
		// Form data is not stored either, so nothing typed into the page is kept by the WebView.
		settings.setSaveFormData(false);
		settings.setBlockNetworkLoads(true);
		settings.setJavaScriptEnabled(false);
		if (getInfoFile() != null) {
			// The URL points into the app's assets, which still load even though network loads are
			// blocked.
			infoWebView.loadUrl(getInfoFile());
		}
	}

	private String getInfoFile() {
		return "file:///android_asset/html/smartisan_experience_plan_content_cn.html";
	}

	@Override
	public void onResume() {
		super.onResume();
		PlaceholderTracker.trackEvent(this, this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		PlaceholderTracker.trackPageView(this, this.getClass().getSimpleName());
	}

	@Override
	public void finish() {
		super.finish();
		// The WebView field is bound only after the layout is set, so it can still be null here.
		if (infoWebView != null) {
			infoWebView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (infoWebView != null) {
			// freeMemory drops cached data before destroy releases the WebView; the same null
			// guard applies since the layout may never have been set.
			infoWebView.freeMemory();
			infoWebView.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = getIntent();
		// The exit animation is chosen by the same extra as in onBackClicked.
		if (intent != null && intent.getBooleanExtra("IS_FROM_DIALOG", false)){
			finish();
            overridePendingTransition(0, R.anim.slide_down_out);
		}else {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
