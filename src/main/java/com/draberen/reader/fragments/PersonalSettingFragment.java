/*
 * Builds the personal settings screen. It shows the app version, an account header with name and
 * avatar, and subscribe and collect counts, and its click handlers open other screens through
 * CommonUtils, some also recording tracker events. e.a(getContext()).b() decides between the login
 * button and the account header, and between the generic counts and the per-user counts. Counts
 * are shown from local storage first, then fetched through userRepository.getConfig(), saved and
 * shown again. The fragment registers on EventBus in onCreate and unregisters in onDestroy, and
 * its events refresh the account view or the counts. Background work shares the id
 * "task_id_PersonalSettingFragment" so that onDestroy can cancel all of it.
 */
package com.draberen.reader.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.common.share.ShareDialog;
import com.draberen.common.share.model.ShareMessage;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.activities.QuickLoginActivity_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.models.UserCounts;
import com.draberen.reader.models.events.AccountInfo;
import com.draberen.reader.models.events.ArticleListEvent;
import com.draberen.reader.models.events.ArticleWithFlag;
import com.draberen.reader.models.events.BlankModel;
import com.draberen.reader.models.events.MessageHolder;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.models.response.SingleModelResponse;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ShareUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UpdateUtils;
import com.draberen.reader.utils.UserCountUtils;
import com.draberen.reader.utils.UserUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.widget.ListContentItemText;
import smartisan.widget.ShadowButton;

@EFragment(R.layout.fragment_setting)
public class PersonalSettingFragment
  extends BaseFragment
{
  @ViewById(R.id.setting_check_update)
  ListContentItemText checkUpdateItem;
  @ViewById(R.id.about_us)
  View aboutUsView;
  @ViewById(R.id.uercenter_logintext_rl)
  ShadowButton loginButton;
  @ViewById(R.id.usercenter_collection_list_rl)
  ListContentItemText collectionItem;
  @ViewById(R.id.usercenter_subscribe_list_rl)
  ListContentItemText subscribeItem;
  @ViewById(R.id.uercenter_usericon_rl)
  RelativeLayout userIconLayout;
  @ViewById(R.id.usercenter_icon_iv)
  ImageView userIconView;
  @ViewById(R.id.usercenter_name_tv)
  TextView userNameView;
  /**
   * Captured before the permission request, so that onRequestPermissionsResult passes the
   * pre-request rationale state to CommonUtils.checkPermissions.
   */
  private boolean showRationale = false;
  ShareDialog shareDialog;
  Resources resources;
  private smartisan.app.ProgressDialog2 loadingDialog;
  /**
   * Set from StatusFlag.isEnabled() and reset to false by the BlankModel event.
   */
  private boolean loginPending = false;
  @Bean(ReaderApi.class)
  ReaderApi userRepository;
  // 7 shows the loading dialog (obj: message resource, arg1 == 1: no auto-hide), 8 hides it
  private Handler handler = new Handler()
  {
    public void handleMessage(Message paramAnonymousMessage)
    {
      switch (paramAnonymousMessage.what)
      {
      case 7: 
      {
        boolean noDelay = paramAnonymousMessage.arg1 == 1;
        // obj must hold an Integer string resource id; any other type fails the cast.
        PersonalSettingFragment.this.showLoadingDialog(PersonalSettingFragment.this.getString(((Integer)paramAnonymousMessage.obj).intValue()), noDelay);
        break;
      }
      case 8: 
        PersonalSettingFragment.this.hideLoadingDialog();
        break;
      default: 
        break;
      }
    }
  };
  
  public PersonalSettingFragment() {}
  
  @Click({R.id.system_setting, R.id.policies})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onSettingClick(View paramView)
  {
    int id = paramView.getId();
    // Both ids go to the same startLoginActivity helper with different codes. Any other id is only
    // logged.
    if (id == R.id.policies) {
      CommonUtils.startLoginActivity(getActivity(), 90, null, false);
    } else if (id == R.id.system_setting) {
      CommonUtils.startLoginActivity(getActivity(), 100, null, false);
    } else {
      Log.e("PersonalSettingFragment", "unkown view:" + paramView);
    }
  }
  
  @AfterViews
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void initView()
  {
    this.resources = getResources();
    ((TextView)this.checkUpdateItem.findViewById(R.id.text)).setText("v" + getVersionName());
    // The about section is shown, and storage access requested, only when the CommonHelper device
    // check returns false.
    if (!CommonHelper.isSmartisanDevice())
    {
      this.aboutUsView.setVisibility(View.VISIBLE);
      if ((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0)) {
        // This request goes through the activity, so its result reaches the activity's callback,
        // not this fragment's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
      }
    }
    // updateLoginView posts to the main thread and getUserInfo runs in the background, so initView
    // returns without waiting for either.
    updateLoginView();
    getUserInfo();
  }
  
  @Click({R.id.uercenter_logintext_rl})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onLoginClick()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(getContext(), QuickLoginActivity_.class);
    CommonUtils.startSlideDownActivity(getContext(), localIntent);
  }
  
  @Click({R.id.usercenter_userinfo_rl})
  void onSettingItemClick()
  {
    CommonUtils.startLoginActivity(getActivity(), 70, null, false);
  }
  
  @Click({R.id.usercenter_history_list_rl})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onHistoryClick()
  {
    CommonUtils.startComponentActivity(getActivity(), 60, false);
    TrackerManager.getInstance().onEvent("A250019");
  }
  
  @Click({R.id.usercenter_collection_list_rl})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onCollectionClick()
  {
    CommonUtils.startComponentActivity(getActivity(), 50, false);
    TrackerManager.getInstance().onEvent("A250018");
  }
  
  @Click({R.id.usercenter_read_interest})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onInterestClick()
  {
    CommonUtils.startComponentActivity(getActivity(), 30, false);
    TrackerManager.getInstance().onEvent("A250009");
  }
  
  @Click({R.id.usercenter_subscribe_list_rl})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onSubscribeClick()
  {
    CommonUtils.startComponentActivity(getActivity(), 20, false);
    TrackerManager.getInstance().onEvent("A250005");
  }
  
  @Click({R.id.setting_check_update})
  void onCheckUpdateClick()
  {
    if ((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0))
    {
      // Without the storage permission, this tap only requests it and returns, so checkForUpdate
      // is not reached from here. The throttle check below applies only once the permission is
      // held.
      this.showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
      requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2020);
      return;
    }
    if (ClickThrottle.isThrottled()) {
      return;
    }
    UpdateUtils.checkForUpdate(getActivity(), true);
  }
  
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    // Only request code 2020, used by onCheckUpdateClick, is handled here; any other code goes to
    // the superclass.
    if (2020 == requestCode)
    {
      CommonUtils.checkPermissions(getActivity(), requestCode, permissions, grantResults, this.showRationale);
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  @Click({R.id.contact_wx})
  void onWechatContactClick()
  {
    showContactDialog(R.id.contact_wx);
  }
  
  @Click({R.id.contact_weibo})
  void onWeiboContactClick()
  {
    showContactDialog(R.id.contact_weibo);
  }
  
  @Click({R.id.official_website})
  void onWebsiteClick()
  {
    // this.resources is assigned in initView, so this handler and showContactDialog depend on
    // initView having run.
    String str = this.resources.getString(R.string.contact_website_content_value);
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setData(Uri.parse(str));
    startActivity(localIntent);
  }
  
  private String getVersionName()
  {
    try
    {
      // If getActivity() is null, the resulting NullPointerException is caught below and the
      // method returns the empty string.
      PackageManager localPackageManager = getActivity().getPackageManager();
      if (localPackageManager != null) {
        return localPackageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }
  
  @Background(id="task_id_PersonalSettingFragment")
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void getUserInfo()
  {
    // Runs on the background thread and only posts updateLoginView back to the UI, and only when
    // e.a(getContext()).b() is true.
    if (e.a(getContext()).b()) {
      updateLoginView();
    }
  }
  
  @Override
  public void onAccountChanged()
  {
    // Order of work: refresh the header, fetch user info only when b() is true, then reload the
    // counts in either case.
    super.onAccountChanged();
    updateLoginView();
    if (e.a(getContext()).b()) {
      getUserInfo();
    }
    loadUserStats();
  }
  
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread
  void updateLoginView()
  {
    if (getActivity().isFinishing()) {
      return;
    }
    // When b() is false, the login button replaces the header. Otherwise the name and avatar are
    // filled in from the same e.a(getContext()) object.
    if (!e.a(getContext()).b())
    {
      this.userIconLayout.setVisibility(View.GONE);
      this.loginButton.setVisibility(View.VISIBLE);
      return;
    }
    this.userIconLayout.setVisibility(View.VISIBLE);
    this.loginButton.setVisibility(View.GONE);
    this.userNameView.setText(e.a(getContext()).getScreenName());
    if (!TextUtils.isEmpty(e.a(getContext()).getAvatarUrl()))
    {
      // Glide loads the avatar URL with a circular crop into userIconView.
      Glide.with(this).load(e.a(getContext()).getAvatarUrl()).transform(new BitmapTransformation[] { new CircleTransformation(getContext()) }).into(this.userIconView);
      return;
    }
    // With no avatar URL, the default head is set as the view's background, not as its image.
    this.userIconView.setBackgroundResource(R.mipmap.usercenter_head_default);
  }
  
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread
  void refreshAvatar()
  {
    if ((!e.a(getContext()).b()) || (getActivity().isFinishing())) {
      return;
    }
    // Stores the current system time through UserUtils before reloading the avatar.
    UserUtils.setIconUpdateTime(CommonUtils.getSystemTime());
    Glide.with(this).load(e.a(getContext()).getAvatarUrl()).transform(new BitmapTransformation[] { new CircleTransformation(getContext()) }).into(this.userIconView);
  }
  
  @Click({R.id.setting_share})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onShareClick()
  {
    if (ClickThrottle.isThrottled()) {
      return;
    }
    // The share message and dialog are built on the first tap and reused by every later tap.
    if (this.shareDialog == null)
    {
      ShareMessage localShareMessage = ShareUtils.buildAppShare(getActivity());
      this.shareDialog = new ShareDialog(getActivity(), ShareDialog.ShareType.TEXT_AND_IMG, localShareMessage);
      this.shareDialog.setShareCallback(new ShareDialog.ShareCallback()
      {
        public void onShareTargetSelected(ComponentName paramAnonymousComponentName)
        {
          String str = TrackerManager.channelName(paramAnonymousComponentName);
          // A share is tracked only when channelName returns a non-empty name, sent as the single
          // "type" entry.
          if (!TextUtils.isEmpty(str))
          {
            HashMap localHashMap = new HashMap(1);
            localHashMap.put("type", str);
            TrackerManager.getInstance().trackEventMap("A250020", localHashMap);
          }
        }
      });
    }
    this.shareDialog.show();
  }
  
  @Click({R.id.setting_feedback})
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void onFeedbackClick()
  {
    Intent localIntent = new Intent(getActivity(), FeedbackActivity.class);
    localIntent.putExtra("theme_style", "custom");
    localIntent.putExtra("app_name", getString(R.string.app_name));
    localIntent.putExtra("package_name", getActivity().getPackageName());
    localIntent.putExtra("title_back_btn_bg", R.drawable.back);
    localIntent.putExtra("back_text", "");
    localIntent.putExtra("title_bg_res", R.drawable.titlebar_light);
    // The title color is resolved once, when the intent is built, and passed to the feedback
    // screen as an int.
    localIntent.putExtra("title_text_color", getContext().getResources().getColor(R.color.smartisan_button_normal_text_color));
    CommonUtils.startSlideInActivity(getActivity(), localIntent);
  }
  
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void showContactDialog(int viewId)
  {
    // The dialog is created on each call, even when no branch sets a title.
    smartisan.app.MenuDialog localMenuDialog = new smartisan.app.MenuDialog(getActivity());
    localMenuDialog.setPositiveRedBg(false);
    String title = null;
    // official_website opens the site directly and leaves title null, so no dialog is shown.
    // Unknown ids also show nothing.
    if (viewId == R.id.official_website)
    {
      onWebsiteClick();
    }
    else if (viewId == R.id.contact_weibo)
    {
      title = this.resources.getString(R.string.welcome_weibo);
      localMenuDialog.setPositiveButton(this.resources.getString(R.string.copy_weibo), new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ClipboardManager localClipboardManager = (ClipboardManager)PersonalSettingFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData localClipData = ClipData.newPlainText("weibo_id", PersonalSettingFragment.this.resources.getString(R.string.contact_weibo_content));
          // Copies the resource text as plain text to the clipboard, then confirms with a toast.
          localClipboardManager.setPrimaryClip(localClipData);
          ToastUtils.show(PersonalSettingFragment.this.resources.getString(R.string.copied));
        }
      });
    }
    else if (viewId == R.id.contact_wx)
    {
      title = this.resources.getString(R.string.welcome_wx);
      localMenuDialog.setPositiveButton(this.resources.getString(R.string.copy_wx), new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          ClipboardManager localClipboardManager = (ClipboardManager)PersonalSettingFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData localClipData = ClipData.newPlainText("wx_id", PersonalSettingFragment.this.resources.getString(R.string.contact_weixin_content));
          localClipboardManager.setPrimaryClip(localClipData);
          ToastUtils.show(PersonalSettingFragment.this.resources.getString(R.string.copied));
        }
      });
    }
    if (title != null)
    {
      localMenuDialog.setTitle(title);
      localMenuDialog.show();
    }
  }
  
  public void onResume()
  {
    super.onResume();
    // The counts are reloaded every time the fragment resumes, not only when it is created.
    loadUserStats();
  }
  
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  public void showLoadingDialog(String message, boolean noDelay)
  {
    Logger.debugWithTag("PersonalSettingFragment", "showLoadingDialog() message=" + message + " noDelay=" + noDelay);
    // Created once, lazily, as non-cancelable and reused afterwards. Hiding before showing resets
    // a dialog that is already open.
    if (this.loadingDialog == null)
    {
      this.loadingDialog = new smartisan.app.ProgressDialog2(getActivity());
      this.loadingDialog.setCancelable(false);
    }
    hideLoadingDialog();
    this.loadingDialog.setMessage(message);
    this.loadingDialog.show();
    if (noDelay) {
      return;
    }
    // Unless noDelay is set, message 8 hides the dialog after 60000 ms, that is one minute.
    this.handler.sendEmptyMessageDelayed(8, 60000L);
  }
  
  public void hideLoadingDialog()
  {
    Logger.debugWithTag("PersonalSettingFragment", "hideLoadingDialog()");
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
      this.loadingDialog.dismiss();
    }
  }
  
  @Background(id="task_id_PersonalSettingFragment", serial="task_network_serial")
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void loadUserStats()
  {
    if (getActivity() == null) {
      return;
    }
    if (!e.a(getContext()).b())
    {
      // When b() is false, the counts come from loadCurrentCounts, with no network request.
      showUserStats(UserCountUtils.loadCurrentCounts(ReaderApplication.getContext()));
      return;
    }
    // Shows the stored per-user counts at once, then asks the server for fresh ones. If the
    // request fails or returns no data, the stored counts stay on screen.
    showUserStats(UserCountUtils.loadUserCounts(ReaderApplication.getContext(), e.a(getContext()).getUserId()));
    SingleModelResponse localSingleModelResponse = this.userRepository.getConfig();
    if ((localSingleModelResponse.isSuccess()) && (localSingleModelResponse.getData() != null))
    {
      UserCounts localUserCounts = localSingleModelResponse.getData();
      UserCountUtils.saveUserCounts(ReaderApplication.getContext(), e.a(getContext()).getUserId(), localUserCounts);
      // The second b() check makes sure a change during the request saves the counts but does not
      // display them.
      if (e.a(getContext()).b()) {
        showUserStats(localUserCounts);
      }
      return;
    }
  }
  
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread
  void showUserStats(UserCounts paramUserCounts)
  {
    // A positive count is formatted into subscribe_count, so 3 fills the format with 3. Zero or
    // below shows subscribe_empty. For the collect count, zero or below clears the subtitle
    // instead.
    if (paramUserCounts.getSubscribeCount() > 0) {
      this.subscribeItem.setSubtitle(String.format(getString(R.string.subscribe_count), new Object[] { Integer.valueOf(paramUserCounts.getSubscribeCount()) }));
    } else {
      this.subscribeItem.setSubtitle(getString(R.string.subscribe_empty));
    }
    if (paramUserCounts.getCollectCount() > 0) {
      this.collectionItem.setSubtitle(String.format(getString(R.string.collect_count), new Object[] { Integer.valueOf(paramUserCounts.getCollectCount()) }));
    } else {
      this.collectionItem.setSubtitle("");
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Paired with unregister in onDestroy, so events arrive for the fragment's whole lifetime,
    // including while its view is destroyed.
    EventBus.getDefault().register(this);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Cancelling with true interrupts running tasks. It covers getUserInfo, loadUserStats and
    // refreshUserStats, which all share this id.
    BackgroundExecutor.cancelAll("task_id_PersonalSettingFragment", true);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventMainThread(ArticleListEvent paramArticleListEvent)
  {
    // Every isSubscribed value except "2" triggers a refresh of the counts.
    if (!paramArticleListEvent.getIsSubscribed().equals("2")) {
      refreshUserStats();
    }
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventMainThread(ArticleWithFlag paramArticleWithFlag)
  {
    refreshUserStats();
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(StatusFlag paramStatusFlag)
  {
    this.loginPending = paramStatusFlag.isEnabled();
    // The flag is stored first, then the account view and counts are refreshed, and only then is
    // onMergeResult called with the same event.
    onAccountChanged();
    onMergeResult(paramStatusFlag);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(BlankModel paramBlankModel)
  {
    this.loginPending = false;
    // Stores "2" under "login_success" before the account refresh and schedulePostMerge.
    PreferencesUtils.putString2(getContext(), "login_success", "2");
    onAccountChanged();
    schedulePostMerge();
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(MessageHolder paramMessageHolder)
  {
    // Without an attached, live activity the event is ignored. Otherwise all database data is
    // cleared before the account view is refreshed and the message is shown.
    if ((getActivity() == null) || (getActivity().isFinishing())) {
      return;
    }
    ReaderDatabaseHelper.getInstance(ReaderApplication.getContext()).clearAllData();
    onAccountChanged();
    ToastUtils.show(paramMessageHolder.getMessage());
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(AccountInfo paramAccountInfo)
  {
    // The name is replaced only when the event carries one that differs from the text on screen.
    // The avatar is reloaded only when the event has a non-empty icon.
    if ((this.userNameView != null) && (paramAccountInfo.getAccountName() != null) && (!TextUtils.equals(paramAccountInfo.getAccountName(), this.userNameView.getText()))) {
      this.userNameView.setText(paramAccountInfo.getAccountName());
    }
    if (!TextUtils.isEmpty(paramAccountInfo.getAccountIcon())) {
      refreshAvatar();
    }
  }
  
  @Background(id="task_id_PersonalSettingFragment")
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  void refreshUserStats()
  {
    // Unlike loadUserStats, there is no getActivity check, no display of stored per-user counts
    // before the request, and no serial. It can therefore run alongside a loadUserStats task.
    if (!e.a(getContext()).b())
    {
      showUserStats(UserCountUtils.loadCurrentCounts(ReaderApplication.getContext()));
      return;
    }
    SingleModelResponse localSingleModelResponse = this.userRepository.getConfig();
    if ((localSingleModelResponse.isSuccess()) && (localSingleModelResponse.getData() != null))
    {
      UserCounts localUserCounts = localSingleModelResponse.getData();
      UserCountUtils.saveUserCounts(ReaderApplication.getContext(), e.a(getContext()).getUserId(), localUserCounts);
      if (e.a(getContext()).b()) {
        showUserStats(localUserCounts);
      }
      return;
    }
  }
}
