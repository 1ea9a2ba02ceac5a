/*
 * Hosts the explorer screen and gates its start-up on the user's license and visitor choices.
 * releasePreviousActivity picks one of three paths: visitor mode, a license dialog while
 * UserUtils.getNetworkPromotFirst() is true, or normal start-up. The dialog choices lead to
 * agreeToLicense, enterVisitorMode or finishing, and the first two call
 * super.releasePreviousActivity themselves. Normal start-up initializes services, requests
 * permissions with code 2019, posts an update check on handler and reports the launch. The static
 * initialized flag limits the guarded SDK init to once per process, servicesStarted limits
 * first-launch steps to once per instance, and onDestroy cancels the "task_main_activity"
 * background tasks and pending handler posts.
 */
package com.draberen.reader.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.fragments.ExplorerFragment_;
import com.draberen.reader.layer.util.ViewUtils;
import com.draberen.reader.models.PermissionInfo;
import com.draberen.reader.sdk.ReaderSdkInitializer;
import com.draberen.reader.bootstrap.AppLogInitializer;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UpdateUtils;
import com.draberen.reader.utils.UserUtils;
import com.draberen.reader.utils.VisitorData;

import org.androidannotations.api.BackgroundExecutor;

public class MainActivity_ extends ComponentActivity<ExplorerFragment_> {

    /**
     * Resolved once, when the class is first loaded, from the application context, and passed to
     * CommonUtils.createLicenseSpannable for the license dialog text.
     */
    private static final String[] licenseMessages = {
            ReaderApplication.getContext().getString(R.string.dialog_license_agreement_message),
            ReaderApplication.getContext().getString(R.string.dialog_license_privacy_message),
    };
    /**
     * Only the privacy message is used for the visitor dialog; like licenseMessages, it is read
     * once at class load.
     */
    private static final String[] visitorMessages = {
            ReaderApplication.getContext().getString(R.string.dialog_license_privacy_message)
    };
    /**
     * Static, so it survives activity recreation within the process and the guarded
     * ReaderSdkInitializer.init calls run at most once; enterVisitorMode calls init without this
     * check.
     */
    private static boolean initialized = false;
    /**
     * Per instance: a recreated activity repeats the permission request, update check and launch
     * report even though initialized stays set.
     */
    private boolean servicesStarted;

    /**
     * Holds whichever dialog was created last; onVisitorExit and showVisitorDialog each overwrite
     * it.
     */
    private AlertDialog dialog;

    /**
     * Bound to the looper of the thread that constructs the activity; it runs the delayed update
     * check, and onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes false here; onDestroy passes true under the same "MainActivity" tag.
        ReaderApplication.getContext().onAppVisibilityChanged("MainActivity",false);
        if (Build.VERSION.SDK_INT > 23) {
            // replace the VM policy so file:// URIs no longer throw on Android 7.0+
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        ViewUtils.setTrafficTipStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the tasks queued under the "task_main_activity" id, including a pending
        // showExitVisitorDialog check; true lets running ones be interrupted.
        BackgroundExecutor.cancelAll("task_main_activity", true);
        if (handler != null) {
            // Drops a delayed update check from startDelayed so it cannot run after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        TrackerManager.getInstance().flush();
        ReaderApplication.getContext().onAppVisibilityChanged("MainActivity",true);
    }

    @Override
    protected void releasePreviousActivity() {

        // Visitor mode comes first, and enterVisitorMode completes the release through super, so
        // this method returns.
        if (UserUtils.getIsVisitorMode()) {
            enterVisitorMode();
            return;
        }

        // While this flag is set, the user must answer the license dialog first;
        // super.releasePreviousActivity is left to agreeToLicense or enterVisitorMode, and is not
        // reached if the user quits from the visitor dialog.
        if (UserUtils.getNetworkPromotFirst()) {
            onVisitorExit();
            return;
        }

        ReaderApplication_.getInstance().initServices();

        // The update check is posted here only when CommonUtils.requestPermissions returns false;
        // otherwise onRequestPermissionsResult posts it once the code-2019 result arrives.
        if (!servicesStarted) {

            showExitVisitorDialog();
            //first launch
            if(!CommonUtils.requestPermissions(this, 2019)) {
                startDelayed(200);
            }

            TrackerManager.getInstance().reportLaunch();

            servicesStarted = true;
        }
        if(!initialized) {
            ReaderSdkInitializer.getInstance().init(ReaderApplication.getContext());
            initialized = true;
        }
        super.releasePreviousActivity();
    }

    /**
     * Runs off the main thread under the "task_main_activity" id so onDestroy can cancel it; it
     * opens VisitorAlertActivity with argument 3 only when the first condition and
     * VisitorData.hasVisitorData() both hold.
     */
    private void showExitVisitorDialog(){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(com.bytedance.sdk.account.c.e.a(ReaderApplication.getContext()).b()
                        && VisitorData.hasVisitorData()){

                    VisitorAlertActivity.launch(3,ReaderApplication.getContext());
                }

            }
        }, "task_main_activity", "");
    }

    /**
     * Posts UpdateUtils.checkForUpdate(this, false) after delayMillis, which is 200 ms in every
     * caller. It does nothing once the activity is finishing, and a post still pending at
     * onDestroy is removed there.
     */
    public void startDelayed(long delayMillis){
        if(!isFinishing()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateUtils.checkForUpdate(MainActivity_.this, false);
                }
            },delayMillis);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        // Only code 2019 with a non-empty result is handled here; an empty grantResults, which
        // Android delivers when the request is interrupted, falls through to super.
        if(2019 == requestCode &&grantResults!=null &&grantResults.length>0) {
            PermissionInfo[] permissionInfos = CommonUtils.getPermissionsByRequestCode(2019);
            // success drops to false only when a permission marked necessary is not granted. For
            // example, a granted necessary permission plus a denied optional one still posts the
            // update check.
            boolean success = true;
            for (int i = 0; i < permissionInfos.length; i++) {
                boolean permissionGranted = CommonHelper.isPermissionGranted(permissionInfos[i].getPersmission(), permissions, grantResults);
                if (!permissionGranted && permissionInfos[i].isNecessary()) {
                    success = false;
                } else {
                    permissionInfos[i].getPersmission().equals(Manifest.permission.READ_PHONE_STATE);
                }
            }
            if (success) {
                startDelayed(200);
            }
        }else{
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onVisitorExit() {
        // Builds the modal license prompt: OK agrees through agreeToLicense, and quit opens the
        // visitor dialog instead of leaving.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        SpannableString message =  CommonUtils.createLicenseSpannable(getString(R.string.dialog_license_message),licenseMessages);
        TextView textView = new TextView(this);
        textView.setText(message);
        // The size is read as a pixel dimension, hence COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.dlg_message_size));
        textView.setTextColor(this.getResources().getColor(R.color.dailog_message_color));
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.dlg_margin);
        // The one-argument setTextAppearance exists only from API 23, so older releases need the
        // Context overload.
        if (Build.VERSION.SDK_INT > 23) {
            textView.setTextAppearance(android.R.attr.textAppearanceMedium);
        } else {
            textView.setTextAppearance(this, android.R.attr.textAppearanceMedium);
        }
        textView.setPadding(margin, margin, margin, margin);
        // Lets clickable spans in the message react to taps; without a movement method the
        // TextView ignores them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmDialog.setTitle(R.string.direct_title)
                .setView(textView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        agreeToLicense();
                    }
                }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showVisitorDialog();
            }
        });

        dialog = confirmDialog.create();
        // Neither outside taps nor back can dismiss it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Every key event is consumed; back is forwarded to the activity's onBackPressed instead
        // of closing the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return true;
            }
        });
        dialog.show();

    }

    @SuppressLint("ResourceType")
    private void showVisitorDialog(){

        // Shown after quitting the license dialog, with three exits: OK agrees to the license, the
        // neutral quit button finishes the activity, and the visitor button enters visitor mode.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        SpannableString visitorMessage = CommonUtils.createLicenseSpannable(getString(R.string.dialog_visitor_message),visitorMessages);
        TextView textView = new TextView(this);
        textView.setText(visitorMessage);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.dlg_message_size));
        textView.setTextColor(this.getResources().getColor(R.color.dailog_message_color));
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.dlg_margin);
        if (Build.VERSION.SDK_INT > 23) {
            textView.setTextAppearance(android.R.attr.textAppearanceMedium);
        } else {
            textView.setTextAppearance(this, android.R.attr.textAppearanceMedium);
        }
        textView.setPadding(margin, margin, margin, margin);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmDialog.setTitle(R.string.visitor_tips_title)
                .setView(textView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        agreeToLicense();
                    }
                }).setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing here leaves super.releasePreviousActivity uncalled.
                MainActivity_.this.finish();
            }
        }).setNegativeButton(R.string.visitor_model, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                enterVisitorMode();
            }
        });

        // Replaces the reference to the license dialog, which the quit button already dismissed.
        dialog = confirmDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Same key handling as the license dialog: all keys are consumed and back is forwarded.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return true;
            }
        });
        dialog.show();

    }

    /**
     * Clears visitor mode, calls UserUtils.markNetworkPromptShown and runs the normal start-up,
     * which unlike releasePreviousActivity also calls initMainProcess. It ends with
     * super.releasePreviousActivity because this class's override would run the visitor and prompt
     * checks again.
     */
    private void agreeToLicense() {
        UserUtils.setIsVisitorMode(false);
        ReaderApplication_.getInstance().initServices();
        UserUtils.markNetworkPromptShown();
        if(!initialized) {
            ReaderSdkInitializer.getInstance().init(ReaderApplication.getContext());
            initialized = true;
        }
        if (!servicesStarted) {
            showExitVisitorDialog();
            //first launch
            if(!CommonUtils.requestPermissions(this, 2019)) {
                startDelayed(200);
            }
            ReaderApplication_.getInstance().initMainProcess();
            TrackerManager.getInstance().reportLaunch();
            servicesStarted = true;
        }
        super.releasePreviousActivity();
    }

    /**
     * Sets visitor mode, starts services and the app log, then ends with
     * super.releasePreviousActivity so the gating checks are not repeated.
     */
    private void enterVisitorMode(){
        UserUtils.setIsVisitorMode(true);
        ReaderApplication_.getInstance().initServices();
        AppLogInitializer.init(ReaderApplication.getContext());

        // SDK init, main-process init and the permission request run only while the prompt flag is
        // clear; this path neither reads nor sets initialized or servicesStarted.
        if(!UserUtils.getNetworkPromotFirst()) {
            ReaderSdkInitializer.getInstance().init(ReaderApplication.getContext());
            ReaderApplication_.getInstance().initMainProcess();

            if(!CommonUtils.requestPermissions(this, 2019)){
                startDelayed(200);
            }
        }
        super.releasePreviousActivity();
    }
}
