/*
 * Player layer that covers the video with a share panel and sends the current article to a chosen
 * channel. setPlayData resolves a share image for the article, and shareTo rebuilds shareData from
 * the article and that image before any channel-specific helper reads it. Channel 0 copies a link,
 * channels 4 and 5 go through the WeChat SDK, and other channels start an ACTION_SEND intent aimed
 * at a component taken from shareComponents. handleEvent shows or hides the panel as player events
 * arrive, and share() reports and marks the article read before it checks the network value.
 */
package com.draberen.reader.layer.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.k;
import com.draberen.common.share.ShareFileProvider;
import com.draberen.common.share.model.ShareMessage;
import com.draberen.common.share.util.ShareUtils;
import com.draberen.common.share.util.UserUtil;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.api.ReaderApiSingleton;
import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.models.Article;
import com.draberen.reader.module.ImageLoader;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ReaderCache;
import com.draberen.reader.utils.ToastUtils;
import com.ss.android.videoshop.playback.VideoEnvironment;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.event.h;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ShareVideoLayer extends BaseVideoLayer {

    /**
     * Static, so every instance shares it; each getLayoutViews call puts the same entries again,
     * which replaces the earlier values key by key. shareTo looks up the target activity here by
     * channel number.
     */
    public static final HashMap<Integer, ComponentName> shareComponents = new HashMap<>();

    /**
     * Created once in getLayoutViews and reused; the methods that call into it assume that call
     * has already happened.
     */
    private ShareLayerContract.ShareView shareView;
    /**
     * Built lazily on the first WeChat share from the app id in shareData, then reused by later
     * shares.
     */
    private IWXAPI wxApi;
    /**
     * Set by loadShareImage when play data arrives and passed to the share builder in shareTo; it
     * stays null if no video so far had an image string.
     */
    private File shareImage;
    /**
     * Rebuilt on every shareTo call; the image, message, source and WeChat helpers below read it
     * and need that call to have run first.
     */
    private ShareMessage shareData;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        // Without both a context and an inflater no view can be built, so null is returned instead
        // of a list.
        if (context == null || inflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is built only once, so repeated calls hand back the same view with this layer
        // as its callback.
        if (shareView == null) {
            shareView = new ShareVideoLayer2(context);
            shareView.setCallback(this);
        }

        // 分享渠道对应的目标界面
        shareComponents.put(4, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        shareComponents.put(5, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        shareComponents.put(1, new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        shareComponents.put(0, new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.cooperation.qzone.QzoneFeedsPluginProxyActivity"));
        shareComponents.put(6, new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        // The single view fills the whole player area through MATCH_PARENT in both directions.
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) shareView, layoutParams));
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 layerMainContainer) {
        // After the base class handles the container, the view's callback is set to null;
        // shareView has to exist by then, so getLayoutViews must already have run.
        super.a(layerMainContainer);
        shareView.setCallback(null);
    }

    @Override
    public void setPlayData(Object data) {
        super.setPlayData(data);
        // data must be an Article whose getVideo() is non-null; its image string picks the file
        // later used as the share image.
        loadShareImage(((Article) data).getVideo().getImage());
    }

    @Override
    public int getZIndex() {
        return LayerIds.titleLayer;
    }

    /**
     * Event types this layer reports through getSupportEvents; handleEvent has a case for each of
     * the four.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(1007);
            add(102);
            add(115);
            add(300);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        // A null event skips the switch but is still passed to the base class.
        if (event != null) {
            switch (event.getType()) {
                case 300:
                    // When the cast e event's a() is false and VideoContext's p() is true, the
                    // panel is hidden and event 1004 goes to the host; in every other case the
                    // panel is shown and, if n() is false, requestClose sends event 1005.
                    if (!((e) event).a()) {
                        if (VideoContext.a(getContext()).p()) {
                            hideShareView();
                            getHost().a(new com.ss.android.videoshop.event.c_2(1004));
                        } else {
                            showShareView();
                            if (!VideoContext.a(getContext()).n()) {
                                requestClose();
                            }
                        }
                    } else {
                        showShareView();
                        if (!VideoContext.a(getContext()).n()) {
                            requestClose();
                        }
                    }
                    break;
                case 102:
                    // Event 102 hides the panel only outside full screen; in full screen the panel
                    // stays as it is.
                    if (!VideoContext.a(getContext()).isFullScreen()) {
                        hideShareView();
                    }
                    break;
                case 115:
                    showShareView();
                    break;
                case 1007:
                    hideShareView();
                    break;
            }
        }

        // Every event, handled or not, goes on to the base class, whose result is returned.
        return super.handleEvent(event);
    }

    public void requestClose() {
        // Asks the host to close by sending event 1005; the panel's own visibility is not changed
        // here.
        getHost().a(new com.ss.android.videoshop.event.c_2(1005));
    }

    public void share() {
        reportVideoEvent("A250035");

        // getIntData for the article id runs on BackgroundExecutor, so share() returns without
        // waiting for it.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                ReaderApiSingleton.getInstance(getContext()).getIntData(((Article) getData()).getAid());
            }
        });
        markArticleRead();
        // Event 214 is sent before the traffic tip check, so it goes out even when the method
        // returns early.
        a(new com.ss.android.videoshop.b.a_2(214));
        // When getTrafficTipStatus() is true the method stops here and the network value is never
        // read.
        if (ViewUtils.getTrafficTipStatus()) {
            return;
        }

        k.b_2 networkType = k.e(VideoEnvironment.getAppContext());
        // Only a non-null value whose b() is true and a() is false is wrapped in an h event and
        // sent through b(); any other value, null included, is just logged.
        if (networkType != null && networkType.b() && !networkType.a()) {
            b(new h(networkType));
            return;
        }
        Log.e("ShareVideoLayer", "networkType:" + networkType);
    }

    protected void hideShareView() {
        shareView.hide();
    }

    protected void showShareView() {
        shareView.show();
    }

    public void shareTo(int shareChannel, String shareSource) {
        final Article article = (Article) getData();
        // shareData is rebuilt on each call, so the helpers below see the current article and
        // shareImage.
        shareData = com.draberen.reader.utils.ShareUtils.buildArticleShare(getContext(), article, shareImage);
        // Channel 0 only copies the WeChat web page URL as plain text and shows a toast, even when
        // no clipboard service is returned; it returns before the analytics event and starts no
        // activity.
        if (shareChannel == 0) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("share_video", shareData.getWxWebpageUrl());
            if (cm != null) {
                cm.setPrimaryClip(clipData);
            }
            ToastUtils.show(getContext().getString(R.string.copied));
            return;
        }

        Bundle bundle = new Bundle(1);
        // Site type and name are null when the article has no site; the bundle still carries both
        // keys.
        bundle.putString("type", article.getSite() != null ? article.getSite().getCid() : null);
        bundle.putString("name", article.getSite() != null ? article.getSite().getName() : null);
        bundle.putString("article_title", article.getTitle());
        bundle.putString("article_id", article.getAid());
        bundle.putString("share_source", shareSource);
        // Every channel except 0 logs this event, including the two WeChat channels that return
        // just after it.
        AnalyticsUtils.onEventBundle("A250026", bundle);

        Intent intent = new Intent();

        // Channel 4 shares to the timeline scene and channel 5 keeps the default scene; both
        // return before the intent is used.
        if (shareChannel == 4) {
            shareToWeChat(true);
            return;
        } else if (shareChannel == 5) {
            shareToWeChat(false);
            return;
        } else if (shareChannel == 6) {
            // Channel 6 sends the copied share image as EXTRA_STREAM, plus the message (or an
            // empty string when it is null) followed by the source suffix; with message "Hi" and
            // an empty source the text is just "Hi".
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, getImageUri());
            intent.putExtra(Intent.EXTRA_TEXT, (getShareMessage() == null ? "" : getShareMessage()) + getShareSource());
        } else {
            // Any other channel sends text only, and EXTRA_TEXT is null when shareData has no
            // message.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
        }
        // A channel with no entry in shareComponents leaves the component null, so the ACTION_SEND
        // intent is resolved implicitly by the system.
        ComponentName component = shareComponents.get(shareChannel);
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(component);
        try {
            // On devices where CommonHelper's device check is true, the intent is started for the
            // calling user's handle instead of through the context.
            if (CommonHelper.isSmartisanDevice()) {
                com.draberen.common.share.util.ShareUtils.startActivityAsUser(
                        getContext(),
                        intent,
                        UserUtil.getUserHandle(UserUtil.getCallingUserId()));
            } else {
                getContext().startActivity(intent);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs shareData from shareTo; a null WeChat app id throws a RuntimeException before any API
     * object is created.
     */
    private void shareToWeChat(boolean friendCircle) {
        if (wxApi == null) {
            if (shareData.getAppIdWechat() == null) {
                throw new RuntimeException("WeChat app id is null");
            }
            // The API object is created and registered only once; later calls reuse it without
            // reading the app id again.
            wxApi = WXAPIFactory.createWXAPI(getContext(), shareData.getAppIdWechat(), true);
            wxApi.registerApp(shareData.getAppIdWechat());
        }
        //初始化一个WXWebpageObject对象,填写url
        WXWebpageObject webPage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage();
        webPage.webpageUrl = shareData.getWxWebpageUrl();
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        msg.mediaObject = webPage;
        //填写标题，描述
        if (friendCircle) {
            // A timeline message gets only the timeline title, while a chat message gets the chat
            // title and a description.
            msg.title = shareData.getWxTimeLineTitle();
        } else {
            msg.title = shareData.getWxChatTitle();
            msg.description = shareData.getWxDescription();
        }

        //填充缩略图
        Bitmap bitmap = null;
        try {
            // The thumbnail comes from a cache copy of the WeChat thumbnail file; a null URI, a
            // null bitmap or an IOException leaves the message without a thumbnail, and it is
            // still sent.
            Uri imageUri = getWXImageUri();
            if (imageUri != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                if (bitmap != null) {
                    msg.setThumbImage(ShareUtils.decodeSampledBitmap(bitmap, imageUri));
                } else {
                    Log.i("GridViewAdapter", shareData.getWxChatTitle() + ",uri:" + imageUri);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only the timeline share sets a scene; the chat share keeps the request's default scene.
        if (friendCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // The current time in milliseconds serves as the transaction string that tags this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    private Uri getWXImageUri() {
        // Returns null when shareData has no thumbnail URI; otherwise a file URI to the cache
        // copy, which comes back even if the source file did not exist.
        return !TextUtils.isEmpty(shareData.getWxThumbImgUri()) ?
                Uri.fromFile(copyImageToCache("share_single_image.jpg",
                        Uri.parse(shareData.getWxThumbImgUri()))) : null;
    }

    private Uri getImageUri() {
        if (TextUtils.isEmpty(shareData.getShareImgUri())) {
            return null;
        }
        // The copy uses the same cache name as the WeChat thumbnail, so each call overwrites the
        // last copy.
        File imageFile = copyImageToCache("share_single_image.jpg",
                Uri.parse(shareData.getShareImgUri()));
        // From API 23 up a content URI from ShareFileProvider with this authority is handed out;
        // older releases get a plain file URI.
        return Build.VERSION.SDK_INT > 22 ?
                ShareFileProvider.getUriForFile(getContext(), "com.draberen.share.image", imageFile)
                : Uri.fromFile(imageFile);
    }

    public File copyImageToCache(String imageName, Uri imageUri) {
        // Only the path part of the URI is used, so it must point at a local file. When the source
        // is missing the destination is still returned, holding whatever getImageFile left there:
        // an empty new file or an earlier copy.
        File srcFile = new File(imageUri.getPath());
        File destFile = getImageFile(imageName);
        if (srcFile.exists()) {
            FileChannel fromChannel = null;
            FileChannel toChannel = null;
            try {
                fromChannel = new FileInputStream(srcFile).getChannel();
                toChannel = new FileOutputStream(destFile).getChannel();
                // Copies the full source length starting at position 0; an IOException is logged
                // and the destination, possibly partly written, is still returned.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                fromChannel.close();
                toChannel.close();
            } catch (IOException ex) {
                Log.e("Copy Image To SD Card", "exception", ex);
                ex.printStackTrace();
            }
        }
        return destFile;
    }

    public File getImageFile(String filename) {
        File file = null;
        // Uses the app's external pictures directory when external storage is mounted, else the
        // internal files directory.
        if (isExternalStorageMounted()) {
            file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
        } else {
            file = new File(getContext().getFilesDir(), filename);
        }
        // Missing parent directories and an empty file are created so callers get an existing
        // file; a failed create is only printed.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private boolean isExternalStorageMounted() {
        return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
    }

    private String getShareMessage() {
        return !TextUtils.isEmpty(shareData.getShareMessage()) ?
                shareData.getShareMessage() : null;
    }

    private String getShareSource() {
        return !TextUtils.isEmpty(shareData.getShareSourceForWB()) ?
                shareData.getShareSourceForWB() : "";
    }

    void loadShareImage(String image) {
        // An empty image string leaves shareImage unchanged, so it can still point at the previous
        // video's file. Otherwise the image loader's cached file is used, and when that is null or
        // gone a bundled asset is substituted: a JPEG for the default channel, a PNG for others.
        if (!TextUtils.isEmpty(image)) {
            shareImage = ImageLoader.getInstance().getCachedFile(image);
            if (shareImage == null || !shareImage.exists()) {
                shareImage = ReaderCache.getAssetFile(ReaderApplication.getContext(),
                        CommonUtils.isDefaultChannel() ? "share/share_app_20190801.jpeg"
                                : "share/share_app_20190801.png");
            }
        }
    }

}
