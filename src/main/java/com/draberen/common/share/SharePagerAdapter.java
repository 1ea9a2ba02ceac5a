/*
 * Splits the resolved share targets into pages of ShareDialog.COLUMN_NUM and builds one grid view
 * per page in the constructor, each backed by its own ShareGridAdapter. The ViewPager then only
 * adds and removes these prebuilt views, so getCount is the number of pages, which ShareDialog
 * also gives to its page indicator. The two static arrays give the labels and icons that the grid
 * adapters use for known targets.
 */
package com.draberen.common.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.draberen.common.share.ShareDialog.ShareType;
import com.draberen.common.share.model.ShareMessage;

import java.util.ArrayList;
import java.util.List;

class SharePagerAdapter extends PagerAdapter {

	private List<View> pages;

	private Context context;
	private LayoutInflater inflater;

	private List<ResolveInfo> resolveInfos;
	private ShareMessage shareData;
	private ShareType shareType;

	private ShareDialog dialog;

	/**
	 * Kept in the same order as ShareTargets.knownComponents; ShareGridAdapter reads
	 * titleResIds[i] and iconResIds[i] for the match at index i.
	 */
	public static final int[] titleResIds = {
	    R.string.sina_weibo,
	    R.string.we_chat,
	    R.string.we_chat_timeline,
	    R.string.qzone,
	    R.string.twitter,
	    R.string.facebook
	};

	public static final int[] iconResIds = {
	    R.drawable.weibo,
		R.drawable.wechat,
		R.drawable.pyq,
		R.drawable.qzone,
		R.drawable.twitter,
		R.drawable.fb
    };

	public SharePagerAdapter(Context context, ShareDialog dialog,
			ShareType shareType, List<ResolveInfo> resolveInfos, ShareMessage data) {
		super();
		this.context = context;
		this.shareType = shareType;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pages = new ArrayList<View>();
		this.dialog = dialog;
		this.resolveInfos = resolveInfos;
		this.shareData = data;
		buildPages();
	}

	private void buildPages() {
		if (resolveInfos != null && resolveInfos.size() > 0) {
			int length = resolveInfos.size();
			// i advances only in the inner loop, so each pass takes up to COLUMN_NUM targets: 13
			// targets give pages of 6, 6 and 1, and an empty or null list gives no pages.
			for (int i = 0; i < length;) {
				List<ResolveInfo> pageInfo = new ArrayList<ResolveInfo>();
				for (int j = 0; j < ShareDialog.COLUMN_NUM && i < length; j++, ++i) {
					pageInfo.add(resolveInfos.get(i));
				}
				pages.add(createGridView(pageInfo));
			}
			
		}
	}

	private GridView createGridView(List<ResolveInfo> resolveInfos2) {
		GridView gridView = (GridView) inflater.inflate(
				R.layout.resolver_grid_view, null);
		gridView.setAdapter(new ShareGridAdapter(context, resolveInfos2, dialog, shareType, shareData));
		return gridView;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in pages so instantiateItem can add it back later.
		container.removeView(pages.get(position));
	}
}
