/*
 * Account settings screen that shows the account name and avatar and lets the user change the
 * avatar, change the nickname or log out. An avatar change moves through request codes. Storage
 * permission request 2019 gates the photo dialog, and the camera (1000) or gallery (2000) result
 * is sent to a crop activity (3000). A successful crop uploads croppedFile, stores the returned
 * URL through e.a and sends a profile update before reloading the image. A Handler drives the
 * loading and network dialogs through messages 7, 8 and 9. EventBus delivers AccountInfo name
 * changes between onCreate and onDestroy.
 */
package com.draberen.reader.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.draberen.reader.R;
import com.draberen.reader.activities.SetNickNameActivity_;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.models.events.AccountInfo;
import com.draberen.reader.models.events.StatusFlag;
import com.draberen.reader.utils.CircleTransformation;
import com.draberen.reader.utils.CommonHelper;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.UserUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import smartisan.app.MenuAdapter;
import smartisan.app.MenuDialog;
import smartisan.app.ProgressDialog2;

@EFragment(R.layout.fragment_accounts_setting)
public class AccountSettingFragment extends BaseFragment {

    private static final String TAG = "AccountSettingFragment";

    @ViewById(R.id.usercenter_logout_btn)
    Button logoutButton;
    @ViewById(R.id.usercenter_modify_avatar_rl)
    View modifyAvatarRow;
    @ViewById(R.id.usercenter_modify_name_rl)
    View modifyNameRow;
    @ViewById(R.id.usercenter_icon_iv)
    ImageView avatarIcon;
    @ViewById(R.id.usercenter_name_tv)
    TextView nameText;

    /**
     * Created once by showAvatarDialog from setupViews and reused afterwards, so its title
     * reflects the avatar state at that moment.
     */
    private MenuDialog photoDialog;
    private MenuDialog outLoginDialog;
    private ProgressDialog2 loadingDialog;
    private AlertDialog networkDialog;
    /**
     * Set by openCamera to the capture target, read when the camera result arrives, and deleted
     * once the crop finishes, whether it succeeded or not.
     */
    private File photoFile;
    /**
     * Both are reassigned on every buildCropIntent call; uploadAvatar reads croppedFile, so the
     * upload uses whichever crop intent was built last.
     */
    private File croppedFile;
    private Uri croppedUri;

    /**
     * Recorded when the request is made and passed with the results to
     * CommonUtils.checkPermissions in onRequestPermissionsResult.
     */
    private boolean shouldShowRationale = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so AccountInfo events are received for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void setupViews() {
        // The dialog is built first; showAvatarDialog returns at once when one already exists, so
        // a recreated view keeps the original dialog.
        showAvatarDialog(getActivity());
        refreshUserInfo();
    }

    @Click(R.id.usercenter_modify_avatar_rl)
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onModifyAvatarClick() {
        // Below API 23 permissions are granted at install, so the dialog opens directly; the 2019
        // code ties the answer back to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2019);
        } else {
            if (photoDialog != null && !photoDialog.isShowing()) {
                photoDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (2019 == requestCode) {
            // The dialog opens only when checkPermissions returns true for this result.
            if (CommonUtils.checkPermissions(getActivity(), requestCode, permissions, grantResults, shouldShowRationale)) {
                if (photoDialog != null && !photoDialog.isShowing()) {
                    photoDialog.show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Click(R.id.usercenter_modify_name_rl)
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onModifyNameClick() {
        // Ignores the name row while the avatar dialog is open.
        if (photoDialog != null && photoDialog.isShowing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), SetNickNameActivity_.class);
        CommonUtils.startSlideDownActivity(getActivity(), intent);
    }

    @Click(R.id.usercenter_logout_btn)
    void onLogoutClick() {
        // Created lazily once, but its title and positive button are set again on every click.
        if (outLoginDialog == null) {
            outLoginDialog = new MenuDialog(getActivity());
            outLoginDialog.setPositiveRedBg(true);
        }
        outLoginDialog.setTitle(R.string.usercenter_outlogin_title);
        outLoginDialog.setPositiveButton(R.string.usercenter_outlogin_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        outLoginDialog.show();
    }

    /**
     * UI的显示更新接口
     */
    public void refreshUserInfo() {
        // Updates only when the account object's b() returns true and the activity isn't
        // finishing; otherwise the views keep their previous content.
        if (e.a(getContext()).b() && !getActivity().isFinishing()) {
            nameText.setText(e.a(getContext()).getScreenName());
            loadAvatar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountInfo info) {
        // uploadAvatar posts AccountInfo with a null name to announce an avatar change, so such
        // events leave the name alone here.
        if (info.getAccountName() == null) {
            return;
        }
        // TextUtils.equals compares content, so the text is reset only when it differs.
        if (!TextUtils.equals(nameText.getText(), info.getAccountName())) {
            nameText.setText(info.getAccountName());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }
        // The codes chain together: 1000 (camera) and 2000 (gallery) both start the crop activity
        // with 3000, and a successful 3000 result starts the upload.
        switch (requestCode) {
            case 1000:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Intent cropIntent = null;
                if (Build.VERSION.SDK_INT > 23) {
                    cropIntent = buildCropIntent(FileProvider.getUriForFile(getActivity(), "com.draberen.reader.take.pick", photoFile));
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cropIntent = buildCropIntent(Uri.fromFile(photoFile));
                }
                startActivityForResult(cropIntent, 3000);
                break;
            case 2000:
                // A gallery result carries the picked image URI in data, so a missing Intent ends
                // the flow.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                Intent pickCropIntent = buildCropIntent(data.getData());
                pickCropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(pickCropIntent, 3000);
                break;
            case 3000:
                // The temporary camera file is deleted on both success and failure; on success the
                // dialog closes and the upload reads croppedFile rather than data.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    deletePhotoFile();
                    photoDialog.dismiss();
                    uploadAvatar();
                } else {
                    deletePhotoFile();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The context is used only for the MenuAdapter; the title depends on whether e.a returns an
     * empty avatar URL when the dialog is built.
     */
    public void showAvatarDialog(Context context) {
        if (photoDialog != null) {
            return;
        }
        photoDialog = new MenuDialog(getActivity());

        if (TextUtils.isEmpty(e.a(getContext()).getAvatarUrl())) {
            photoDialog.setTitle(getString(R.string.setHeader));
        } else {
            photoDialog.setTitle(getString(R.string.modifyHeader));
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.take_photo));
        items.add(getString(R.string.choose_from_gallery));

        // Listener i pairs with item i, so both lists must keep the same order: take photo opens
        // the camera, and choose from gallery opens the gallery.
        ArrayList<View.OnClickListener> listers = new ArrayList<>();
        listers.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        listers.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        MenuAdapter menuAdapter = new MenuAdapter(context, items, listers);
        photoDialog.setAdapter(menuAdapter);
    }

    /**
     * If no activity handles the intent, the stack trace is printed and nothing else happens.
     */
    private void openCamera() {
        try {
            File saveDir = CommonUtils.getPhotoDIR();
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            photoFile = new File(saveDir, getPhotoFileName());
            Intent intent = buildCameraIntent(photoFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            Intent intent = getPhotoPickIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, 2000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用相机
     */
    private Intent buildCameraIntent(File photoPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Uri photoUri;
        // Above API 23 the camera gets a content URI with read and write grants, because it writes
        // the capture into photoFile.
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(getActivity(), "com.draberen.reader.take.pick", photoPath);
        } else {
            photoUri = Uri.fromFile(photoPath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        return intent;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Quoted IMG stays literal, so names are IMG_ followed by an eight-digit date, an
        // underscore, a six-digit time and .jpg; two captures in the same second share a name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 裁剪图片方法实现
     */
    public Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 144);
        intent.putExtra("outputY", 144);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the cropper is asked to write to EXTRA_OUTPUT instead of
        // returning a bitmap, which is why uploadAvatar reads croppedFile.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        // Fixed name in the external storage root, so each crop overwrites the previous result.
        croppedFile = new File(Environment.getExternalStorageDirectory(), "reader_cropped.jpg");
        croppedUri = Uri.parse("file:///" + croppedFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
        // On devices the CommonHelper check matches, the intent is limited to one gallery package;
        // elsewhere the system picks the handler.
        if (CommonHelper.isSmartisanDevice()) {
            intent.setPackage("com.android.gallery3d");
        }
        return intent;
    }

    /**
     * 跳转到相册选择
     */
    public Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (CommonHelper.isSmartisanDevice()) {
            intent.setPackage("com.android.gallery3d");
        }
        return intent;
    }

    private void deletePhotoFile() {
        // photoFile is null when no camera capture has happened, as on the gallery path before any
        // camera use.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
    }

    /**
     * Message codes: 7 shows the loading dialog, with msg.obj as a string resource id and arg1 ==
     * 1 to skip the timed hide; 8 hides it; 9 shows the network dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    // obtainMessage(7, obj) leaves arg1 at 0, so the upload's loading dialog gets
                    // noTimeout false and the 60000 ms delayed hide is queued.
                    boolean noTimeout = (msg.arg1 == 1);
                    showLoadingDialog2(getString(((Integer) msg.obj).intValue()), noTimeout);
                    break;

                case 8:
                    hideLoadingDialog2();
                    break;

                case 9:
                    showNetworkErrorDialog();
                    break;
            }
        }
    };

    protected void uploadAvatar() {
        handler.sendMessage(handler.obtainMessage(7, R.string.modifyingHeader));
        // Kept final so the nested profile callback can reuse the same object for the second
        // request.
        final com.bytedance.sdk.account.d.c_2 accountApi = e.d(getContext());
        accountApi.a(croppedFile.getAbsolutePath(),
                new com.bytedance.sdk.account.d.a.b.a_2() {
                    @Override
                    public void e(com.bytedance.sdk.account.a.a.b_2 response) {
                        handleUploadSuccess((com.bytedance.sdk.account.d.a.b.c_2) response);
                    }

                    public void handleUploadSuccess(com.bytedance.sdk.account.d.a.b.c_2 data) {
                        Logger.debugWithTag(TAG, "onEnd()" + data);
                        JSONObject responseData = data.h;

                        // The loading dialog is hidden once the upload returns; the profile
                        // request that follows runs without one.
                        handler.sendEmptyMessage(8);
                        // The returned URL is stored via setAvatarUrl and then a() is called,
                        // before the profile request sends the same URL under the avatar key.
                        e.a(getContext()).setAvatarUrl(data.j);
                        e.a(getContext()).a();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("avatar", data.j);
                        accountApi.a(params, null, new com.bytedance.sdk.account.d.a.a.a_2() {
                           @Override
                            public void e(com.bytedance.sdk.account.a.a.b_2 response) {
                               handleProfileSuccess((com.bytedance.sdk.account.d.a.a.c_2) response);
                            }

                            public void handleProfileSuccess(com.bytedance.sdk.account.d.a.a.c_2 data) {
                                loadAvatar();
                                // The null name makes this class's onEvent ignore the event, while
                                // other subscribers still receive the new avatar URL.
                                EventBus.getDefault().post(new AccountInfo(null, e.a(getContext()).getAvatarUrl()));
                                ToastUtils.showResId(R.string.modify_avatar_success);
                            }

                            @Override
                            public void a(com.bytedance.sdk.account.d.a.a.c_2 accountResponse, int code) {
                                // A failed profile request only shows the response's f field; the
                                // URL stored above stays in place.
                                ToastUtils.show(accountResponse.f);
                            }
                        });
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.d.a.b.c_2 error, int code) {
                        Logger.debugWithTag(TAG, "onError()");
                        // The error path also hides the loading dialog before showing error.f.
                        handler.sendEmptyMessage(8);
                        ToastUtils.show(error.f);
                    }
                });
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void loadAvatar() {
        if (!e.a(getContext()).b()
                || getActivity().isFinishing()) {
            return;
        }
        // The current time is stored through UserUtils on every load, before Glide fetches the
        // avatar and crops it to a circle.
        UserUtils.setWeeklyIconUpdateTime(CommonUtils.getSystemTime());
        Glide.with(this)
                .load(e.a(getContext()).getAvatarUrl())
                .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                .into(avatarIcon);
    }

    /**
     * A single non-cancelable dialog is reused; hiding it first lets the new message replace the
     * old one.
     */
    public void showLoadingDialog2(String msg, boolean isUploadImage) {
        Logger.debugWithTag(TAG, "showLoadingDialog() message=" + msg + " noDelay=" + isUploadImage);
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCancelable(false);
        }

        hideLoadingDialog2();
        loadingDialog.setMessage(msg);
        loadingDialog.show();
        if (isUploadImage) {
            // With isUploadImage true no timed hide is queued, so only a message 8 closes the
            // dialog.
            return;
        }
        // hide the loading dialog after a minute if nothing else does
        handler.sendEmptyMessageDelayed(8, 60000L);
    }

    public void hideLoadingDialog2() {
        Logger.debugWithTag(TAG, "hideLoadingDialog()");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showNetworkErrorDialog() {
        // Shown only when the network is unavailable and no such dialog is open; because it cannot
        // be cancelled, only the confirm button closes it.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.no_network_title)
                    .setMessage(R.string.no_network_dialog_message)
                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            networkDialog.dismiss();
                        }
                    });
            networkDialog = builder.create();
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.setCancelable(false);
            networkDialog.show();
        }
    }

    void logout() {
        // The callback's a override clears all local database data, posts StatusFlag(2, false),
        // shows a toast and finishes the hosting activity.
        e.b(getContext()).a("user_logout", null, new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.c_2>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.c_2 data) {
                ReaderDatabaseHelper.getInstance(AccountSettingFragment.this.getActivity())
                        .clearAllData();
                EventBus.getDefault().post(new StatusFlag(2, false));
                ToastUtils.showResId(R.string.usercenter_outlogin_toast);
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null.
                if (AccountSettingFragment.this.getActivity() != null) {
                    AccountSettingFragment.this.getActivity().finish();
                }
            }

        });
    }
}
