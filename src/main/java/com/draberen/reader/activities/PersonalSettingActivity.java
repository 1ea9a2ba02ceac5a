/*
 * Drives the settings and account screen. It fills in the version, image-cache size and font-size
 * labels, toggles the account rows by e.a(this).b(), and routes taps to other screens, contact
 * dialogs, sharing, cache clearing and logout. Changing the avatar is a chain of activity results:
 * takePhoto or pickPhoto starts the camera or gallery, and onActivityResult forwards the image to
 * a crop activity. It then scales the crop result and uploads it through uploadAvatar, and
 * AvatarUploadCallback stores the new URL and redisplays it. photoFile and avatar carry state
 * across that chain, while ProgressHandler messages 7 and 8 open and close the loading dialog.
 * AndroidAnnotations runs @Background methods off the main thread and @UiThread methods on it, so
 * disk and network work hands its results to UI methods, and EventBus events received between
 * onCreate and onDestroy trigger refreshCounts.
 */
package com.draberen.reader.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.account.c.e;
import com.draberen.common.share.ShareDialog;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.reader.R;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.services.UserDataService;
import com.draberen.reader.utils.AppUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.HttpUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.utils.ReaderCache;
import com.draberen.reader.utils.ShareUtils;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.utils.ThemeUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserCache;
import com.draberen.reader.utils.UserCountUtils;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.models.UserCounts;
import com.draberen.reader.models.events.ArticleListEvent;
import com.draberen.reader.models.events.ArticleWithFlag;
import com.draberen.reader.models.response.SingleModelResponse;
import com.draberen.reader.views.NetworkDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import smartisan.app.MenuAdapter;
import smartisan.app.MenuDialog;
import smartisan.app.ProgressDialog2;

@EActivity(R.layout.settings_activity)
public class PersonalSettingActivity extends BaseActivity {

    /**
     * Camera output file, set by takePhoto. It is read again when the camera result (request 1000)
     * arrives, to build the crop intent, and deleted by deleteTempPhoto once cropping ends either
     * way.
     */
    private File photoFile;
    private boolean flag = false;

    /**
     * Bitmap from the latest crop result. It stays set after the upload starts so
     * AvatarUploadCallback can hand it to updateAvatar as the placeholder.
     */
    Bitmap avatar;
    /**
     * Built once by showAvatarDialog; onUserIconClick only shows it, and the crop result branch
     * dismisses it.
     */
    private MenuDialog avatarDialog;
    private MenuDialog logoutDialog;
    AlertDialog noNetworkDialog;
    ShareDialog shareDialog;
    Resources resources;

    @Bean
    UserDataService userDataService;

    @Bean(ReaderApi.class)
    ReaderApi repository;

    private ProgressDialog2 loadingDialog;

    @ViewById(R.id.titlebar_back_btn)
    TextView backButton;

    @ViewById(R.id.titlebar_right_btn)
    TextView rightButton;

    @ViewById(R.id.titlebar_title_tv)
    TextView titleView;

    @ViewById(R.id.uercenter_usericon_rl)
    RelativeLayout userIconLayout;

    @ViewById(R.id.usercenter_icon_iv)
    ImageView userIcon;

    @ViewById(R.id.usercenter_name_tv)
    TextView userNameView;

    @ViewById(R.id.uercenter_logintext_rl)
    RelativeLayout loginTextLayout;

    @ViewById(R.id.usercenter_private_list_rl)
    RelativeLayout privateListLayout;

    @ViewById(R.id.settings_current_version)
    TextView currentVersionView;

    @ViewById(R.id.setting_clear_cache)
    LinearLayout clearCacheLayout;

    @ViewById(R.id.settings_cache_size)
    TextView cacheSizeView;

    @ViewById(R.id.usercenter_logout_btn)
    Button logoutButton;

    @ViewById(R.id.setting_ueimprove_plan)
    LinearLayout improvePlanLayout;

    @ViewById(R.id.setting_more_product)
    RelativeLayout moreProductLayout;

    @ViewById(R.id.current_font_size)
    TextView currentFontSizeView;

    @ViewById(R.id.usercenter_subscribe_count)
    TextView subscribeCountView;
    @ViewById(R.id.usercenter_collection_count)
    TextView collectionCountView;


    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread building
     * the activity, the main thread, so messages 7 and 8 are handled there whoever posts them.
     */
    Handler handler = new ProgressHandler(this);

    @Click(R.id.setting_ueimprove_plan)
    void openUserExperience() {
        CommonUtils.startActivity(this, new Intent(this, UserExperienceActivity.class));
    }

    @Background
    void loadCacheSize() {
        // getCacheSize reads the file system, so it runs here off the main thread, and the text is
        // passed to setCacheSize, which AndroidAnnotations runs on the UI thread.
        setCacheSize(getCacheSize());
    }

    @UiThread
    void setCacheSize(String cacheSize) {
        cacheSizeView.setText(cacheSize);
    }

    /**
     * Runs after the views are bound and again from onNewIntent, so each step must tolerate
     * repeats: showAvatarDialog builds its dialog only once, and the visibility calls just set
     * state again. When e.a(this).b() is false the logout button, avatar row and private list hide
     * and the login row shows; when it is true the reverse holds.
     */
    @AfterViews
    void initViews() {
        resources = getResources();
        titleView.setText(R.string.settings_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.titlebar_btn_selector);
        rightButton.setVisibility(View.GONE);
        // getVersionName returns "" when package info can't be read, so the label then reads just
        // "v".
        currentVersionView.setText("v" + getVersionName());
        loadCacheSize();
        showFontSize();

        if (!e.a(this).b()) {
            logoutButton.setVisibility(View.GONE);
            userIconLayout.setVisibility(View.GONE);
            loginTextLayout.setVisibility(View.VISIBLE);
            privateListLayout.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            userIconLayout.setVisibility(View.VISIBLE);
            loginTextLayout.setVisibility(View.GONE);
            privateListLayout.setVisibility(View.VISIBLE);
        }

        // Only hidden here when CommonHelper's device check is true; nothing in this method makes
        // the row visible again.
        if (CommonHelper.isSmartisanDevice()) {
            moreProductLayout.setVisibility(View.GONE);
        }

        // getUserInfo runs in the background and calls showUserInfo again after
        // userDataService.getUserInfo returns, so the name and avatar shown by the next line can
        // be refreshed a second time.
        showAvatarDialog(this);
        showUserInfo();
        getUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initViews();
    }

    private String getCacheSize() {
        File cacheFile = null;
        // Measures Glide's default disk-cache folder name, under the external cache dir when one
        // exists and the internal cache dir otherwise.
        if (getExternalCacheDir() != null) {
            cacheFile = new File(getExternalCacheDir(), "image_manager_disk_cache");
        } else {
            cacheFile = new File(getCacheDir(), "image_manager_disk_cache");
        }
        return cacheFile != null ? CommonUtils.formatFileSize(cacheFile) : "0K";
    }

    @Click(R.id.titlebar_back_btn)
    void onBackClick() {
        finish();
    }

    @Click(R.id.uercenter_logintext_rl)
    void openLogin() {
        // Login to cloud
        Intent intent = new Intent();
        // Request code 1 comes back to onLoginResult through @OnActivityResult(1).
        intent.setClass(this, LoginCloudActivity_.class);
        CommonUtils.startActivityForResult(this, intent, 1);
    }

    @Click(R.id.uercenter_usericon_rl)
    void onUserIconClick() {
        // show avatar dialog to modify head
        if (avatarDialog != null && !avatarDialog.isShowing()) {
            avatarDialog.show();
        }
    }

    @Click(R.id.usercenter_history_rl)
    void openHistory() {
        // show history
        Intent intent = new Intent();
        intent.setClass(this, HistoryActivity_.class);
        CommonUtils.startActivity(this, intent);
    }

    @Click(R.id.usercenter_collect_rl)
    void openCollection() {
        // show collection
        Intent intent = new Intent();
        intent.setClass(this, CollectionActivity_.class);
        CommonUtils.startActivity(this, intent);
    }

    @Click(R.id.usercenter_attention_rl)
    void openSubscriptions() {
        // show subscriptions
        Intent intent = new Intent();
        intent.setClass(this, WebsiteActivity_.class);
        intent.putExtra("data_source", 2);
        CommonUtils.startActivity(this, intent);
    }

    @Click(R.id.setting_skin)
    void showThemes() {
        // show theme list
        ThemeUtils.showThemeList(this, true);
    }

    @Click(R.id.setting_clear_cache)
    void clearCache() {
        // clear cache
        showProgressDialog(R.string.clear_cache_processing);
        // Glide's memory cache must be cleared on the main thread and its disk cache off it, which
        // is why this call stays here and clearDiskCache runs in clearCacheInBackground.
        Glide.get(this).clearMemory();
        clearCacheInBackground();
    }

    @Click(R.id.current_font_set)
    void openFontSize() {
        Intent intent = new Intent();
        intent.setClass(this, FontSizeActivity_.class);
        CommonUtils.startActivity(this, intent);
    }

    @Click(R.id.contact_wx)
    void onContactWxClick() {
        showContactDialog(R.id.contact_wx);
    }

    @Click(R.id.contact_weibo)
    void onContactWeiboClick() {
        showContactDialog(R.id.contact_weibo);
    }

    @Click(R.id.official_website)
    void openOfficialWebsite() {
        String uriString = resources.getString(R.string.contact_website_content_value);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        startActivity(intent);
    }

    /**
     * Clears, in this order, Glide's disk cache, all database data, both HTML caches and the
     * read-state record, then hands back to the UI thread. It removes more than the image cache
     * whose size the label shows.
     */
    @Background
    void clearCacheInBackground() {
        Glide.get(this).clearDiskCache();
        ReaderDatabaseHelper.getInstance(this).clearAllData();
        ReaderCache.clearHtmlCache(this);
        ReaderCache.clearExternalHtmlCache();
        ArticleStateManager.clearRead();
        onCacheCleared();
    }

    @UiThread
    void onCacheCleared() {
        // Re-measures through loadCacheSize rather than writing zero, so the label shows whatever
        // remains in the folder; the progress dialog opened by clearCache closes here.
        loadCacheSize();
        dismissProgressDialog();
        ToastUtils.showResId(R.string.clear_cache_finish);
    }

    private String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Click(R.id.usercenter_logout_btn)
    void showLogoutDialog() {
        // Created once, but its title and positive button are set on every show; the button's
        // LogoutConfirmListener calls logout.
        if (logoutDialog == null) {
            logoutDialog = new MenuDialog(this);
            logoutDialog.setPositiveRedBg(true);
        }
        logoutDialog.setTitle(R.string.usercenter_outlogin_title);
        logoutDialog.setPositiveButton(R.string.usercenter_outlogin_message, new LogoutConfirmListener(this));
        logoutDialog.show();
    }

    /**
     * Local sign-out does not wait for the server. With a network, the ticket goes to
     * updateUserTicket in the background; without one, it is stored at once as the failed ticket.
     * The ticket is read before UserUtils.clearUser runs below. Database data and article-state
     * prefs are then cleared, and the widgets switch to the layout initViews shows when
     * e.a(this).b() is false, whatever the server answers.
     */
    final void logout() {
        if (CommonUtils.isNetworkAvailable(this)) {
            updateUserTicket(UserUtils.getUserTicket());
        } else {
            UserUtils.setUserLogoutFailedTicket(UserUtils.getUserTicket());
        }
        ReaderDatabaseHelper.getInstance(this).clearAllData();
        ArticleStateManager.clearPrefs(this);
        UserUtils.clearUser();

        logoutButton.setVisibility(View.GONE);
        userIconLayout.setVisibility(View.GONE);
        loginTextLayout.setVisibility(View.VISIBLE);
        privateListLayout.setVisibility(View.GONE);
        loginTextLayout.setVisibility(View.VISIBLE);
        moreProductLayout.setVisibility(View.GONE);
        ToastUtils.showResId(R.string.usercenter_outlogin_toast);
    }

    @Background
    void updateUserTicket(String userTicket) {
        // A true result empties the stored failed ticket; false stores this ticket, as the offline
        // path in logout does.
        if (userDataService.logout(userTicket)) {
            UserUtils.setUserLogoutFailedTicket("");
        } else {
            UserUtils.setUserLogoutFailedTicket(userTicket);
        }
    }

    @Background
    void getUserInfo() {
        // Checked on the background thread; showUserInfo checks it again on the UI thread and also
        // skips the work once the activity is finishing, since the load goes through
        // Glide.with(this).
        if (e.a(this).b()) {
            userDataService.getUserInfo();
            showUserInfo();
        }
    }

    @UiThread
    void showUserInfo() {
        if (e.a(this).b() && !isFinishing()) {
            userNameView.setText(e.a(this).getScreenName());
            // UserInfoLoadListener falls back to the default head image when the URL fails to
            // load.
            Glide.with(this).load(e.a(this).getAvatarUrl()).into(new UserInfoLoadListener(this));
        }
    }

    @UiThread
    void updateAvatar(Bitmap avatar) {
        // Stamps the icon update time, then reloads the avatar URL. With a bitmap, it becomes the
        // placeholder, so AvatarTarget.onLoadStarted shows it at once and AvatarSetCallback keeps
        // it if the URL fails. With null there is no placeholder, and DefaultAvatarCallback shows
        // the default head on failure.
        if (e.a(this).b() && !isFinishing()) {
            UserUtils.setIconUpdateTime(CommonUtils.getSystemTime());
            DrawableRequestBuilder builder = Glide.with(this).load(e.a(this).getAvatarUrl());
            if (avatar == null) {
                builder.into(new DefaultAvatarCallback(this));
            } else {
                builder.placeholder(new BitmapDrawable(avatar)).into(new AvatarSetCallback(this));
            }
        }
    }

    @OnActivityResult(1)
    void onLoginResult(int resultCode, Intent data) {
        // Only RESULT_OK updates the screen; any other result from the request made in openLogin
        // leaves it unchanged.
        if (resultCode == RESULT_OK) {
            if (e.a(this).b()) {
                logoutButton.setVisibility(View.VISIBLE);
                userIconLayout.setVisibility(View.VISIBLE);
                loginTextLayout.setVisibility(View.GONE);
                privateListLayout.setVisibility(View.VISIBLE);
            }
            showUserInfo();
        }
    }

    @Click(R.id.share_app)
    void shareApp() {
        // ClickThrottle.isThrottled drops rapid repeat taps. The dialog and its share text are
        // built on the first tap and reused after that.
        if (!ClickThrottle.isThrottled()) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, ShareDialog.ShareType.ONLY_TEXT, ShareUtils.buildAppShare(this));
            }
            shareDialog.show();
        }
    }

    @Click(R.id.setting_feedback)
    void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("theme_style", "light");
        intent.putExtra("app_name", getString(R.string.app_name));
        intent.putExtra("package_name", getPackageName());
        CommonUtils.startActivity(this, intent);
    }

    private void showContactDialog(int id) {
        // A new dialog is built on each call. contact_wx and contact_weibo set a title and a copy
        // button. official_website opens the site directly and leaves title null, so no dialog
        // appears, and any other id shows nothing.
        MenuDialog actionDialog = new MenuDialog(this);
        actionDialog.setPositiveRedBg(false);
        String title = null;
        switch (id) {
            case R.id.contact_wx:
                title = resources.getString(R.string.welcome_wx);
                actionDialog.setPositiveButton(resources.getString(R.string.copy_wx), new CopyWxListener(this));
                break;
            case R.id.contact_weibo:
                title = resources.getString(R.string.welcome_weibo);
                actionDialog.setPositiveButton(resources.getString(R.string.copy_weibo), new CopyWeiboListener(this));
                break;
            case R.id.official_website:
                openOfficialWebsite();
                break;
        }
        if (title != null) {
            actionDialog.setTitle(title);
            actionDialog.show();
        }
    }

    @UiThread
    void showFontSize() {
        // Without a custom size the label reads the asOS string. With one, the stored value picks
        // the label: "" gives normal, "ft_size=s" small, "ft_size=xl" medium and "ft_size=xxl"
        // huge, and any other value leaves the previous text. It is also called from onResume, so
        // returning from FontSizeActivity_ refreshes the label.
        if (!TextStyleUtils.isCustomFontSize(getApplicationContext())) {
            currentFontSizeView.setText(R.string.asOS);
        } else {
            String font = TextStyleUtils.getFontSize(getApplicationContext());
            switch (font) {
                case "":
                    currentFontSizeView.setText(R.string.normal);
                    break;
                case "ft_size=xl":
                    currentFontSizeView.setText(R.string.medium);
                    break;
                case "ft_size=s":
                    currentFontSizeView.setText(R.string.small);
                    break;
                case "ft_size=xxl":
                    currentFontSizeView.setText(R.string.huge);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaceholderTracker.trackEvent(this, getClass().getSimpleName());
        // Reloads the cached avatar and the counts each time the screen comes back to the front.
        loadUserData();
        showFontSize();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, getClass().getSimpleName());
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes chain the avatar flow. 1000 is the camera (takePhoto) and 2000 the
        // gallery picker (pickPhoto); both forward their image to the crop activity under 3000,
        // whose result is decoded, scaled and uploaded.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    // The image was written to photoFile through the capture intent's output
                    // extra, so the crop reads that file instead of the result data.
                    Uri uri = Uri.fromFile(photoFile);
                    startActivityForResult(createCropIntent(uri),
                            3000);
                }
                break;
            case 2000:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    Uri uri = data.getData();
                    // The picked content URI belongs to another app, so read permission is granted
                    // so the crop activity can open it.
                    startActivityForResult(createCropIntent(uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), 3000);
                }
                break;
            case 3000:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    // The temporary capture file is deleted once cropping ends, in both the
                    // success and the cancel branch.
                    deleteTempPhoto();
                    avatarDialog.dismiss();
                    Bitmap photo = data.getParcelableExtra("data");
                    avatar = photo;
                    // When the cropper returns no inline bitmap, a media-documents URI is resolved
                    // to a file path. A document id such as "image:42" splits on ':' into type
                    // "image" and row id "42", which is looked up in MediaStore to find the file
                    // to decode.
                    if (photo == null) {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        if (originalUri != null && isMediaDocument(originalUri)) {
                            String docId = DocumentsContract.getDocumentId(originalUri);
                            String[] split = docId.split(":");
                            String idType = split[0];
                            if ("image".equals(idType)) {
                                String pid = split[1];
                                String imagePath = queryImagePath(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media._ID + "=?", new String[]{pid});
                                avatar = BitmapFactory.decodeFile(imagePath);
                                if (avatar == null) {
                                    return;
                                }
                            }
                        }
                    }
                    if (avatar == null) {
                        return;
                    }
                    // Only oversize images are scaled. A 1024×768 decode exceeds 512 in width and
                    // goes through UserUtils.scaleBitmap with 512 bounds, while a 144×144 crop
                    // result passes unchanged.
                    if (avatar.getWidth() > 512 || avatar.getHeight() > 512) {
                        avatar = UserUtils.scaleBitmap(avatar, 512.0, 512.0);
                    }

                    byte[] data0 = UserUtils.toBytes(avatar);
                    // A null or empty byte array skips the upload without notice; otherwise the
                    // MIME type is read from the bytes themselves.
                    if (data0 != null && data0.length != 0) {
                        String format = AppUtils.getMimeType(data0);
                        uploadAvatar(data0, format);
                    }
                } else {
                    deleteTempPhoto();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the dialog only on its first call, so the title reflects whether an avatar URL
     * existed at that time. Labels and listeners are added in matching order: take photo first,
     * gallery second.
     */
    public void showAvatarDialog(Context context) {
        if (avatarDialog == null) {
            avatarDialog = new MenuDialog(this);
            if (TextUtils.isEmpty(e.a(this).getAvatarUrl())) {
                avatarDialog.setTitle(getString(R.string.setHeader));
            } else {
                avatarDialog.setTitle(getString(R.string.modifyHeader));
            }

            ArrayList<String> nameList = new ArrayList<String>();
            nameList.add(getString(R.string.take_photo));
            nameList.add(getString(R.string.choose_from_gallery));
            ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
            listeners.add(new TakePhotoListener(this));
            listeners.add(new ChooseGalleryListener(this));
            MenuAdapter avatarMenuAdapter = new MenuAdapter(context, nameList, listeners);
            avatarDialog.setAdapter(avatarMenuAdapter);
        }
    }

    final void takePhoto() {
        try {
            File dir = CommonUtils.getPhotoDIR();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Assigned before the camera starts because the 1000 branch of onActivityResult needs
            // it to find the captured image.
            photoFile = new File(dir, getPhotoFileName());
            Intent intent = createCaptureIntent(photoFile);
            // The camera activity is dropped from the task if the task is reset from the launcher.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    final void pickPhoto() {
        try {
            Intent intent = getPhotoPickIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, 2000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Intent createCaptureIntent(File file) {
        // "output" is the extra the capture action reads for where to write the full-size image.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        intent.putExtra("output", Uri.fromFile(file));
        return intent;
    }

    private String getPhotoFileName() {
        // The pattern quotes IMG as a literal, then adds date and time down to the second, and
        // .jpg is appended.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".jpg";
    }

    public Intent createCropIntent(Uri uri) {
        // Asks for a square crop whose 144×144 result comes back inline as the "data" extra, which
        // the 3000 branch of onActivityResult reads. When CommonHelper's device check is true, the
        // intent is bound to one fixed gallery package.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 144);// 输出图片大小
        intent.putExtra("outputY", 144);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);// 返回数据
        intent.putExtra("noFaceDetection", true);// 不做人脸识别
        if (CommonHelper.isSmartisanDevice()) {
            intent.setPackage("com.android.gallery3d");
        }
        return intent;
    }

    public Intent getPhotoPickIntent() {
        // Also bound to that gallery package on the same devices; otherwise the system picks the
        // app.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (CommonHelper.isSmartisanDevice()) {
            intent.setPackage("com.android.gallery3d");
        }
        return intent;
    }

    private void deleteTempPhoto() {
        // Does nothing when no photo was taken or the file is already gone.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
    }

    private static boolean isMediaDocument(Uri uri) {
        // Matches only URIs whose authority is the media documents provider, which is the only
        // case the id split in onActivityResult expects.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static String queryImagePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the DATA column of the first matching row, or null when nothing matches or the
        // query returns no cursor. The finally block closes the cursor on both paths, including
        // the early return.
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    protected void uploadAvatar(byte[] data, String mimeType) {
        // Message 7 leaves arg1 at 0, so showLoadingDialog also queues message 8 to close the
        // dialog sixty seconds later.
        handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(R.string.modifyingHeader)));
        try {
            String url = "https://api-account.example/v2/w/avatar/";
            // Sends the bytes with their MIME type and a checksum from AppUtils.getChecksum, and
            // AvatarUploadCallback handles the reply. Exceptions thrown here are only printed.
            HttpUtils.uploadFile(url, data, new AvatarUploadCallback(this), mimeType, AppUtils.getChecksum(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(String message, boolean noDelay) {
        Logger.log("PersonalSettingActivity", "showLoadingDialog() message=" + message + " noDelay=" + noDelay);
        // Created once and made non-cancelable. Any instance already showing is hidden before the
        // new message is set. With noDelay false, message 8 is queued after 60 × 1000 = 60000 ms,
        // closing the dialog after a minute.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(this);
            loadingDialog.setCancelable(false);
        }
        hideLoadingDialog();
        loadingDialog.setMessage(message);
        loadingDialog.show();
        if (!noDelay) {
            handler.sendEmptyMessageDelayed(8, 60 * 1000);
        }
    }

    public void hideLoadingDialog() {
        Logger.log("PersonalSettingActivity", "hideLoadingDialog()");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void checkNetwork() {
        // Shows the no-network dialog only when none is already showing, so repeated calls don't
        // stack dialogs. It ignores back and outside taps and closes only through its confirm
        // button. With a network, PageNameUtils.pageName(-1) is called instead.
        if (!CommonUtils.isNetworkAvailable(this)) {
            if (noNetworkDialog == null || !noNetworkDialog.isShowing()) {
                NetworkDialogBuilder builder = NetworkDialogBuilder.from(this);
                noNetworkDialog = builder.create();
                builder.title(R.string.no_network_title).message(R.string.no_network_dialog_message);
                builder.positiveButton(R.string.confirm, new NoNetworkConfirmListener(this));
                noNetworkDialog.setCanceledOnTouchOutside(false);
                noNetworkDialog.setCancelable(false);
                noNetworkDialog.show();
            }
        } else {
            PageNameUtils.pageName(-1);
        }
    }

    @Background
    void loadUserData() {
        // Sends the cached avatar bitmap, which may be null, to updateAvatar, then fetches counts
        // through repository.getConfig and stores them under the user id. e.a(this).b() is checked
        // again after the request, so the counts are shown only if it still holds.
        if (e.a(this).b()) {
            Bitmap bitmap = UserCache.getAvatar(getApplicationContext(), e.a(this).getUserId());
            updateAvatar(bitmap);
            SingleModelResponse r = repository.getConfig();
            if (r.isSuccess() && r.getData() != null) {
                UserCounts userInfo = r.getData();
                UserCountUtils.saveUserCounts(getApplicationContext(), e.a(this).getUserId(), userInfo);
                if (e.a(this).b()) {

                    showCounts(userInfo);
                }
            }
        }
    }

    @UiThread
    void showCounts(UserCounts userInfo) {

        // A positive count is formatted into its string resource; for example, a subscribe count
        // of 3 fills the subscribe_count pattern with 3. Zero or less clears the text instead of
        // showing 0.
        if (userInfo.getSubscribeCount() > 0) {
            subscribeCountView.setText(String.format(getString(R.string.subscribe_count), userInfo.getSubscribeCount()));
        } else {
            subscribeCountView.setText("");
        }
        if (userInfo.getCollectCount() > 0) {
            collectionCountView.setText(String.format(getString(R.string.collect_count), userInfo.getCollectCount()));
        } else {
            collectionCountView.setText("");
        }
    }

    @Click(R.id.contact_email)
    void sendEmail() {
        // The mailto URI is built from the contact_email string and offered through a chooser, so
        // the user picks the mail app.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))), getString(R.string.send_email)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; between the two, both @Subscribe handlers receive
        // their events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArticleListEvent event) {
        // An event whose getIsSubscribed value is "2" is ignored; any other value refreshes the
        // counts.
        if (!event.getIsSubscribed().equals("2")) {
            refreshCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArticleWithFlag event) {
        refreshCounts();
    }

    @Background
    void refreshCounts() {
        // Same request and save as loadUserData, but the request runs without a prior
        // e.a(this).b() check; only the display step checks it.
        SingleModelResponse r = repository.getConfig();
        if (r.isSuccess() && r.getData() != null) {
            UserCounts userInfo = r.getData();
            UserCountUtils.saveUserCounts(getApplicationContext(), e.a(this).getUserId(), userInfo);
            if (e.a(this).b()) {
                showCounts(userInfo);
            }
        }
    }

    /** 7 shows the loading dialog (obj: the message's string resource, arg1 == 1: no auto-hide), 8 hides it. */
    static class ProgressHandler extends Handler {
        /**
         * Messages 7 and 8 call this activity's showLoadingDialog and hideLoadingDialog.
         */
        private final PersonalSettingActivity activity;

        ProgressHandler(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                // msg.obj must be an Integer string resource id, since it is cast before
                // getString.
                activity.showLoadingDialog(activity.getString((Integer) msg.obj), msg.arg1 == 1);
            } else if (msg.what == 8) {
                activity.hideLoadingDialog();
            }
        }
    }

    /**
     * Positive button of the logout dialog; the click runs logout on the main thread.
     */
    static class LogoutConfirmListener implements View.OnClickListener {
        private final PersonalSettingActivity activity;

        LogoutConfirmListener(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.logout();
        }
    }

    /** Shows the loaded avatar; keepOnFailure leaves what is shown when the load fails, else the default head. */
    static class AvatarTarget extends SimpleTarget<GlideDrawable> {
        private final PersonalSettingActivity activity;
        private final boolean keepOnFailure;

        AvatarTarget(PersonalSettingActivity activity, boolean keepOnFailure) {
            this.activity = activity;
            this.keepOnFailure = keepOnFailure;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // A null placeholder leaves the current image in place, so loads without one don't
            // blank the icon first.
            if (placeholder != null) {
                activity.userIcon.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            activity.userIcon.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (!keepOnFailure) {
                activity.userIcon.setImageResource(R.mipmap.usercenter_head_default);
            }
        }
    }

    /**
     * Used by showUserInfo; shows the default head on failure.
     */
    static class UserInfoLoadListener extends AvatarTarget {
        UserInfoLoadListener(PersonalSettingActivity activity) {
            super(activity, false);
        }
    }

    /**
     * Used by updateAvatar when no cached bitmap exists; also shows the default head on failure.
     */
    static class DefaultAvatarCallback extends AvatarTarget {
        DefaultAvatarCallback(PersonalSettingActivity activity) {
            super(activity, false);
        }
    }

    /** Keeps the cached avatar shown when the stored one can't be loaded. */
    static class AvatarSetCallback extends AvatarTarget {
        AvatarSetCallback(PersonalSettingActivity activity) {
            super(activity, true);
        }
    }

    /** Copies an account name to the clipboard. */
    static class CopyTextListener implements View.OnClickListener {
        private final PersonalSettingActivity activity;
        private final String label;
        private final int textRes;

        CopyTextListener(PersonalSettingActivity activity, String label, int textRes) {
            this.activity = activity;
            this.label = label;
            this.textRes = textRes;
        }

        @Override
        public void onClick(View view) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
            // The clip label and the string resource come from the subclass, and a toast confirms
            // the copy.
            clipboard.setPrimaryClip(ClipData.newPlainText(label, activity.getString(textRes)));
            ToastUtils.showResId(R.string.copied);
        }
    }

    /**
     * Copies contact_weixin_content under the label wx_id, for the contact_wx dialog.
     */
    static class CopyWxListener extends CopyTextListener {
        CopyWxListener(PersonalSettingActivity activity) {
            super(activity, "wx_id", R.string.contact_weixin_content);
        }
    }

    /**
     * Copies contact_weibo_content under the label weibo_id, for the contact_weibo dialog.
     */
    static class CopyWeiboListener extends CopyTextListener {
        CopyWeiboListener(PersonalSettingActivity activity) {
            super(activity, "weibo_id", R.string.contact_weibo_content);
        }
    }

    /**
     * First entry of the avatar menu; starts takePhoto.
     */
    static class TakePhotoListener implements View.OnClickListener {
        private final PersonalSettingActivity activity;

        TakePhotoListener(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.takePhoto();
        }
    }

    /**
     * Second entry of the avatar menu; starts pickPhoto.
     */
    static class ChooseGalleryListener implements View.OnClickListener {
        private final PersonalSettingActivity activity;

        ChooseGalleryListener(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.pickPhoto();
        }
    }

    /**
     * The server answers {"data": {"url": ...}}: the new avatar's address, which the account then
     * keeps. Either way the loading dialog closes.
     */
    static class AvatarUploadCallback implements HttpUtils.UploadCallback {
        private final PersonalSettingActivity activity;

        AvatarUploadCallback(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // Message 8 is sent before parsing, so the dialog closes both on success and on a
            // malformed reply.
            activity.handler.sendEmptyMessage(8);
            try {
                // The URL is passed to e.a(activity).setAvatarUrl, then e.a(activity).a() is
                // called. A missing "data" or "url" key throws JSONException and sends control to
                // onFailure.
                e.a(activity).setAvatarUrl(new JSONObject(response).getJSONObject("data").getString("url"));
                e.a(activity).a();
            } catch (JSONException ex) {
                onFailure(ex);
                return;
            }
            // The cropped bitmap kept in the avatar field serves as the placeholder while the new
            // URL loads.
            activity.updateAvatar(activity.avatar);
            ToastUtils.showResId(R.string.modify_avatar_success);
        }

        @Override
        public void onFailure(Exception ex) {
            // Also reached from onSuccess on a parse error, so 8 may be sent twice;
            // hideLoadingDialog checks isShowing before dismissing.
            activity.handler.sendEmptyMessage(8);
            ToastUtils.showResId(R.string.modify_avatar_failed);
        }
    }

    static class NoNetworkConfirmListener implements DialogInterface.OnClickListener {
        private final PersonalSettingActivity activity;

        NoNetworkConfirmListener(PersonalSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog held in the activity's noNetworkDialog field rather than the
            // dialog argument.
            activity.noNetworkDialog.dismiss();
        }
    }
}
