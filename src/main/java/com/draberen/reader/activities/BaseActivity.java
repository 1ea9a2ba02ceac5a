/*
 * Base screen behaviour shared by the app's activities. On Lollipop and later, onCreate tints the
 * status bar with the title bar colour. finish() can swap in a pair of exit animations passed
 * through the intent. A single progress dialog is created lazily and is always shown and dismissed
 * on the UI thread. The activity is subscribed to the default EventBus only between onResume and
 * onPause, so RidHolder events reach onEvent only while the screen is in the foreground, where
 * they can raise a toast and a login prompt.
 */
package com.draberen.reader.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.bytedance.sdk.account.c.e;
import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.models.events.RidHolder;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.ToastUtils;
import com.ss.android.common.util.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smartisan.app.ProgressDialog2;

public class BaseActivity extends AbsSlideBackActivity {

    /**
     * Null until the first showProgressDialog call and then reused for every later call;
     * dismissProgressDialog before any show does nothing.
     */
    private ProgressDialog2 progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // dark status bar icons on a status bar tinted like the title bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The translucent flag must be cleared and system bar backgrounds enabled, or
            // setStatusBarColor on the next line has no visible effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.title_bar_bg));
        }
    }

    @Override
    protected StatusBarCompat.Builder getImmersedStatusBarConfig() {
        // onCreate colours the real status bar, so the SDK's stand-in bar above the content stays hidden.
        return super.getImmersedStatusBarConfig().setFitsSystemWindows2(false);
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        if (intent != null) {
            // Read after super.finish() so that this transition replaces the default exit
            // animation. The array must hold exactly two resource ids, enter then exit; a missing
            // extra or any other length keeps the default.
            int[] int_array = intent.getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
            if (int_array != null && int_array.length == 2) {
                overridePendingTransition(int_array[0], int_array[1]);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void showProgressDialog(final int Rid) {
        // Posted to the UI thread so worker threads may call this. Rid is a string resource id,
        // and the same dialog instance only has its message replaced.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog2(BaseActivity.this);
                }
                progressDialog.setMessage(Rid);
                // Back presses and outside touches are ignored, so only dismissProgressDialog
                // closes the dialog.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showNetworkError() {
        ToastUtils.showResId(R.string.no_network_dialog_message);
    }

    public void onPreviousActivityDestroyed3() {
        View v = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the input method is not active.
        if ((imm.isActive()) && (v != null)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // 显示键盘
    public boolean showKeyboard(EditText v) {
        // Focus is requested first because the input method shows only for the focused view; the
        // return value is the input method's answer.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm.showSoftInput(v, 0);
    }


    @Override
    public void startActivity(Intent intent) {
        // An intent with no matching app shows a toast instead of throwing.
        try{
            super.startActivity(intent);
        }catch (ActivityNotFoundException e){
            ToastUtils.showResId(R.string.missing_app);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isDestroyed() {
        // isDestroyed exists from API 17; older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus rejects a second registration
        // of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // hide the keyboard when the slide-back layout is touched
        if (getSlideFrameLayout() != null) {
            // Replaced on each resume. Returning false lets the touch carry on to the slide-back
            // handling after the keyboard is hidden.
            getSlideFrameLayout().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onPreviousActivityDestroyed3();
                    return false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the toasts below may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RidHolder holder) {
        // When this check is false, a notification toast is shown that opens QuickLoginActivity_
        // with a slide-down launch on click. It receives this window's token.
        if (!e.a(ReaderApplication.getContext()).b()) {
            ToastUtils.showNotify(R.string.visitor_notify_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ReaderApplication.getContext(), QuickLoginActivity_.class);
                    CommonUtils.startSlideDownActivity(ReaderApplication.getContext(), intent);
                }
            }, getWindow().getAttributes().token);
        }

        int rid = holder.getRid();
        // Runs independently of the check above, so both toasts can appear. An id of 0 or below
        // means no message.
        if (rid > 0) {
            ToastUtils.showResId(rid);
        }
    }

}
