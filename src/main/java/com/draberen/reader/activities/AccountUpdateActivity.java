/*
 * Shows a modal dialog on each resume telling the user their account must be updated. Either
 * button clears the stored "account" preference and closes the screen; the positive one first
 * opens quick login with a slide-down transition. start() launches the AndroidAnnotations subclass
 * in a new task, since callers may pass a non-activity context.
 */
package com.draberen.reader.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class AccountUpdateActivity extends BaseActivity {
    private AlertDialog dialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountUpdateActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIntent();
        // Runs on every resume, so each return to this screen builds and shows a new dialog.
        releasePreviousActivity();
    }

    @UiThread
    void releasePreviousActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.account_update)
                .setMessage(R.string.account_update_message)
                .setNegativeButton(R.string.login_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons clear the stored account before leaving.
                        PreferencesUtils.putString2(ReaderApplication.getContext(), "account", null);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesUtils.putString2(ReaderApplication.getContext(), "account", null);
                        Intent intent = new Intent();
                        intent.setClass(AccountUpdateActivity.this, QuickLoginActivity_.class);
                        CommonUtils.startSlideDownActivity(AccountUpdateActivity.this, intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }
}
