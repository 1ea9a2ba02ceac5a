/*
 * Base screen that inflates a layout with an optional title bar, root view and night overlay,
 * wires the back button, and restyles itself when the night-mode flag changes. onCreate requests
 * the window feature and the slide setting, sets the content view, then binds the views. onResume
 * compares NightModeManager's flag with the stored nightMode and calls applyTheme only when they
 * differ. themeMode picks how applyTheme reacts, and subclasses tune the layouts, background
 * colors, theme mode and slide support through the protected getters.
 */
package com.ss.android.newmedia.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.ViewUtils;
import com.ss.android.common.R;
import com.ss.android.theme.NightModeManager;

public class    BaseActivity extends SSActivity {
    private boolean slideEnabled = false;

    protected ViewGroup titleBar;
    protected TextView  backButton;
    protected TextView  rightText;
    protected TextView  titleView;
    protected ProgressBar rightProgress;
    protected View rootView;
    protected View nightModeOverlay;

    protected int themeMode; // 1 keeps the theme, 2 toggles the night overlay, 0 recolors the views.
    protected boolean nightMode = false;

    protected int getTitleBarLayout() {
        return R.layout.title_bar;
    }

    protected int getLayout() {
        return R.layout.fragment_activity;
    }

    protected int getDayBackgroundRes() {
        return R.color.default_window_bg;
    }
    protected int getNightBackgroundRes() {
        return R.color.default_window_bg;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        // SSActivity.onCreate sets slideable to false and applies the enter transition;
        // initScreenSession then sets the final slide flag, so with the default isSlideable the
        // activity ends up slideable.
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this runs first.
        initScreenSession();

        try {
            setContentView(getLayout());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        clearPreviousActivity();

    }

    protected void initScreenSession() {
        this.supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setSlideable(isSlideable());
    }

    protected void clearPreviousActivity() {

        // Normalizes the subclass value: anything other than 1 or 2, e.g. 5 or -1, is treated as
        // 0.
        themeMode = getThemeMode();
        if (!(themeMode == 1 || themeMode == 2)) {
            themeMode = 0;
        }

        rootView = findViewById(R.id.root_view);
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        nightModeOverlay = findViewById(R.id.night_mode_overlay);

        // Child views are looked up only inside the title bar; without one, the back, right text,
        // title and progress fields stay null and later theme and title calls skip them.
        if(titleBar != null){
            backButton = (TextView) titleBar
                    .findViewById(R.id.back);
            rightText = (TextView) titleBar
                    .findViewById(R.id.right_text);
            titleView = (TextView) titleBar
                    .findViewById(R.id.title);
            rightProgress = (ProgressBar) titleBar.findViewById(R.id.right_progress);
        }

        if(backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNightMode();
    }

    /**
     * nightMode starts false, so on the first resume in day mode nothing is restyled, while in
     * night mode applyTheme runs once; later resumes restyle only when the flag has flipped.
     */
    protected void refreshNightMode() {
        boolean isNight = NightModeManager.isNightMode();
        if (nightMode != isNight) {
            nightMode = isNight;
            applyTheme();
        }
    }

	protected void applyTheme() {

        if (themeMode == 1) {
            return;
        }

        if (themeMode == 2) {
            if (nightModeOverlay != null) {
                if (nightMode) {
                    nightModeOverlay.setVisibility(View.VISIBLE);
                } else {
                    nightModeOverlay.setVisibility(View.GONE);
                }
            }
        } else {
            Resources resources = getResources();
            // Both getters return the same color by default, so the root background only differs
            // between modes when a subclass overrides one of them.
            int bgId = nightMode ? getNightBackgroundRes() : getDayBackgroundRes();
            if (rootView != null) {
                rootView.setBackgroundColor(getResources().getColor(bgId));
            }

            applyTitleBarTheme(resources);
        }
    }

    /**
     * Uses the same resource ids whatever nightMode is; each view is styled only if it was found
     * in the layout.
     */
    protected void applyTitleBarTheme(Resources resources) {
        int bgtitlebar = R.drawable.bg_titlebar;
        int mTitleColor = R.color.title_text_color;
        int middleDrawable = R.drawable.btn_common;
        int drawable = R.drawable.btn_back;
        ColorStateList mBackColor = resources.getColorStateList(R.color.btn_common_text);

        if (titleView != null) {
            titleView.setTextColor(resources.getColor(mTitleColor));
        }

        if (titleBar != null) {
            titleBar.setBackgroundDrawable(resources.getDrawable(bgtitlebar));
        }

        if (backButton != null) {
            backButton.setTextColor(mBackColor);
            // All four compound drawables are cleared before the back icon is set as the only,
            // left, drawable.
            backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            Drawable left = resources.getDrawable(drawable);
            backButton.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }

        if (rightText != null) {
            ViewUtils.setViewBackground(rightText, resources.getDrawable(middleDrawable));
            rightText.setTextColor(mBackColor);
        }

    }

    public TextView getTitleView() {
        return titleView;
    }


    /**
     * Read by initScreenSession; returning false leaves slide-back disabled as SSActivity.onCreate
     * set it.
     */
    protected boolean isSlideable() {
        return true;
    }

    protected int getThemeMode() {
        return 0;
    }

}
