/*
 * Runs the system-update prompt on the calling thread, then fetches and parses the version reply
 * off the main thread and posts the result back to the UI thread. There showResult picks a toast,
 * silence or a dialog. Any failure in fetching or parsing reaches showResult as a null version,
 * the same as an unreachable server.
 */
package com.draberen.reader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.j;
import com.draberen.reader.R;
import com.draberen.updater.OsUpdateHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

/**
 * The update check: OsUpdateHelper prompts owners of an old system version to update it, and the
 * feed server tells the latest app version. A newer one is offered in a dialog; "up to date" is
 * said only when the user asked (manual), not at launch.
 */
public class UpdateUtils {

    public static void checkForUpdate(final Activity activity, final boolean manual) {
        new OsUpdateHelper().checkAndPrompt(activity);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                JSONObject latest = null;
                try {
                    JSONObject reply = new JSONObject(j.getDefault().a("https://feed.example/index.php?r=app/version"));
                    // A missing code reads as -1, so only an explicit 0 yields data; any other
                    // reply leaves latest null and is shown as a network failure.
                    if (reply.optInt("code", -1) == 0) {
                        latest = reply.getJSONObject("data");
                    }
                } catch (Exception e) {
                    Logger.debug("update check failed: " + e);
                }
                // The anonymous Runnable can capture only a final variable, hence this copy.
                final JSONObject version = latest;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(activity, version, manual);
                    }
                });
            }
        });
    }

    private static void showResult(final Activity activity, final JSONObject latest, boolean manual) {
        // The request can outlast the screen, so nothing is shown for an activity that is already
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        if (latest == null) {
            if (manual) {
                ToastUtils.showResId(R.string.no_network_toast);
            }
            return;
        }
        // With 43 on the server and 42 installed the dialog appears; with 42 and 42 a manual check
        // only shows a toast.
        if (latest.optInt("version_code") <= CommonUtils.getAppVersionCode(activity.getPackageName())) {
            if (manual) {
                ToastUtils.showResId(R.string.update_latest);
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_new_version, latest.optString("version_name")))
                .setNegativeButton(R.string.os_update_dlg_cancel_btn, null)
                .setPositiveButton(R.string.os_update_dlg_ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download link opens in whatever app handles ACTION_VIEW for that
                        // URI.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.optString("download_url"))));
                    }
                })
                .show();
    }
}
