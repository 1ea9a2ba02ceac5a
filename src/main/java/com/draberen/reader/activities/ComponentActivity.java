/*
 * One activity that shows any of twelve screens, chosen by an integer type (0, 10, … 110) read
 * from the "fragment_container" extra. releasePreviousActivity resolves the type, then
 * setupTitleBar labels the title bar and wires its views, and showFragment puts the matching
 * fragment into the container. Every title bar click goes through handleTitleAction with the
 * screen type and an action code, which opens another ComponentActivity type, another activity or
 * finishes. In visitor mode the home type 0 becomes 110. Leaving visitor mode through the exit
 * dialog can rerun releasePreviousActivity, rebuilding this same activity as home.
 */
package com.draberen.reader.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.fragments.AboutSettingFragment_;
import com.draberen.reader.fragments.AccountSettingFragment_;
import com.draberen.reader.fragments.BaseFragment;
import com.draberen.reader.fragments.CenterFragment_;
import com.draberen.reader.fragments.CollectionListFragment_;
import com.draberen.reader.fragments.ExplorerFragment_;
import com.draberen.reader.fragments.HistoryListFragment_;
import com.draberen.reader.fragments.InterestFragment_;
import com.draberen.reader.fragments.PersonalSettingFragment_;
import com.draberen.reader.fragments.SearchResultFragment_;
import com.draberen.reader.fragments.SubSettingFragment_;
import com.draberen.reader.fragments.VisitorFragment_;
import com.draberen.reader.fragments.WebsiteTimelineFragment_;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.ClickThrottle;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.TrackerManager;
import com.draberen.reader.utils.UserUtils;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONObject;

import smartisan.widget.SmartisanButton;
import smartisan.widget.TitleBar;

public class ComponentActivity<T extends BaseFragment> extends BaseActivity {

    /**
     * Null until the first setupTitleBar call; releasePreviousActivity uses that null to inflate
     * the layout only once.
     */
    protected TitleBar titleBar;

    private View leftButton;
    private View rightButton;
    private View searchButton;
    /**
     * Stays 0 until onCreate resolves it; onNewIntent compares it against 40.
     */
    private int fragmentType = 0;
    /**
     * The fragment most recently committed by showFragment, cast unchecked to T. It stays as it
     * was when the type is unknown.
     */
    public T fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, because it calls setContentView and builds the screen from
        // the intent.
        releasePreviousActivity();

        VideoContext videoContext = VideoContext.a(this);
        videoContext.a(getLifecycle(), new VideoPlaybackLifecycle());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the website timeline reacts to a new intent, handing it to the fragment and
        // reloading. getIntent() still returns the old intent, since setIntent is never called.
        if (fragmentType == 40 && fragment instanceof WebsiteTimelineFragment_) {
            WebsiteTimelineFragment_ child = (WebsiteTimelineFragment_) fragment;
            child.handleIntent(intent);
            child.reload();
        }
    }

    /**
     * The type is read before the layout, title bar and fragment, which all depend on it. After
     * visitor mode is switched off, a rerun rebuilds the screen as home: the layout stays (the
     * base activity takes one content view), the title bar and the fragment are replaced.
     */
    protected void releasePreviousActivity() {
        fragmentType = getFragmentType();
        if (titleBar == null) {
            setContentView(R.layout.activity_main);
        }
        setupTitleBar(fragmentType);
        showFragment(fragmentType);
    }

    protected void setupTitleBar(int type) {
        // Looked up again on each call. Each case passes its own type to handleTitleAction so the
        // click can tell which screen it came from.
        titleBar = (TitleBar) findViewById(R.id.title_bar_normal);
        switch (type) {
            case 0:
                titleBar.setCenterText(R.string.app_ch_name);
                titleBar.setShadowVisible(false);
                // Home has four click targets: left (action 1), right (3), search (4) and the bar
                // itself (2), which scrolls the list to the top.
                leftButton = titleBar.a(R.drawable.home_account);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(0, 1);
                    }
                });
                rightButton = titleBar.b(R.drawable.home_customize, 0);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(0, 3);
                    }
                });

                searchButton = titleBar.b(R.drawable.home_search, 1);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(0, 4);
                    }
                });
                titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(0, 2);
                    }
                });
                break;
            case 10:
                titleBar.setCenterText(R.string.bottom_tab_me);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(10, 1);
                    }
                });
                break;
            case 20:
                titleBar.setCenterText(R.string.subscribe);
                titleBar.setShadowVisible(false);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(20, 1);
                    }
                });
                rightButton = titleBar.c(0, R.string.subscribed);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(20, 3);
                    }
                });
                break;
            case 30:
                titleBar.setCenterText(R.string.title_interest);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(30, 1);
                    }
                });
                break;
            case 40:
                // Starts blank; setTitleText can fill it later.
                titleBar.setCenterText("");
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(40, 1);
                    }
                });
                break;
            case 50:
                titleBar.setCenterText(R.string.collection_title);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(50, 1);
                    }
                });
                break;
            case 60:
                titleBar.setCenterText(R.string.read_history);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(60, 1);
                    }
                });
                rightButton = titleBar.c(0, R.string.history_clear);
                ((SmartisanButton) rightButton).setTextColor(getResources().getColorStateList(R.color.clear_text_color));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(60, 3);
                    }
                });
                break;
            case 70:
                titleBar.setCenterText(R.string.accounts_setting);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(70, 1);
                    }
                });
                break;
            case 80:
                // No views are wired here, so type 80 never reaches handleTitleAction from this
                // title bar.
                titleBar.setVisibility(View.GONE);
                break;
            case 90:
                titleBar.setCenterText(R.string.about);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes 70 rather than 90. Type 70 has no left-button case of its own, so
                        // it falls to the default and finishes, as 90 would.
                        handleTitleAction(70, 1);
                    }
                });
                break;
            case 100:
                titleBar.setCenterText(R.string.system_setting);
                leftButton = titleBar.a(R.drawable.back);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(70, 1);
                    }
                });
                break;
            case 110:
                titleBar.setCenterText(R.string.visitor_model);
                // In visitor mode the left view carries the search icon, and action 1 for type 110
                // opens the search screen (80).
                leftButton = titleBar.a(R.drawable.home_search);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(110, 1);
                    }
                });
                rightButton = titleBar.c(0, R.string.visitor_model_equit);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTitleAction(110, 3);
                    }
                });
            default:
        }
    }

    public void setTitleText(String text) {
        // Null or empty text is ignored and the current title stays.
        if (titleBar != null && !TextUtils.isEmpty(text)) {
            titleBar.setCenterText(text);
        }
    }

    // action: 1 left button, 2 title, 3 right button, 4 search button
    public void handleTitleAction(int type, int action) {
        // Throttled taps are dropped before any navigation; this covers every title bar view.
        if (ClickThrottle.isThrottled()) {
            return;
        }

        switch (action) {
            case 1:
                switch (type) {
                    case 0:
                        // Home's left action opens type 10, the PersonalSettingFragment_ screen.
                        CommonUtils.startComponentActivity(this, 10, true);
                        TrackerManager.getInstance().onEvent("A250006");
                        break;
                    case 110:
                        CommonUtils.startComponentActivity(this, 80, true);
                        break;
                    default:
                        // For every other type, action 1 closes the screen.
                        finish();
                }
                break;
            case 2:
                if (type == 0) {
                    // Only home reacts; scrollListToTop is given null.
                    fragment.scrollListToTop(null);
                }
                break;
            case 3:
                if (type == 20) {
                    // Example: on the subscribe screen (20) the right view opens WebsiteActivity
                    // with 2, while on home (0) it opens the subscribe screen.
                    WebsiteActivity.launch(this, 2);
                    TrackerManager.getInstance().onEvent("A250016");
                } else if (type == 0) {
                    CommonUtils.startComponentActivity(this, 20, true);
                    TrackerManager.getInstance().onEvent("A250005");
                } else if (type == 60) {
                    // The cast holds because only type 60 wires this action, and showFragment
                    // builds a HistoryListFragment_ for 60.
                    HistoryListFragment_ historyFragment = (HistoryListFragment_) fragment;
                    historyFragment.confirmClearHistory();
                } else if (type == 110) {
                    showExitVisitorDialog();
                }
                break;
            case 4:
                if (type == 0) {
                    // Search on home opens type 80 and reports A250037 to both trackers.
                    CommonUtils.startComponentActivity(this, 80, true);
                    TrackerManager.getInstance().onEvent("A250037");
                    AnalyticsUtils.onEventJson("A250037", (JSONObject) null);
                }
                break;
            default:
        }
    }

    // the home screen is replaced by the visitor screen in visitor mode
    private int getFragmentType() {
        Intent intent = getIntent();

        // Worked example: extra 50 gives 50 whatever the mode. Extra 0 or no intent gives 0, or
        // 110 when visitor mode is on.
        int index = 0;
        if (intent != null) {
            index = intent.getIntExtra("fragment_container", 0);
        }
        if (index != 0 || !UserUtils.getIsVisitorMode()) {
            return index;
        }
        return 110;
    }

    public void showFragment(int type) {
        BaseFragment newFragment = null;
        // Each type has its own fragment; an unknown type only logs and leaves the container as it
        // was.
        switch (type) {
            case 0:
                newFragment = ExplorerFragment_.builder().build();
                break;
            case 10:
                newFragment = PersonalSettingFragment_.newBuilder().build();
                break;
            case 20:
                newFragment = CenterFragment_.builder().build();
                break;
            case 30:
                newFragment = InterestFragment_.builder().build();
                break;
            case 40:
                newFragment = WebsiteTimelineFragment_.builder().build();
                break;
            case 50:
                newFragment = CollectionListFragment_.newBuilder().build();
                break;
            case 60:
                newFragment = HistoryListFragment_.createBuilder().build();
                break;
            case 70:
                newFragment = AccountSettingFragment_.builder().build();
                break;
            case 80:
                newFragment = SearchResultFragment_.builder().build();
                break;
            case 90:
                newFragment = AboutSettingFragment_.builder().build();
                break;
            case 100:
                newFragment = SubSettingFragment_.bindSwitches().build();
                break;
            case 110:
                newFragment = VisitorFragment_.builder().build();
                break;
            default:
                Log.i("ComponentActivity", "unkown:" + type);
                break;
        }
        if (newFragment != null) {
            // Unchecked: the caller must choose a T that matches the type.
            fragment = (T) newFragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace drops whatever the container held, which lets a rerun of
            // releasePreviousActivity swap the screen. commit applies the change asynchronously.
            ft.replace(R.id.fragment_container, newFragment);
            ft.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the title back button, so interest choices are saved
        // however the screen closes.
        if (fragment instanceof InterestFragment_) {
            ((InterestFragment_) fragment).saveSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a fragment exists and reports isLoadingEnabled() as false.
        if (fragment == null || fragment.isLoadingEnabled()) {
            super.onBackPressed();
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @SuppressLint("ResourceType")
    private void showExitVisitorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is a custom TextView so its size, colour and padding can be set. With a
        // dlg_margin of 16 px it gets 16 px on the sides and 32 px above and below.
        TextView contentView = new TextView(this);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(getString(R.string.exit_visitor_content));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dlg_message_size));
        contentView.setTextColor(getResources().getColor(R.color.dailog_message_color));
        int dlgMargin = getResources().getDimensionPixelOffset(R.dimen.dlg_margin);
        // The one-argument setTextAppearance exists from API 23; because the test is strictly
        // greater than M, API 23 itself takes the context overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            contentView.setTextAppearance(android.R.attr.textAppearanceMedium);
        } else {
            contentView.setTextAppearance(this, android.R.attr.textAppearanceMedium);
        }
        contentView.setPadding(dlgMargin, dlgMargin * 2, dlgMargin, dlgMargin * 2);
        builder.setTitle(R.string.exit_visitor_title).setView(contentView)
                .setPositiveButton(R.string.goto_full_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without the network prompt flag, visitor mode is turned off and the
                        // screen is rebuilt in place as home. With the flag set, the exit is left
                        // to onVisitorExit.
                        if (!UserUtils.getNetworkPromotFirst()) {
                            UserUtils.setIsVisitorMode(false);
                            releasePreviousActivity();
                        } else {
                            onVisitorExit();
                        }
                    }
                }).setNeutralButton(R.string.close_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Visitor mode is cleared only when the network prompt flag is set, then the task
                // goes to the back and the process is killed.
                if (UserUtils.getNetworkPromotFirst()) {
                    UserUtils.setIsVisitorMode(false);
                }
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled. The key listener consumes every key, and back is
        // forwarded to the activity's onBackPressed while the dialog stays open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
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
     * Empty hook, reached from the exit dialog's positive button when the network prompt flag is
     * set; subclasses override it.
     */
    public void onVisitorExit() {
    }
}
