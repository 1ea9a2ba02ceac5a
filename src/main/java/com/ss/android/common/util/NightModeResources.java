/*
 * Switches a Context between its normal Resources and Resources loaded from the separately
 * installed com.ss.android.night plugin APK. The switch works by writing the chosen Resources into
 * private framework fields through reflection. cacheResources must run first for a context, so
 * that its normal Resources are remembered in a weak-keyed cache. applyNightMode then reads that
 * cache, builds and caches night Resources on first use, and swaps them in. A static state, read
 * once from the app manifest, can turn every switch into a no-op.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginPaths;
import com.bytedance.frameworks.plugin.core.PluginRuntime;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerNative;
import com.bytedance.frameworks.plugin.reflect.FieldAccessor;
import com.bytedance.frameworks.plugin.reflect.MethodInvoker;
import com.bytedance.frameworks.plugin.resources.ResourcesWrapper;
import com.ss.android.common.app.AbsApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

public class NightModeResources {
    /**
     * Manifest check result shared by all calls: 0 means not read yet, 1 means SUPPORT_NIGHTMODE
     * is 1 so applyNightMode returns at once, and 2 means switching is allowed. It stays 0 if the
     * manifest lookup throws, so the lookup is retried on the next call.
     */
    private static int nightModeState;

    /**
     * Keyed weakly by Context, so an entry disappears once its Context is collected. An entry
     * exists only after cacheResources has run for that Context.
     */
    private static WeakHashMap<Context, ResourcesHolder> resourcesCache = new WeakHashMap<>();

    public static boolean isNightMode(Configuration configuration) {
        if (null != configuration) {
            // Keeps only the night-yes bit of uiMode. For example, UI_MODE_NIGHT_YES (0x20) gives
            // true and UI_MODE_NIGHT_NO (0x10) gives 0x10 & 0x30 & 0x20 = 0, which is false. A
            // null configuration counts as not night.
            return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK & Configuration.UI_MODE_NIGHT_YES) != 0;
        }
        return false;
    }

    /**
     * 缓存normal resources
     */
    public static void cacheResources(Context context) {
        // An existing holder is reused so a night Resources already built for this context
        // survives. Only the normal slot is overwritten, with whatever the context holds right
        // now.
        ResourcesHolder resourcesHolder = resourcesCache.get(context);
        if (resourcesHolder == null) {
            resourcesHolder = new ResourcesHolder();
            resourcesCache.put(context, resourcesHolder);
        }

        resourcesHolder.normalResources = context.getResources();
    }

    /**
     * 改变Context内的资源
     *
     * @param night   true: night resources
     *                false：normal resources
     */
    public static void applyNightMode(final Context context, boolean night) {
        if (null == context) {
            return;
        }
        // The manifest opted out, so nothing is ever swapped.
        if (nightModeState == 1) {
            return;
        }
        // 先短路掉night app
        if (PluginPackageManagerNative.getDefault().isPluginInstalled(context.getPackageName())) {
            return;
        }

        if (nightModeState == 0) {
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null && appInfo.metaData.getInt("SUPPORT_NIGHTMODE") == 1) {
                    nightModeState = 1;
                    return;
                }
                nightModeState = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Default source path. It is replaced by the plugin APK path when night Resources are
        // built below, so the runtime source dir matches the Resources being applied.
        String targetApkPath = context.getApplicationInfo().sourceDir;
        Resources targetResources = null;
        // Without a holder nothing is cached, so only a freshly built night set can be applied,
        // and a request for normal does nothing.
        ResourcesHolder resourcesHolder = resourcesCache.get(context);
        if (resourcesHolder != null) {
            targetResources = (night ? resourcesHolder.nightResources : resourcesHolder.normalResources);
        }

        String nightApkPath;
        // Builds night Resources only when none is cached, night is requested, the plugin is
        // installed and the APK path for its installed version is non-empty. The result is cached
        // in the holder if one exists; without a holder it is rebuilt on every call.
        if (targetResources == null && night
                && PluginPackageManagerNative.getDefault().isPluginInstalled("com.ss.android.night")
                && !TextUtils.isEmpty(nightApkPath = PluginPaths.getApkPath("com.ss.android.night",
                PluginPackageManagerNative.getDefault().getPluginVersion("com.ss.android.night")))) {
            targetResources = ResourcesWrapper.wrap(context, createResourcesFromPath(context.getResources(), nightApkPath));
            if (resourcesHolder != null) {
                resourcesHolder.nightResources = targetResources;
            }
            targetApkPath = nightApkPath;
        }

        // Fallback to normal, for example when night is requested but the plugin is not installed.
        if (targetResources == null && resourcesHolder != null) {
            targetResources = resourcesHolder.normalResources;
        }

        if (targetResources != null) {
            // Already applied, so the reflective writes and the theme reset are skipped.
            if (context.getResources() == targetResources) {
                return;
            }

            PluginRuntime.getRef().setApplicationSourceDir(targetApkPath);

            // An Activity holds its own mResources field. For any other context, the field is
            // written on the base context read from its mBase.
            if (context instanceof Activity) {
                try {
                    final Activity activity = (Activity) context;
                    //如果修改了mResources，则修改mTheme
                    FieldAccessor.writeField(activity, "mResources", targetResources);
                    PackageManager pm = activity.getPackageManager();
                    // The theme is rebuilt from this Activity class's manifest theme so styled
                    // attributes resolve against the new Resources. Clearing mTheme and
                    // mThemeResource first makes setTheme create a fresh theme instead of keeping
                    // the old one.
                    ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(activity.getPackageName(), activity.getClass().getName()), 0);
                    if (activityInfo != null) {
                        FieldAccessor.writeField(activity, "mTheme", null);//清空旧的mTheme
                        FieldAccessor.writeField(activity, "mThemeResource", 0);
                        activity.setTheme(activityInfo.getThemeResource());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FieldAccessor.writeField((Context) FieldAccessor.readField(context, "mBase"), "mResources", targetResources);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a Resources over a new AssetManager that holds the APK at patchLibPath and, on API
     * 21+, the system WebView package APK. It reuses the display metrics and configuration of
     * origResources. Any exception makes it return null.
     */
    private static Resources createResourcesFromPath(Resources origResources, String patchLibPath) {
        try {
            AssetManager webViewExternalAssetManager = AssetManager.class.newInstance();

            Method mAddAssetPathMethod = MethodInvoker.findMethod(AssetManager.class, "addAssetPath", new Class[]{String.class});
            if (mAddAssetPathMethod != null) {
                //Add patch res to WebViewExternal AssetManager
                if (!TextUtils.isEmpty(patchLibPath)) {
                    mAddAssetPathMethod.invoke(webViewExternalAssetManager, patchLibPath);
                }

                // On API 21+, the WebView provider APK is found through the package name in the
                // framework string config_webViewPackageName. If that lookup throws, a fixed
                // system APK path is added instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    //Add system res for WebViewExternal AssetManager
                    try {
                        int resId = origResources.getIdentifier("android:string/config_webViewPackageName", "string", "android");
                        String webviewPkgName = origResources.getString(resId);
                        Context webviewContext = PluginApplication.getAppContext().createPackageContext(webviewPkgName, 0);
                        String systemPath = webviewContext.getApplicationInfo().sourceDir;
                        if (!TextUtils.isEmpty(systemPath)) {
                            mAddAssetPathMethod.invoke(webViewExternalAssetManager, systemPath);
                        }
                    } catch (Exception e) {
                        mAddAssetPathMethod.invoke(webViewExternalAssetManager, "/system/app/WebViewGoogle/WebViewGoogle.apk");
                    }
                }
            }
            // When origResources is an instance of the named vendor subclass, the result is built
            // through that subclass's three-argument constructor so it keeps the same type.
            // Otherwise a plain Resources is created.
            if (TextUtils.equals(origResources.getClass().getName(), "android.content.res.MiuiResources")) {
                Class<?> cls = Class.forName("android.content.res.MiuiResources");
                Constructor<?> con = cls.getDeclaredConstructor(AssetManager.class, DisplayMetrics.class, Configuration.class);
                con.setAccessible(true);
                Resources webViewExternalResource = (Resources) con.newInstance(webViewExternalAssetManager, origResources.getDisplayMetrics(), origResources.getConfiguration());
                return webViewExternalResource;
            } else {
                Resources webViewExternalResource = new Resources(webViewExternalAssetManager, origResources.getDisplayMetrics(), origResources.getConfiguration());
                return webViewExternalResource;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Per-context pair: normalResources is filled by cacheResources, and nightResources by the
     * first night switch in applyNightMode.
     */
    public static class ResourcesHolder {
        public Resources normalResources;
        public Resources nightResources;
    }

}
