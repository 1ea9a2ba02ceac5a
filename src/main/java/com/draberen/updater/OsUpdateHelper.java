/*
 * Shows a prompt to upgrade the operating system on certain older device builds and, if the user
 * accepts, opens an update page in the system browser. checkAndPrompt is the entry point. It reads
 * the system build.prop, and only when the manufacturer matches and the reported version is below
 * the threshold does it set the event prefix, initialise the tracker and show the dialog. The
 * dialog and the prefix are instance state, so one helper reuses a single dialog. The positive
 * button leads to openUpdatePage, which picks a URL from the host app's package name.
 */
package com.draberen.updater;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.draberen.trackerlib.TrackerSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class OsUpdateHelper {

    /**
     * Built lazily on the first show and then kept, so repeated calls never stack a second dialog.
     */
    private AlertDialog updateDialog;
    /**
     * Set only on the prompting path; showUpdateDialog skips the tracking event while it is null.
     */
    private String eventPrefix;

    /**
     * Initialises the tracker singleton with the application context rather than the passed
     * context, and the cast expects getApplicationContext to return an Application.
     */
    private void initTracker(Context context) {
        Application app = (Application) context.getApplicationContext();
        TrackerSdk.getInstance().init(app);
    }

    /**
     * Order matters: eventPrefix must be set and the tracker initialised before showUpdateDialog,
     * which reads the prefix and calls onEvent.
     */
    public void checkAndPrompt(Context context) {
        if (isLegacySmartisanRom()) {
            eventPrefix = "A" + DeviceInfo.getTrackerAppId(context);
            initTracker(context);
            showUpdateDialog(context);
        }
    }

    /**
     * A read failure leaves props empty, so the method falls through to false.
     */
    private boolean isLegacySmartisanRom() {
        if (Build.MANUFACTURER.equals("smartisan") || "deltainno".equals(Build.MANUFACTURER)) {
            Properties props = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(),
                        "build.prop"));
                props.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (props.size() > 0) {
                String smartisanVer = props.getProperty("ro.smartisan.version", null);
                if (smartisanVer != null) {
                    // Everything after the first "-" is dropped and the rest is split on dots, so
                    // "2.5.7-abc" gives {2, 5, 7}. A part that fails to parse is left as 0.
                    String[] verInfos = smartisanVer.split("-");
                    String[] verIds = verInfos[0].split("\\.");
                    int[] verNums = new int[verIds.length];
                    for (int i = 0; i < verIds.length; i++) {
                        try {
                            verNums[i] = Integer.parseInt(verIds[i]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    //if < 2.5.8
                    if (verNums[0] <= 2 && !(verNums[0] == 2 && verNums.length >= 2 && verNums[1] > 5)
                            && !(verNums.length >= 3 && verNums[0] == 2 && verNums[1] == 5
                                    && verNums[2] >= 8)) {
                        // For example, 2.5.7, 2.4 and 2 return true, while 2.5.8 and 2.6.0 return
                        // false.
                        return true;
                    }
                }
            }
        }

        // Reached for other manufacturers, a missing version property, or a version such as 3.0
        // whose first number exceeds 2.
        return false;
    }

    /**
     * Because the dialog is reused, the click listener keeps the context from the first call, not
     * from later ones.
     */
    private void showUpdateDialog(final Context context) {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(context,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.os_update_dlg_title)
                    .setMessage(R.string.os_update_dlg_msg)
                    .setNegativeButton(R.string.os_update_dlg_cancel_btn, null)
                    .setPositiveButton(R.string.os_update_dlg_ok_btn,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openUpdatePage(context);
                                }
                            })
                    .create();
            // Both flags block dismissal by the back key or an outside tap, so only the two
            // buttons close the dialog.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing guard keeps a repeated call from sending the display event again while the
        // dialog is already up.
        if (!updateDialog.isShowing()) {
            updateDialog.show();

            if (eventPrefix != null) {
                //258以前旧版OS版本升级提示框显示
                TrackerSdk.getInstance().onEvent(eventPrefix + "8000");
                TrackerSdk.getInstance().flush();
            }
        }
    }

    /**
     * Targets the system browser package explicitly. If no matching activity exists,
     * ActivityNotFoundException is caught and logged, and the tap does nothing else.
     */
    private void openUpdatePage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.browser");
            Uri uri = Uri.parse(getUpdateUrl(context));
            intent.setData(uri);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three known host packages get the same page with different source tags, and any other
     * package falls back to a plain update address.
     */
    private String getUpdateUrl(Context context) {
        String pkgName = context.getApplicationContext().getPackageName();
        String url = null;
        if ("com.draberen.reader".equals(pkgName)) {
            url = "https://www.vendor.example/apps/gx.html?utm_source=reader"
                    + "&utm_medium=update_dialog"
                    + "&utm_campaign=258os_upgrade";
        } else if ("com.mitara.bbs".equals(pkgName)) {
            url = "https://www.vendor.example/apps/gx.html?utm_source=forum"
                    + "&utm_medium=update_dialog"
                    + "&utm_campaign=258os_upgrade";
        } else if ("com.mitara.drivingmode".equals(pkgName)) {
            url = "https://www.vendor.example/apps/gx.html?utm_source=driving"
                    + "&utm_medium=update_dialog"
                    + "&utm_campaign=258os_upgrade";
        } else {
            url = "http://update.vendor.example";
        }
        return url;
    }
}
