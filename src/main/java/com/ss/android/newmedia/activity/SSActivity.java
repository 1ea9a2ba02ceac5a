/*
 * Common activity layer that applies enter and exit animations chosen by intent extras, forwards
 * status and error reports to a lazily created StatusReportHelper, and routes theme ids through
 * ThemeResolver and RippleCompat when night mode is supported. Pending-transition requests from
 * other code are swallowed; only overrideTransition reaches the platform.
 */
package com.ss.android.newmedia.activity;

import android.os.Bundle;

import com.bytedance.article.baseapp.app.slideback.AbsSlideBackActivity;
import com.bytedance.common.utility.StatusReporter;
import com.ss.android.newmedia.helper.StatusReportHelper;
import com.ss.android.theme.NightModeManager;
import com.ss.android.theme.RippleCompat;
import com.ss.android.theme.ThemeResolver;

public class SSActivity extends AbsSlideBackActivity implements StatusReporter, ThemeResolver.ThemeActivity {
    private StatusReportHelper helper;

    protected int activityTransType = 0;
    protected boolean delayOverrideTrans = false;
    private int originTheme = -1;
    private int currentTheme = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Disabled before super.onCreate; subclasses such as BaseActivity set the final value
        // after calling this method.
        setSlideable(false);
        super.onCreate(savedInstanceState);
        delayOverrideTrans = getIntent().getBooleanExtra("delay_override_activity_trans", false);
        // A non-zero type set by a subclass before onCreate takes precedence over the intent
        // extra.
        if (activityTransType == 0) {
            activityTransType = getIntent().getIntExtra("activity_trans_type", 0);
        }
        if (!delayOverrideTrans) {
            ActivityTransitions.overrideEnterTransition(this, activityTransType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the parent's applyNightMode directly, skipping this class's override and its
        // ThemeResolver.setTheme call.
        boolean isNight = NightModeManager.isNightMode();
        super.applyNightMode(isNight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    public void overrideTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        // The exit transition is applied after super.finish, since the platform expects a pending
        // transition right after finish.
        super.finish();
        if (!delayOverrideTrans) {
            ActivityTransitions.overrideExitTransition(this, activityTransType);
        }
    }

    @Override
    public void reportError(int category, String flag) {
        // Reports arriving once the activity is no longer alive are dropped without creating the
        // helper.
        if (!isAlive()) {
            return;
        }
        ensureHelper();
        helper.reportError(category, flag);
    }

    @Override
    public void reportStatus(int category, String flag, int progress, int total) {
        if (!isAlive()) {
            return;
        }
        ensureHelper();
        helper.reportStatus(category, flag, progress, total);
    }

    private void ensureHelper() {
        if (helper == null) {
            helper = new StatusReportHelper(this);
        }
    }

    @Override
    public int getOriginTheme() {
        return originTheme;
    }

    @Override
    public void setTheme(int themeRes) {
        if (!ThemeResolver.isNightModeSupported()) {
            super.setTheme(themeRes);
            return;
        }
        // Negative ids are ignored; only the first accepted id is kept as the origin theme, so
        // getOriginTheme returns -1 until then.
        if (themeRes < 0) {
            return;
        }
        if (originTheme == -1) {
            originTheme = themeRes;
        }

        currentTheme = RippleCompat.resolveTheme(themeRes);
        super.setTheme(currentTheme);
    }

    @Override
    public void applyNightMode(boolean isNight) {
        super.applyNightMode(isNight);
        ThemeResolver.setTheme(this);
    }


}
