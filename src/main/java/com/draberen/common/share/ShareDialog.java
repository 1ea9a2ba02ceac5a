/*
 * Shows a bottom-anchored share sheet that lists the apps able to receive an ACTION_SEND of the
 * chosen ShareType, spread over swipeable pages with a page indicator. Nothing is queried when the
 * dialog is built: each show() call first runs populatePager, which resolves and sorts the targets
 * and gives them to a new SharePagerAdapter together with the ShareMessage. The grid cells that
 * adapter creates call back into notifyCallback and dismiss once the user picks a target. The
 * title bar's cancel button is placed on the left or the right from a global setting each time the
 * pager is filled.
 */
package com.draberen.common.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draberen.common.share.model.ShareMessage;
import com.draberen.common.share.util.ShareTargets;

import java.util.List;

import smartisan.util.TextViewUtils;
import smartisan.widget.MenuDialogTitleBar;

public class ShareDialog extends Dialog {
	/**
	 * Number of targets per pager page; SharePagerAdapter cuts the target list into chunks of this
	 * size, so 14 targets become pages of 6, 6 and 2.
	 */
	static final int COLUMN_NUM = 6;
	private Context context;
	private MenuDialogTitleBar titleBar;
	private SharePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private IndicatorView indicator;
	private ShareType shareType;
	private CharSequence title;
	private List<ResolveInfo> resolveInfos;
	private ShareMessage shareData;
	/**
	 * Selects both the MIME type used to find targets and the way ShareGridAdapter builds the
	 * outgoing content; ONLY_IMG and IMAGE_NO_SDK_FOR_WEIXIN query the same image targets.
	 */
	public enum ShareType{
		TEXT_AND_IMG, ONLY_IMG,  IMAGE_NO_SDK_FOR_WEIXIN, ONLY_TEXT
	}
	public interface ShareCallback {
		public void onShareTargetSelected(ComponentName componentName);
	}
	private ShareCallback callback;
	
	public void setShareCallback(ShareCallback callback) {
		this.callback = callback;
	}

	/**
	 * Called from the grid adapter after a target was chosen; with no callback set it does
	 * nothing.
	 */
	void notifyCallback(ComponentName componentName) {
		if (callback != null) {
			callback.onShareTargetSelected(componentName);
		}
	}

	/**
	 * Views are built right away so setTitleText works straight after construction, but the pager
	 * stays empty until show().
	 */
	public ShareDialog(Context context, ShareType shareType, ShareMessage data) {
		super(context, R.style.MenuDialogTheme);
		this.context = context;
		this.shareType = shareType;
		this.shareData = data;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.resolver_layout);
		titleBar = (MenuDialogTitleBar) findViewById(R.id.titlePanel);
		// During construction title has not been set yet, so the default share string is shown
		// until setTitleText replaces it.
		if (title == null) {
			title = getContext().getResources().getText(R.string.share);
		}
		titleBar.setTitle(title);
		TextViewUtils.setMaxTextSize(titleBar.getTitleView(),
                context.getResources().getDimension(R.dimen.title_max_text_size));
		viewPager = (ViewPager) findViewById(R.id.share_viewPager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Guards against page events arriving before the first show() has created an
				// adapter.
				if(pagerAdapter != null){
					indicator.setCountAndIndex(
							pagerAdapter.getCount(), arg0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		indicator = (IndicatorView) findViewById(R.id.indicator);
		Window window = getWindow();
		// Bottom gravity with full width and wrapped height makes the dialog sit as a sheet along
		// the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setCanceledOnTouchOutside(true);
	}
	
	public void setTitleText(CharSequence text){
	    if(titleBar != null){
	        title = text;
	        titleBar.setTitle(title);
	    }
	}

	/**
	 * Runs on every show(), so the targets are queried again and a fresh adapter replaces the old
	 * one; without shareData the pager is left without an adapter and only an error is logged.
	 */
	private void populatePager() {
		setupCancelButton();
		// A list stored in resolveInfos is used as it is; only a null field triggers a new package
		// query.
		List<ResolveInfo> sortedInfos = resolveInfos == null ? queryShareTargets()
				: resolveInfos;
		if (shareData != null) {
			pagerAdapter = new SharePagerAdapter(context, this, shareType,
					sortedInfos,shareData);
			viewPager.setAdapter(pagerAdapter);
			indicator.setCountAndIndex(pagerAdapter.getCount(), 0);
		} else {
			Log.e("new shareDialog error", "ShareDialog.java");
		}
	}


	private List<ResolveInfo> queryShareTargets() {
		List<ResolveInfo> resolveInfo;
		// TEXT_AND_IMG falls to the default branch and matches any MIME type.
		switch (shareType) {
		case ONLY_TEXT:
			resolveInfo = queryActivitiesForType("text/plain");
			ResolveInfo specialItem = ShareTargets.getExtraResolveInfo(context);
			if (specialItem != null) {
				resolveInfo.add(specialItem);
			}
			break;
		case ONLY_IMG:
		case IMAGE_NO_SDK_FOR_WEIXIN:
			resolveInfo = queryActivitiesForType("image/*");
        	break;
		default:
			resolveInfo = queryActivitiesForType("*/*");
			break;
		}

		// Sorting is skipped for an empty or null list, which is returned unchanged.
		if (resolveInfo != null && resolveInfo.size() > 0) {
			return ShareTargets.sortResolveInfos(resolveInfo);
		}
		return resolveInfo;
	}
	
	/**
	 * Starts from the package manager's matches for an ACTION_SEND of this type and appends the
	 * entries returned by ShareTargets.queryExtraActivities to that same list.
	 */
	private List<ResolveInfo> queryActivitiesForType(String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> home = pm.queryIntentActivities(intent, 0);
		List<ResolveInfo> special = ShareTargets.queryExtraActivities(context, 0, intent);
		if (special != null && special.size() > 0) {
			for (ResolveInfo info: special) {
				// WeChat entries from this query are skipped
				if (!"com.tencent.mm".equals(info.activityInfo.packageName)) {
					home.add(info);
				}
			}
		}
		return home;
	}

	private void setupCancelButton() {
		TextView cancleBtn = null;
		// The default of 1 also applies below API 17, so those devices always get the cancel
		// button on the right.
		int oneHandMode = 1;
		if (Build.VERSION.SDK_INT >= 17) {
			oneHandMode = Settings.Global.getInt(context.getContentResolver(), "one_hand_mode", 1);
		}
		// Any non-zero value puts cancel on the right and hides the left button; only 0 moves it
		// to the left.
		if (oneHandMode != 0) {
			titleBar.setLeftButtonVisibility(View.INVISIBLE);
			titleBar.setRightButtonVisibility(View.VISIBLE);
			cancleBtn = titleBar.getRightButton();
			titleBar.setOnRightButtonClickListener(cancelListener);
		} else {
			titleBar.setLeftButtonVisibility(View.VISIBLE);
			titleBar.setRightButtonVisibility(View.INVISIBLE);
			cancleBtn = titleBar.getLeftButton();
			titleBar.setOnLeftButtonClickListener(cancelListener);
		}
		TextViewUtils.setMaxTextSize(cancleBtn, context.getResources().
				getDimension(R.dimen.cancel_btn_max_text_size));
	}
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShareDialog.this.dismiss();
		}
	};

	@Override
	public void show() {
		// The pager has to be filled before super.show() so the first frame already holds the
		// targets and the indicator count.
		populatePager();
		super.show();
	}
}
