/*
 * Base activity for the account screens, giving each a shared title bar, dialogs, soft-keyboard
 * helpers and lifecycle hooks. Subclasses call setupTitleBar after setContentView; it reads
 * optional styling from the "title_bean" intent extra and binds title bar buttons to onClick.
 * onClick finishes the activity when the left title button is pressed, and subclasses pass clicks
 * they do not handle back to it. onResume and onPause keep the shared foreground flag in
 * ForegroundTracker current for every subclass, and finish applies an optional exit animation
 * passed in by the caller.
 */
package com.draberen.account.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draberen.account.ResourceIds.ColorRes;
import com.draberen.account.ResourceIds.IdRes;
import com.draberen.account.ResourceIds.StringRes;
import com.draberen.account.bean.TitleBean;
import com.draberen.account.util.ForegroundTracker;

import java.io.Serializable;

import smartisan.app.ProgressDialog2;
import smartisan.widget.SmartisanComboTitleBar;

public class AccountActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Created on first use and reused afterwards, so repeated show calls update one dialog instead
     * of stacking new ones.
     */
    private ProgressDialog2 progressDialog;
    private Dialog networkDialog;
    public SmartisanComboTitleBar titleBar;
    /**
     * Styling passed in by the caller; it stays null when the intent carries no TitleBean, and
     * each styling branch checks for that.
     */
    public TitleBean titleBean;

    /**
     * A resource id of 0 means "not set": a zero title leaves the default text, and a zero button
     * id hides that button. The TitleBean values follow the same rule, so a zero color or drawable
     * keeps the default look.
     */
    protected void setupTitleBar(int titleRes, int leftButtonRes, int rightButtonRes) {
        Serializable beanObj = getIntent().getSerializableExtra("title_bean");
        if ((beanObj != null) && (beanObj instanceof TitleBean)) {
            titleBean = (TitleBean) beanObj;
        }
        titleBar = (SmartisanComboTitleBar) findViewById(IdRes.smartisanTitleBBS);
        // titleBean has already been read at this point, so a layout without a title bar still
        // gets the caller's styling data for later use.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleShadowVisibility(true);
        titleBar.setTitleShadowType(SmartisanComboTitleBar.TitleShadowType.SHORT);
        // The default background color is applied first so that a TitleBean background resource,
        // set below, can replace it.
        titleBar.getTitleLayoutView().setBackgroundColor(getResources().getColor(ColorRes.title_bar_bg));
        if (titleRes != 0) {
            titleBar.setCenterContentText(getString(titleRes));
        }
        if (titleBean!=null && titleBean.getCenterTitleColor()!=0){
            titleBar.setTitleColor(titleBean.getCenterTitleColor());
        }
        if (titleBean!=null && titleBean.getTitleBarBackGround()!=0){
            titleBar.getTitleLayoutView().setBackgroundResource(titleBean.getTitleBarBackGround());
        }
        if (leftButtonRes != 0) {
            if (titleBean!=null&&titleBean.getBackBtnDrawable()!=0){
                titleBar.getLeftButton().setBackgroundResource(titleBean.getBackBtnDrawable());
            }
            if (titleBean!=null &&titleBean.getBackBtnTextColor()!=0){
                titleBar.getLeftButton().setTextColor(titleBean.getBackBtnTextColor());
            }
            titleBar.getLeftButton().setText(leftButtonRes);
            // Clicks on the left button reach onClick, which finishes the activity.
            titleBar.getLeftButton().setOnClickListener(this);
        } else {
            if (titleBar.getLeftButton()!= null) {
                titleBar.getLeftButton().setVisibility(View.GONE);
            }
        }
        if (rightButtonRes != 0) {
            if (titleBean!=null && titleBean.getCommonBtnDrawable()!=0){
                titleBar.getRightButton().setBackgroundResource(titleBean.getCommonBtnDrawable());
            }
            if (titleBean!=null &&titleBean.getCommonBtnTextColor()!=0){
                titleBar.getRightButton().setTextColor(titleBean.getCommonBtnTextColor());
            }
            titleBar.getRightButton().setText(rightButtonRes);
            titleBar.getRightButton().setOnClickListener(this);
        } else {
            if (titleBar.getRightButton() != null) {
                titleBar.getRightButton().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must run after finish to change the exit animation. The extra
        // must hold exactly two entries, used as the enter and exit animation, or it is ignored.
        super.finish();
        if (getIntent() != null) {
            int[] anim = getIntent().getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
            if ((anim != null) && (anim.length == 2)) {
                overridePendingTransition(anim[0], anim[1]);
            }
        }
    }

    /**
     * Builds the dialog once and keeps it in networkDialog, so later calls show the same instance.
     * Its OK button only dismisses it.
     */
    protected void showNoNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = new AlertDialog.Builder(this)
                    .setTitle(StringRes.no_network_dialog_title)
                    .setMessage(StringRes.no_network_dialog_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            networkDialog.dismiss();
                        }
                    }).create();
        }
        networkDialog.show();
    }

    public void showProgressDialog(final int msgRes) {
        // Posted to the UI thread, so background code can call this safely. The dialog is made
        // non-cancelable, so it stays up until hideProgressDialog runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog2(AccountActivity.this);
                }
                progressDialog.setMessage(msgRes);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing makes extra hide calls harmless, including calls made before
                // any dialog was created.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void hideSoftInput() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean showSoftInput2(EditText editor) {
        // Focus is requested first because the input method only accepts a showSoftInput request
        // for the view that is currently focused.
        editor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm.showSoftInput(editor, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed() {
        // super.isDestroyed exists only from API 17, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When moving between two of these activities, the old one pauses before the new one
        // resumes, so the flag ends up true.
        ForegroundTracker.setAppInForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForegroundTracker.setAppInForeground(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == smartisan.widget.R.id.smartisan_id_combo_titlebar_left_btn) {
            finish();
        }
    }
}
