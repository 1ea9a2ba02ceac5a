/*
 * Gives an Activity a translucent status bar on API 21+, with a colored placeholder view standing
 * in for the bar color, and chooses light or dark status bar icons. The icon choice follows that
 * color and night mode. A Builder collects the initial settings, and the constructor copies them
 * and loads remote switches once per process into static flags shared by every instance.
 * applyTranslucentFlags sets the window flags, creates the placeholder and watches the window for
 * fullscreen changes. applyInsetsListener then strips the top inset from the content wrapper. The
 * placeholder is created but not attached here; getFakeStatusBar hands it out.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.frameworks.base.service.SettingsManager;
import com.ss.android.common.R;
import com.ss.android.common.window.WindowCallbackWrapper;
import com.ss.android.theme.NightModeManager;

public class StatusBarCompat {

    /**
     * Remote switches read through SettingsManager: whether the feature is on, whether the device
     * is treated as legacy, and whether API 26 must take the transparent-bar path.
     */
    public interface StatusBarSettings {
        boolean isEnabled();
        boolean isLegacyDevice();
        boolean isOreoBuggy();
    }

    /**
     * Defaults are the white color resource, fitting system windows, dark icons off, settings
     * loading on and translucency on. autoLightStatusBar, loadSettings and translucentEnabled have
     * no setters, so they keep these defaults.
     */
    public static class Builder {

        private int colorRes = R.color.status_bar_color_white;

        private boolean useRawColor;
        private int rawColor;

        private boolean fitsSystemWindows = true;

        private boolean lightStatusBar = false;

        private boolean autoLightStatusBar = false;

        private boolean loadSettings = true;

        private boolean translucentEnabled = true;

        public Builder setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder setRawColor(int color) {
            this.rawColor = color;
            return this;
        }

        public Builder setUseRawColor(boolean useRaw) {
            this.useRawColor = useRaw;
            return this;
        }

        public Builder setFitsSystemWindows2(boolean fits) {
            this.fitsSystemWindows = fits;
            return this;
        }

        public Builder setLightStatusBar(boolean light) {
            this.lightStatusBar = light;
            return this;
        }
    }

    /**
     * Captured from the night mode state when the instance is built. Afterwards only
     * setDarkIconsMode changes it.
     */
    private boolean darkIconsMode = NightModeManager.isNightMode();

    /**
     * Process-wide values that loadSettings fills once, so every later instance and
     * setLightStatusBarFlag see the first values read. sEnabled stays true when no settings object
     * is available.
     */
    private static boolean sSettingsLoaded;
    private static boolean sEnabled = true;
    private static boolean sLegacyDevice;
    private static boolean sOreoBuggy;

    private int statusBarColorRes;
    private boolean useRawColor;
    private int rawStatusBarColor;

    private boolean fitsSystemWindows;

    private Activity activity;
    private boolean lightStatusBar;
    private boolean autoLightStatusBar;
    private boolean translucentEnabled;

    private View fakeStatusBar;

    public StatusBarCompat(Activity activity, Builder builder) {
        this.activity = activity;
        this.statusBarColorRes = builder.colorRes;
        this.useRawColor = builder.useRawColor;
        this.rawStatusBarColor = builder.rawColor;
        this.fitsSystemWindows = builder.fitsSystemWindows;
        this.lightStatusBar = builder.lightStatusBar;
        this.autoLightStatusBar = builder.autoLightStatusBar;
        this.translucentEnabled = builder.translucentEnabled;
        if (builder.loadSettings) {
            loadSettings();
        }
    }

    private static void loadSettings() {
        // The flag is set before reading, so a null settings object is never retried and the
        // defaults remain.
        if (!sSettingsLoaded) {
            sSettingsLoaded = true;
            StatusBarSettings settings = SettingsManager.obtain(StatusBarSettings.class);
            if (settings != null) {
                sEnabled = settings.isEnabled();
                sLegacyDevice = settings.isLegacyDevice();
                sOreoBuggy = settings.isOreoBuggy();
            }
        }
    }

    /**
     * @deprecated use {@link #isSupported()} instead.
     */
    @Deprecated
    public static boolean isSupportedLegacy() {
        return isSupported();
    }

    public static boolean isSupported() {
        // Before loadSettings has run, sEnabled is true, so the result then depends only on the
        // API level.
        return sEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private boolean isTranslucentActive() {
        return translucentEnabled && isSupported();
    }

    public void applyTranslucentFlags() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isTranslucentActive()) {
                // FLAG_TRANSLUCENT_STATUS is used unless the device is legacy, the screen prefers
                // a transparent bar on API 24+, or the API 26 switch is on at API 26. In those
                // cases the window draws the bar background itself, in transparent, with layout
                // extending under it. For example, API 28, not legacy and
                // preferTransparentStatusBar true takes the transparent path.
                if (!sLegacyDevice
                        && (!ScreenUtils.preferTransparentStatusBar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        && !(sOreoBuggy && Build.VERSION.SDK_INT == Build.VERSION_CODES.O)) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                // The placeholder carries the status bar color. It starts hidden when not fitting
                // system windows.
                fakeStatusBar = new View(activity);
                //noinspection ResourceType
                fakeStatusBar.setId(R.id.fake_status_bar);
                if (!fitsSystemWindows) {
                    fakeStatusBar.setVisibility(View.GONE);
                }
                if (useRawColor) {
                    setRawStatusBarColor(rawStatusBarColor);
                } else {
                    setStatusBarColor(statusBarColorRes);
                }

                // With auto mode off, the icons follow the Builder's light flag once. With it on,
                // the color setter called just above already chose them.
                if (!autoLightStatusBar) {
                    setUseLightStatusBarInternal(lightStatusBar);
                }

                // Wraps the existing window callback. Turning fullscreen on hides the placeholder;
                // turning it off shows it again, but only if fitsSystemWindows is set at that
                // moment.
                activity.getWindow().setCallback(new WindowCallbackWrapper(activity.getWindow().getCallback(), new WindowCallbackWrapper.LayoutParamsListener() {
                    @Override
                    public void onAttributesChanged(WindowManager.LayoutParams layoutParams) {
                        if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                            if (fakeStatusBar.getVisibility() != View.GONE) {
                                fakeStatusBar.setVisibility(View.GONE);
                            }
                        } else {
                            if (fitsSystemWindows && fakeStatusBar.getVisibility() != View.VISIBLE) {
                                fakeStatusBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }));
            } else {
                // With translucency inactive on API 21+, the window no longer draws the bar
                // background.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    public void applyInsetsListener() {
        // Hides the placeholder if the window was already fullscreen before the attribute callback
        // was installed.
        if (isTranslucentActive()) {
            int finalFlags = activity.getWindow().getAttributes().flags;
            if ((finalFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                if (fakeStatusBar != null) {
                    if (fakeStatusBar.getVisibility() != View.GONE) {
                        fakeStatusBar.setVisibility(View.GONE);
                    }
                }
            }

            // Only a view with id content_view_wrapper gets the listener; without one, no insets
            // are changed.
            View contentView = activity.findViewById(R.id.content_view_wrapper);
            if (contentView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                        int finalFlags = activity.getWindow().getAttributes().flags;

                        boolean isFullscreen = (finalFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                        boolean hasSysWindowInsets = (windowInsetsCompat.getSystemWindowInsetLeft() != 0 || windowInsetsCompat.getSystemWindowInsetRight() != 0);

                        // Fullscreen with non-zero side insets drops every inset. Otherwise only
                        // the top inset is zeroed, so content starts under the translucent bar.
                        // For example, insets (0, 72, 0, 126) become (0, 0, 0, 126).
                        return ViewCompat.onApplyWindowInsets(view,
                                isFullscreen && hasSysWindowInsets
                                        ? windowInsetsCompat.replaceSystemWindowInsets(0, 0, 0, 0)
                                        : windowInsetsCompat.replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(), 0, windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom()));
                    }
                });
                // Lets the default inset handling turn the adjusted insets into padding.
                contentView.setFitsSystemWindows(true);
            }
        }
    }

    public View getFakeStatusBar() {
        return fakeStatusBar;
    }

    public int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(activity);
    }

    /**
     * Only the placeholder visibility follows the flag; window flags set earlier are kept.
     */
    public void setFitsSystemWindows(boolean flag) {
        if(fitsSystemWindows != flag) {
            fitsSystemWindows = flag;
            if (isTranslucentActive()) {
                if(fakeStatusBar != null) {
                    fakeStatusBar.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Ignored entirely when translucency is inactive; the new resource is then not stored either.
     */
    public void setStatusBarColor(int colorRes) {
        if (isTranslucentActive()) {
            statusBarColorRes = colorRes;
            updateLightStatusBar();
            if (fakeStatusBar != null) {
                fakeStatusBar.setBackgroundColor(activity.getResources().getColor(colorRes));
            }
        }
    }

    /**
     * 设置颜色，不再使用Res
     */
    public void setRawStatusBarColor(int color) {
        // Switches the instance to raw mode, so later repaints in setDarkIconsMode use this color.
        if (isTranslucentActive()) {
            rawStatusBarColor = color;
            useRawColor = true;
            updateLightStatusBar();
            if (fakeStatusBar != null) {
                fakeStatusBar.setBackgroundColor(color);
            }
        }
    }

    /**
     * Chooses icons only in auto mode. Night mode forces light icons, and the black, gallery, red
     * and transparent resources also get light icons. The white resource gets dark icons, and any
     * other resource leaves the flag as it is. Raw colors are never inspected; the decision uses
     * the last color resource stored.
     */
    private void updateLightStatusBar() {
        if (!autoLightStatusBar) {
            return;
        }
        // 如果是夜晚模式，则强制设置statusbar为暗色
        if (darkIconsMode) {
            setUseLightStatusBarInternal(false);
            return;
        }

        // 黑色背景的，都使用亮色字体
        if (statusBarColorRes == R.color.status_bar_color_black
            || statusBarColorRes == R.color.status_bar_color_gallery
            || statusBarColorRes == R.color.status_bar_color_red
            || statusBarColorRes == R.color.status_bar_color_transparent) {
            setUseLightStatusBarInternal(false);
        } else if (statusBarColorRes == R.color.status_bar_color_white) {
            setUseLightStatusBarInternal(true);
        }
        // 其他资源色不处理
    }

    public void setUseLightStatusBarInternal(boolean useLightStatusBar) {
        setLightStatusBarFlag(activity.getWindow(), useLightStatusBar);
    }

    /**
     * 夜间模式时，需要把状态栏设为黑色，字体设为白色
     *
     * @param darkIconsMode true：黑色
     *                      false：白色
     */
    public void setDarkIconsMode(boolean darkIconsMode) {
        // Repaints the placeholder from the current raw color or resource, then chooses the icons
        // again under the new mode.
        if (isTranslucentActive()) {
            this.darkIconsMode = darkIconsMode;
            if (fakeStatusBar != null) {
                if (useRawColor) {
                    fakeStatusBar.setBackgroundColor(rawStatusBarColor);
                } else {
                    fakeStatusBar.setBackgroundColor(activity.getResources().getColor(statusBarColorRes));
                }
            }
            updateLightStatusBar();
        }
    }

    /**
     * On API 23+ with the feature enabled, toggles SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark icons)
     * while keeping the other visibility bits. For example, 0x400 with true becomes 0x2400. It
     * then applies the ScreenUtils extension when one exists.
     */
    public static void setLightStatusBarFlag(Window window, boolean useLightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sEnabled) {
            int flag = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(useLightStatusBar ? (flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            if (ScreenUtils.hasLightStatusBarExtension()) {
                ScreenUtils.setLightStatusBarExtension(useLightStatusBar, window);
            }
        }
    }
}
