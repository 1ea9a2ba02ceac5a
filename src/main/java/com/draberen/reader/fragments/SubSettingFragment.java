/*
 * Settings screen for cache, font size, push messages, recommendations and visitor mode. After
 * views are bound, initViews keeps the resources, starts a background cache-size read, sets the
 * font subtitle, and binds the three switches to their stored values and listeners. Clearing the
 * cache first empties Glide's memory cache on the main thread. It then clears Glide's disk cache
 * and the HTML caches in the background, plus the database and article state when
 * e.a(getContext()).b() is true. Finally, on the main thread, it refreshes the shown size and
 * closes the progress dialog. onResume refreshes the font subtitle and cache size, and onDestroy
 * closes a dialog that is still showing.
 */
package com.draberen.reader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bytedance.push.b_2;
import com.bytedance.sdk.account.c.e;
import com.bumptech.glide.Glide;
import com.draberen.reader.R;
import com.draberen.reader.activities.BaseActivity;
import com.draberen.reader.activities.FontSizeActivity_;
import com.draberen.reader.activities.MainActivity_;
import com.draberen.reader.database.ReaderDatabaseHelper;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ArticleStateManager;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PreferencesUtils;
import com.draberen.reader.utils.ReaderCache;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.utils.ToastUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import smartisan.widget.ListContentItemSwitch;
import smartisan.widget.ListContentItemText;

@EFragment(R.layout.fragment_sub_setting)
public class SubSettingFragment extends BaseFragment {

    @ViewById(R.id.setting_clear_cache)
    ListContentItemText clearCacheItem;

    @ViewById(R.id.app_setting_font)
    ListContentItemText fontSizeItem;

    /**
     * Set by initViews, and null until the views are bound.
     */
    Resources resources;

    /**
     * Holds the latest confirmation dialog from the recommend or visitor switch, so onDestroy can
     * close it.
     */
    private AlertDialog dialog;

    @ViewById(R.id.visitor_mode_switch)
    ListContentItemSwitch visitorSwitch;


    @ViewById(R.id.push_message_switch)
    ListContentItemSwitch pushSwitch;


    @ViewById(R.id.recommend_switch)
    ListContentItemSwitch recommendSwitch;

    @AfterViews
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void initViews() {
        resources = getResources();
        refreshCacheSize();
        refreshFontSizeSubtitle();
        bindSwitches();
    }

    private void bindSwitches() {


        // Push defaults to on when the key push_message_switch has never been written.
        boolean isPushEnabled = PreferencesUtils.getBooleanWithDefault(getContext(),
                "push_message_switch", true);
        // setChecked runs before the listener is attached, so restoring the stored state triggers
        // no SDK call and no analytics event.
        pushSwitch.setChecked(isPushEnabled);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean2(getContext(),
                        "push_message_switch", isChecked);
                // Each toggle saves the preference, passes the state to b_2.getPushService(), and
                // calls a() when checked or b() when unchecked on the a_2 instance. It then logs
                // notification_switch as 1 or 0.
                b_2.getPushService().a(getContext(), isChecked);
                if (isChecked) {
                    com.mitara.pushcommon.a_2.getInstance().a(getContext(), null);
                } else {
                    com.mitara.pushcommon.a_2.getInstance().b(getContext(), null);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("notification_switch", isChecked ? 1 : 0);
                AnalyticsUtils.onEventBundle("A250050", bundle);
            }
        });


        boolean isRecommenderEnabled = UserUtils.isRecommenderEnabled(getContext());
        recommendSwitch.setChecked(isRecommenderEnabled);
        recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,final boolean isChecked) {
                // Turning recommendations off needs confirmation in a non-cancelable dialog, while
                // turning them on is saved and logged at once.
                if(!isChecked) {
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dlg_title_notice)
                            .setCancelable(false)
                            .setMessage(R.string.close_recommender_message)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel sets the switch back to checked, which re-enters this
                                    // listener with true, so true is stored and recommend_switch 1
                                    // is logged.
                                    recommendSwitch.setChecked(true);
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // isChecked is false in this branch, so confirming stores
                                    // false under apply_recommender_system_android.
                                    PreferencesUtils.putBoolean2(getContext(),
                                            "apply_recommender_system_android", isChecked);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("recommend_switch", 0);
                                    AnalyticsUtils.onEventBundle("A250049", bundle);
                                    dialog.dismiss();

                                }
                            }).create();
                    dialog.show();
                } else {
                    PreferencesUtils.putBoolean2(getContext(),
                            "apply_recommender_system_android", isChecked);
                    Bundle bundle = new Bundle();
                    bundle.putInt("recommend_switch", 1);
                    AnalyticsUtils.onEventBundle("A250049", bundle);
                }
            }
        });

        boolean isOpen = UserUtils.getIsVisitorMode();
        visitorSwitch.setChecked(isOpen);
        visitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning visitor mode on needs confirmation, while turning it off takes effect at
                // once with no dialog.
                if (isChecked) {
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.open_visitor_mode)
                            .setCancelable(false)
                            .setMessage(R.string.open_visitor_mode_tips)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel resets the switch to unchecked, which re-enters this
                                    // listener with false and calls setIsVisitorMode(false).
                                    visitorSwitch.setChecked(false);
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.visitor_mode_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserUtils.setIsVisitorMode(true);
                                    Intent intent = new Intent(getActivity(), MainActivity_.class);
                                    getActivity().startActivity(intent);
                                    // finishAffinity closes this activity and those below it in
                                    // the task that share its affinity, leaving the newly started
                                    // MainActivity_.
                                    getActivity().finishAffinity();
                                }
                            }).create();
                    dialog.show();
                } else {
                    UserUtils.setIsVisitorMode(false);
                }
            }
        });
    }

    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void refreshCacheSize() {
        // getCacheSize reads the file system, so it runs in the background, and setCacheSize
        // applies the result on the main thread.
        setCacheSize(getCacheSize());
    }

    private String getCacheSize() {
        // Stays null when the fragment has no activity, which makes the method return the fixed
        // string 0K.
        File imageCacheDir = null;
        if (getActivity() != null) {
            // The external cache directory is used when available, otherwise the internal one,
            // with the same image_manager_disk_cache subfolder in both cases.
            if (getActivity().getExternalCacheDir() != null) {
                imageCacheDir = new File(getActivity().getExternalCacheDir(), "image_manager_disk_cache");
            } else {
                imageCacheDir = new File(getActivity().getCacheDir(), "image_manager_disk_cache");
            }
        }
        if (imageCacheDir != null) {
            return CommonUtils.formatFileSize(imageCacheDir);
        } else {
            return "0K";
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void setCacheSize(String size) {
        // The size goes into the child view with id text inside the clear-cache row. The call is
        // skipped once the view is destroyed.
        TextView cacheSizeText = (TextView) clearCacheItem.findViewById(R.id.text);
        cacheSizeText.setText(size);
    }

    @Click(R.id.setting_clear_cache)
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onClearCacheClick() {
        ((BaseActivity) getActivity()).showProgressDialog(R.string.clear_cache_processing);
        // Glide expects clearMemory on the main thread and clearDiskCache off it, which is why the
        // disk part is in clearCacheInBackground.
        Glide.get((Context) getActivity()).clearMemory();
        clearCacheInBackground();
        TrackerManager.getInstance().onEvent("A250021");
    }

    @Click(R.id.app_setting_font)
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onFontSizeClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FontSizeActivity_.class);
        CommonUtils.startSlideInActivity(getActivity(), intent);
    }

    @Background
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void clearCacheInBackground() {
        Glide.get((Context) getActivity()).clearDiskCache();
        ReaderCache.clearExternalHtmlCache();
        ReaderCache.clearHtmlCache(getActivity());

        // When e.a(getContext()).b() is true, the database and article state are also cleared;
        // otherwise only the caches above are.
        boolean isLogin = e.a(getContext()).b();
        if (isLogin) {
            ReaderDatabaseHelper.getInstance(getActivity()).clearAllData();
            ArticleStateManager.clearPrefs(getActivity());
            ArticleStateManager.clearRead();
        }

        // Returns to the main thread to refresh the size and close the progress dialog opened in
        // onClearCacheClick.
        onCacheCleared();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void onCacheCleared() {
        refreshCacheSize();
        ((BaseActivity) getActivity()).dismissProgressDialog();
        ToastUtils.showResId(R.string.clear_cache_finish);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void refreshFontSizeSubtitle() {
        String fontSize = TextStyleUtils.getFontSize(getActivity().getApplicationContext());
        // Maps the stored font string to a subtitle: ft_size=xl shows medium, ft_size=xxl shows
        // huge, ft_size=s shows small, and any other value shows normal.
        switch (fontSize) {
            case "ft_size=xl":
                fontSizeItem.setSubtitle(R.string.medium);
                break;
            case "ft_size=xxl":
                fontSizeItem.setSubtitle(R.string.huge);
                break;
            case "":
                fontSizeItem.setSubtitle(R.string.normal);
                break;
            case "ft_size=s":
                fontSizeItem.setSubtitle(R.string.small);
                break;
            default:
                fontSizeItem.setSubtitle(R.string.normal);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up changes made while another screen, such as the one opened by
        // onFontSizeClick, was in front.
        refreshFontSizeSubtitle();
        refreshCacheSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed, and only then is the reference
        // cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
