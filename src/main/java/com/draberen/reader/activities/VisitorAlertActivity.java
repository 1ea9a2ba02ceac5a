/*
 * Shows a visitor dialog that cannot be cancelled. It is either a limit warning that leads to the
 * quick login screen, or an offer to upload the visitor's stored subscriptions and collections.
 * launch() puts the type and the auto-login flag into an intent. onCreate or onNewIntent read them
 * and call showAlert, which shows the warning at once or first loads counts on a background
 * thread. The buttons either upload through subscribeAndCollect on a serial network queue or reset
 * the counts through clearVisitorData, then finish. The dialog field is shared by finish, the key
 * handlers and the re-show path.
 */
package com.draberen.reader.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bytedance.sdk.account.c.e;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.database.SublistDao;
import com.draberen.reader.database.WebsiteDao;
import com.draberen.reader.models.UserCounts;
import com.draberen.reader.models.events.UploadStatus;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.ReaderServiceProvider;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserCountUtils;
import com.draberen.reader.utils.VisitorData;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;

@EActivity
public class VisitorAlertActivity extends BaseActivity {

    /**
     * 1:来自订阅点订阅 2:来自收藏点收藏，其他:登录后合并游客数据
     */
    private int visitorType;
    /**
     * Set from the login_type extra; when true, the merge message starts with a line built from
     * the account's screen name.
     */
    private boolean autoLogin;

    void initService() {
        getRestsClient();
    }

    /**
     * Synchronized so that concurrent callers create the service at most once; later calls keep
     * the existing instance.
     */
    synchronized void getRestsClient() {
        if (syncService == null) {
            syncService = ReaderServiceProvider.getReaderService(this);
        }
    }

    public static void launch(int type, Context context) {
        launch(type, context, false);
    }

    /**
     * NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP clears any
     * activities above an existing instance of this screen.
     */
    public static void launch(int type, Context context, boolean autoLogin) {
        Intent intent = new Intent(context, VisitorAlertActivity_.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("login_type", autoLogin);
        context.startActivity(intent);
    }

    /**
     * The dialog currently held, or null before the first showVisitorDialog; it is replaced each
     * time the dialog is shown again.
     */
    private Dialog dialog;

    @Override
    public void finish() {
        // The dialog is dismissed before the activity goes away so its window is not left behind;
        // the zero transitions make the close instant.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initService();
        Intent intent = getIntent();
        // A missing type extra falls back to 1, the subscribe warning.
        visitorType = intent.getIntExtra("type", 1);
        autoLogin = intent.getBooleanExtra("login_type", false);
        showAlert();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        final int newType = intent.getIntExtra("type", 1);
        autoLogin = intent.getBooleanExtra("login_type", false);
        // The same type keeps the dialog already on screen, and only autoLogin and the stored
        // intent change; for example, two launches with type 2 show one dialog.
        if (newType == visitorType) {
            return;
        }
        visitorType = newType;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showAlert();
    }

    private void showAlert() {
        // 订阅上限提示不需要游客数据，其他类型先在后台读取
        if (visitorType == 1) {
            showVisitorDialog(null);
        } else {
            releasePreviousActivity();
        }
    }

    /**
     * Runs off the UI thread; the loaded counts are handed to showVisitorDialog, which switches
     * back to the UI thread itself.
     */
    @Background
    void releasePreviousActivity() {
        UserCounts userCounts = UserCountUtils.loadDefaultCounts(this);
        showVisitorDialog(userCounts);
    }

    @UiThread
    void showVisitorDialog(final UserCounts counts) {
        // Null counts from type 1 skip this check, while zero subscriptions together with zero
        // collections means no dialog is built.
        if (counts != null && counts.getCollectCount() == 0 && counts.getSubscribeCount() == 0){
            // 没有可合并的游客数据，调试版本直接报错
            if (Logger.debugEnabled){
                throw new IllegalStateException("error for show visitor dialog");
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title;
        String msg;
        int nagativeButton;
        int positiveButton;
        DialogInterface.OnClickListener negativeAction;
        DialogInterface.OnClickListener positiveAction;
        // Types 1 and 2 share the warning title and buttons, and both messages are formatted with
        // a limit of 50.
        if (visitorType == 1 || visitorType == 2) {
            title = getString(R.string.visitor_warning_title);
            if (visitorType == 1) {
                msg = getString(R.string.visitor_subscribe_warning_msg, 50);
            } else {
                msg = getString(R.string.visitor_collect_warning_msg, 50);
            }
            nagativeButton = R.string.visitor_warning_btn_no;
            positiveButton = R.string.visitor_warning_btn_yes;
            negativeAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishSafely();
                }
            };
            positiveAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity finishes first, and the quick login screen is then started with
                    // the slide-down transition from this activity's context.
                    finishSafely();
                    Intent intent = new Intent();
                    intent.setClass(VisitorAlertActivity.this, QuickLoginActivity_.class);
                    CommonUtils.startSlideDownActivity(VisitorAlertActivity.this, intent);
                }
            };

        } else {
            // The offered counts are stored here; the upload and decline paths later set them back
            // to 0.
            VisitorData.setVisitorSubScribeCount(counts.getSubscribeCount());
            VisitorData.setVisitorCollectionCount(counts.getCollectCount());
            title = getString(R.string.visitor_login_title);
            if (autoLogin) {
                msg = getString(R.string.visitor_login_msg_by_auto_login,
                        e.a(this).getScreenName());
            } else {
                msg = "";
            }
            // The wording depends on which count is non-zero: 0 subscriptions and 3 collections
            // use the collect-only text with 3, while 2 and 3 use the combined text with both
            // numbers.
            if (counts.getSubscribeCount() == 0) {
                msg += getString(R.string.visitor_login_msg_only_collect,
                        counts.getCollectCount());
            } else if (counts.getCollectCount() == 0) {
                msg += getString(R.string.visitor_login_msg_only_sub,
                        counts.getSubscribeCount());
            } else {
                msg += getString(R.string.visitor_login_msg, counts.getSubscribeCount(),
                        counts.getCollectCount());
            }
            nagativeButton = R.string.visitor_login_btn_no;
            positiveButton = R.string.visitor_login_btn_yes;
            positiveAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a network only a toast is shown, and both the upload and the finish
                    // are skipped.
                    boolean available = CommonUtils.isNetworkAvailable(VisitorAlertActivity.this);
                    if (!available) {
                        ToastUtils.showResId(R.string.no_network_dialog_message);
                        return;
                    }
                    // The upload is queued on a background thread, and finishing right after it
                    // does not wait for the upload to complete.
                    subscribeAndCollect(counts);
                    finishSafely();
                }
            };
            negativeAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearVisitorData();
                    finishSafely();
                }
            };
        }
        builder.setTitle(title).setMessage(msg)
                .setNegativeButton(nagativeButton, negativeAction)
                .setPositiveButton(positiveButton, positiveAction);
        dialog = builder.create();
        // Neither the back key nor a touch outside the dialog cancels it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The id and serial put uploads on one serial queue so they run one after another.
     * Subscriptions go first, and their exceptions are caught and logged without stopping the
     * collection step. Exceptions from the collection step leave this method.
     */
    @Background(id = "task_network_id", serial = "task_network_serial")
    void subscribeAndCollect(UserCounts counts) {
        if (counts.getSubscribeCount() != 0) {
            String ids = SublistDao.joinLocalIds(ReaderApplication_.getInstance());
            try {
                boolean r;
                if (!TextUtils.isEmpty(ids)) {
                    r = syncService.verifyTransaction(ids);
                } else {
                    // With no local ids there is nothing to send, so the stored count is zeroed
                    // while r stays false and the failure toast still shows.
                    VisitorData.setVisitorSubScribeCount(0);
                    r = false;
                }
                // 提交失败则提示
                if (!r) {
                    ToastUtils.showResId(R.string.sub_fail);
                } else {
                    // 订阅成功
                    WebsiteDao.setSubscribed(VisitorAlertActivity.this, ids, true);
                    EventBus.getDefault().post(new UploadStatus(1, ids));
                    VisitorData.setVisitorSubScribeCount(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(ids);
            }
        }

        if (counts.getCollectCount() != 0) {
            String ids = CollectionDao.getLocalAidsCsv(ReaderApplication_.getInstance());
            boolean r;
            if (!TextUtils.isEmpty(ids)) {
                r = syncService.submitTransaction(ids);
            } else {
                VisitorData.setVisitorCollectionCount(0);
                r = false;
            }
            if (!r) {
                ToastUtils.showResId(R.string.collect_failure);
                // On failure no kind 2 event is posted and the collection count is not cleared
                // here.
                return;
            }
            EventBus.getDefault().post(new UploadStatus(2, ids));
            //设置游客访问次数信息
            VisitorData.setVisitorCollectionCount(0);
        }
    }

    @Background
    void clearVisitorData() {
        // Both counts are zeroed, then kind 1 is posted with null ids, so listeners get a
        // subscription event that carries no ids.
        VisitorData.setVisitorSubScribeCount(0);
        VisitorData.setVisitorCollectionCount(0);
        EventBus.getDefault().post(new UploadStatus(1, null));
    }

    public void finishSafely() {
        // Stops a second finish() when more than one path tries to close the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    //handle dialog keydown event ,case no back up and down event can be invoked to close
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the dialog first, and the activity handles them only when the dialog does not
        // consume them.
        if (dialog != null && dialog.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (dialog != null && dialog.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created lazily by getRestsClient during onCreate and used by the background upload.
     */
    ReaderApi syncService;
}
