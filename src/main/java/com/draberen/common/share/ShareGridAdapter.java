/*
 * Shows one page of share targets as a grid and turns a tap on a cell into the actual share.
 * bindView labels each cell, taking label and icon from SharePagerAdapter's tables when the target
 * matches one of ShareTargets.knownComponents, and saves the cell's position in its view holder
 * for the shared click listener. On a tap, the two targets at indexes 1 and 2 of knownComponents
 * are sent through the WeChat open SDK for the text types; every other target gets an ACTION_SEND
 * intent whose type and extras depend on ShareType and the target. Images are first copied into an
 * app-owned file so the receiving app can be handed a Uri for them.
 */
package com.draberen.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.common.share.ShareDialog.ShareType;
import com.draberen.common.share.model.ShareMessage;
import com.draberen.common.share.util.ShareTargets;
import com.draberen.common.share.util.ShareUtils;
import com.draberen.common.share.util.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

class ShareGridAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<ResolveInfo> resolveInfos;
	private ShareMessage shareData;
	private PackageManager packageManager;
	private ShareDialog dialog;
	private String logTag = "GridViewAdapter";
	private IWXAPI wxApi;
	private ShareType shareType;
	private Resources resources;
	static class GridItemHolder{
		public TextView label;
		public ImageView icon;
		/**
		 * Set in bindView because a single click listener serves all cells and has to look the
		 * target up from the tag.
		 */
		public int position;
		public GridItemHolder(View view) {
			label = (TextView) view.findViewById(R.id.icon_text);
			icon = (ImageView) view.findViewById(R.id.icon_image);
		}
	}
	/**
	 * Builds and starts the share for the tapped cell; it relies on bindView having stored the
	 * cell's position in its tag.
	 */
	private android.view.View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			GridItemHolder holder = (GridItemHolder) view.getTag();
			ResolveInfo resoluteInfo = resolveInfos.get(holder.position);
			String packageName = resoluteInfo.activityInfo.packageName;
			String className = resoluteInfo.activityInfo.name + "";
			ComponentName componentName = new ComponentName(packageName,
					className);
			// Image-only shares never reach the SDK path, so the targets at indexes 1 and 2 are
			// launched there as ordinary ACTION_SEND activities.
			if (shareType != ShareType.IMAGE_NO_SDK_FOR_WEIXIN
					&& shareType != ShareType.ONLY_IMG) {
				if (handleSpecialTarget(componentName)) {
					return;
				}
			}
			switch (shareType) {
			case ONLY_IMG:
			case IMAGE_NO_SDK_FOR_WEIXIN:
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
				break;
			case ONLY_TEXT:
			case TEXT_AND_IMG:
				boolean mayContainImg = false;
				// Only the targets at these known indexes, plus the first alternate component, are
				// given the image together with the text.
				if (componentName.equals(ShareTargets.knownComponents[0])
						|| componentName.equals(ShareTargets.knownComponents[4])
						|| componentName.equals(ShareTargets.knownComponents[3])
						|| componentName.equals(ShareTargets.alternateComponents[0])) {
					mayContainImg = true;
				}
				if (mayContainImg) {
				    Uri uri = getShareImageUri();
					// Without an image Uri no type or stream is set, and the intent carries only
					// the text extra.
					if (uri != null) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}
					if (componentName.equals(ShareTargets.knownComponents[0])
							|| componentName.equals(ShareTargets.alternateComponents[0])) {
						// A null message becomes the empty string before the source suffix is
						// added, so message "Hi" with source " via app" sends "Hi via app", and
						// with no message just " via app".
						intent.putExtra(Intent.EXTRA_TEXT, (getShareMessage() == null ? "" : getShareMessage()) + getWeiboSource());
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
					}
				} else {
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
				}
				break;
			default:
				break;
			}
			intent.setComponent(componentName);
			try {
				// On these manufacturer values the target is started through
				// ShareUtils.startActivityAsUser as a new task, rather than with
				// context.startActivity.
				if ("stone".equals(Build.MANUFACTURER)|| "smartisan".equals(Build.MANUFACTURER)|| "Rock".equals(Build.MANUFACTURER)|| "deltainno".equals(Build.MANUFACTURER)) {
				    // A target whose uid maps to user id 10 is launched as user 10; every other
				    // target is launched as the calling user.
				    boolean isWorkProfile = (10 == UserUtil.getUserId(resoluteInfo.activityInfo.applicationInfo.uid));
				    intent.putExtra("com.mitara.doppelganger.had_choose", true);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				    if (isWorkProfile) {
				        ShareUtils.startActivityAsUser(context, intent,
				                UserUtil.getUserHandle(10));
				    } else {
				        // For the com.tencent.mm package the had_choose extra set above is
				        // overwritten with false.
				        if (resoluteInfo.activityInfo.packageName.equals("com.tencent.mm")) {
				            intent.putExtra("com.mitara.doppelganger.had_choose", false);
				        }
				        ShareUtils.startActivityAsUser(context, intent,
				                UserUtil.getUserHandle(UserUtil.getCallingUserId()));
				    }
				} else {
				    context.startActivity(intent);
				}
				// The dialog is dismissed only when starting the activity did not throw, while
				// notifyCallback below runs in both cases.
				dialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			dialog.notifyCallback(componentName);
		}
	};

	public ShareGridAdapter(Context context, List<ResolveInfo> resolveInfos,
			ShareDialog dialog, ShareType shareType, ShareMessage shareData ) {
		super();
		this.context = context;
		this.shareType = shareType;
		resources = this.context.getResources();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resolveInfos = resolveInfos;
		packageManager = this.context.getPackageManager();
		this.dialog = dialog;
		this.shareData = shareData;
	}

	@Override
	public int getCount() {
		// Counts only this page's slice of targets, not the whole list.
		return resolveInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.resolver_grid_item, parent, false);
			view.setTag(new GridItemHolder(view));
		}
		bindView(view, position);
		return view;
	}

	/**
	 * Recycled views already carry their holder, so only the click listener, texts, icon and
	 * position are refreshed here.
	 */
	private void bindView(View view, int position) {
		view.setOnClickListener(itemClickListener);
		GridItemHolder holder = (GridItemHolder) view.getTag();
		ResolveInfo resoluteInfo = resolveInfos.get(position);
		int userId = UserUtil.getUserId(resoluteInfo.activityInfo.applicationInfo.uid);
		boolean isWorkProfile = (10 == userId);
		// Matches on package and class name against knownComponents; index i selects the same
		// index in SharePagerAdapter's title and icon arrays, so knownComponents must stay in that
		// order.
		for (int i = 0, length = ShareTargets.knownComponents.length; i < length; i++) {
			ComponentName componentName = ShareTargets.knownComponents[i];
			if (resoluteInfo.activityInfo.packageName.equals(componentName
					.getPackageName())
					&& resoluteInfo.activityInfo.name.equals(componentName
							.getClassName())) {
				holder.label.setText(SharePagerAdapter.titleResIds[i]);
				holder.position = position;
				// The bundled icon is only used for targets outside user 10; those inside get the
				// app's own icon with the user badge drawn on it.
				if (!isWorkProfile) {
				    holder.icon.setImageResource(SharePagerAdapter.iconResIds[i]);
				} else {
				    Drawable raw = resoluteInfo.loadIcon(packageManager);
				    Drawable badge = packageManager.getUserBadgedIcon(raw, UserUtil
				            .getUserHandle(10));
				    holder.icon.setImageDrawable(badge);
				}
				return;
			}
		}
		// Targets not in the known list take the label and icon the package manager reports for
		// them.
		holder.label.setText(resoluteInfo.loadLabel(packageManager));
		holder.position = position;
		Drawable raw = resoluteInfo.loadIcon(packageManager);
		if (isWorkProfile) {
		    raw = packageManager.getUserBadgedIcon(raw, UserUtil
		            .getUserHandle(10));
		}
		holder.icon.setImageDrawable(raw);
	}

	/**
	 * Returns null when the message has no image; otherwise the image is copied to
	 * share_single_image.jpg first and a Uri for that copy is returned.
	 */
	private Uri getShareImageUri() {
		if(TextUtils.isEmpty(shareData.getShareImgUri())){
			return null;
		}
		File copyImageToFile = copyImageToFile("share_single_image.jpg", Uri.parse(shareData.getShareImgUri()));
		Uri uri = null;
		// Above API 22 the copy is offered through ShareFileProvider; older versions pass a plain
		// file Uri.
		if (Build.VERSION.SDK_INT > 22) {
			uri = ShareFileProvider.getUriForFile(context, "com.draberen.share.image", copyImageToFile);
		} else {
			uri = Uri.fromFile(copyImageToFile);
		}
		return uri;
	}
	
	/**
	 * The Uri is read as a file path. If the source is missing, the destination is still returned,
	 * possibly as the empty file getImageFile created.
	 */
	public File copyImageToFile(String fileName, Uri u) {
		File sourceFile = new File(u.getPath());
		File destFile = getImageFile(fileName);
		if (!sourceFile.exists()) {
			return destFile;
		}
		FileChannel src = null;
		FileChannel dest = null;
		try {
			src = new FileInputStream(sourceFile).getChannel();
			dest = new FileOutputStream(destFile).getChannel();
			// transferFrom copies src.size() bytes from position 0, the whole source, and replaces
			// the file's earlier contents.
			dest.transferFrom(src, 0, src.size());
			src.close();
			dest.close();
		} catch (IOException e) {
			Log.e("Copy Image To SD Card", "exception", e);
			e.printStackTrace();
		}
		return destFile;
	}

	/**
	 * Uses the app's external Pictures directory while external storage is mounted, otherwise the
	 * internal files directory, and creates the parent directories and an empty file when they do
	 * not exist yet.
	 */
	public File getImageFile(String fileName) {
		File imageFile = null;
		if (isSdCardMounted()) {
			imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
		} else {
			imageFile = new File(context.getFilesDir(), fileName);
		}
		if (!imageFile.exists()) {
			File parentFile = imageFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageFile;
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Uses the same file name as getShareImageUri, so each call overwrites the previous copy; a
	 * plain file Uri is returned whatever the API level.
	 */
	private Uri getWxThumbUri(){
		Uri uri = null;
		if (!TextUtils.isEmpty(shareData.getWxThumbImgUri())) {
			File copyImageToFile = copyImageToFile("share_single_image.jpg", Uri.parse(shareData.getWxThumbImgUri()));
			uri = Uri.fromFile((copyImageToFile));
		}
		return uri;
	}
	
	/**
	 * Turns an empty message into null so callers test only for null.
	 */
	private String getShareMessage() {
		if(!TextUtils.isEmpty(shareData.getShareMessage())){
			return shareData.getShareMessage();
		}
		return null;
	}

	/**
	 * Turns a missing source into the empty string so it can be appended without a check.
	 */
	private String getWeiboSource(){
		if(!TextUtils.isEmpty(shareData.getShareSourceForWB())){
			return shareData.getShareSourceForWB();
		}else{
			return "";
		}
	}
	
	/**
	 * Returns true when the share was sent through the SDK, and the caller must then skip the
	 * intent; index 1 goes to a chat and index 2 to the timeline, which is what bindView labels
	 * them.
	 */
	private boolean handleSpecialTarget(ComponentName componentName) {
		if (componentName.equals(ShareTargets.knownComponents[1])) {
			sendToWeChat(false);
			dialog.notifyCallback(componentName);
			dialog.dismiss();
			return true;
		} else if (componentName.equals(ShareTargets.knownComponents[2])) {
			sendToWeChat(true);
			dialog.notifyCallback(componentName);
			dialog.dismiss();
			return true;
		}
		return false;
	}

	private void sendToWeChat(boolean bShareToTimeLine) {
		// The API object is created and registered once, on the first SDK share; a null app id
		// aborts with a RuntimeException before anything is sent.
		if (wxApi == null) {
			if (shareData.getAppIdWechat() == null) {
				throw new RuntimeException("WeChat app id is null");
			}
			wxApi = WXAPIFactory.createWXAPI(context, shareData.getAppIdWechat(), true);
			wxApi.registerApp(shareData.getAppIdWechat());
		}
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage();
		// Text with image goes out as a web page: the timeline gets only its own title, while a
		// chat also gets the chat title and the description.
		if (shareType == ShareType.TEXT_AND_IMG) {
			webpage.webpageUrl = shareData.getWxWebpageUrl();
			msg.mediaObject = webpage;
			if (bShareToTimeLine) {
				msg.title = shareData.getWxTimeLineTitle();
			} else {
				msg.title = shareData.getWxChatTitle();
				msg.description = shareData.getWxDescription();
			}
			try {
				Uri thumbUri = getWxThumbUri();
				if (thumbUri != null) {
					// The thumbnail is loaded through the content resolver and then handed,
					// together with its Uri, to ShareUtils.decodeSampledBitmap before it is set on
					// the message.
					Bitmap thumbBmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), thumbUri);
					if (thumbBmp != null) {
						msg.setThumbImage(ShareUtils.decodeSampledBitmap(thumbBmp, thumbUri));
					} else {
						Log.i(logTag, shareData.getWxChatTitle() + ",uri:" + thumbUri);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (shareType == ShareType.ONLY_IMG) {
			Uri thumbUri = getWxThumbUri();
			// The decoded file serves as both the full image object and, after sampling, the
			// thumbnail.
			Bitmap thumbBmp = BitmapFactory.decodeFile(thumbUri.getPath());
			if (thumbBmp != null) {
				msg.mediaObject = new WXImageObject(thumbBmp);
				msg.setThumbImage(ShareUtils.decodeSampledBitmap(thumbBmp, thumbUri));
			}
		} else if (shareType == ShareType.ONLY_TEXT) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = shareData.getShareMessage();
			msg.mediaObject = textObj;
			msg.description = textObj.text;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Only timeline shares set the scene; otherwise the request keeps the SDK's default scene.
		if (bShareToTimeLine) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		wxApi.sendReq(req);
	}
}
