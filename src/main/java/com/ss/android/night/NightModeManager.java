/*
 * Syncs the night bits of a context's resource configuration with the application's and, below API
 * 24, empties framework drawable and color caches through reflection so resources are loaded again
 * for the new mode. applyNightMode clears the caches first and then rewrites uiMode. A weak
 * observer registry and reflective lookups of every Application and its Resources are kept
 * alongside.
 */
package com.ss.android.night;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable.ConstantState;
import android.os.Build;
import android.util.LongSparseArray;

import com.bytedance.common.utility.reflect.ReflectUtils;
import com.bytedance.common.utility.tools.CacheCleaner;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class NightModeManager {
    /**
     * Used as a weak set: each observer maps to the shared presentValue, and an entry disappears
     * once its observer is garbage-collected, so registering does not keep an observer alive.
     */
    private static final WeakHashMap<NightModeObserver, Object> observers = new WeakHashMap<>();
    private static final Object presentValue = new Object();

    public static void registerObserver(NightModeObserver observer) {
        observers.put(observer, presentValue);
    }

    public static void unregisterObserver(NightModeObserver observer) {
        observers.remove(observer);
    }


    public static void applyNightMode(Context context) {

        Resources resources = context.getResources();
        // The night bits come from the application context, so the given context is brought in
        // line with the app; e.g. an app set to UI_MODE_NIGHT_YES gives nightFlag
        // UI_MODE_NIGHT_YES.
        int nightFlag = context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Caches are emptied before the configuration update so drawables and colors cached under
        // the old mode are not reused.
        clearResourceCaches(resources);

        updateUiMode(resources, nightFlag);

    }

    private static void updateUiMode(Resources resources, int nightFlag) {
        // Works on a copy: the night bits are cleared and replaced with nightFlag while the other
        // uiMode bits, such as the UI type, are kept; null metrics leave the display metrics as
        // they are.
        Configuration tempConfiguration = new Configuration(resources.getConfiguration());
        tempConfiguration.uiMode = tempConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        tempConfiguration.uiMode = tempConfiguration.uiMode | nightFlag;
        resources.updateConfiguration(tempConfiguration, null);
    }

    private static void clearResourceCaches(Resources resources) {
        // Below API 24 the static preloaded caches are cleared, and below API 23 the per-instance
        // drawable and color caches as well.
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        Object sPreloadedDrawables = ReflectUtils.getFieldValue(resources, "sPreloadedDrawables");
        // The preloaded drawable cache may be an array of sparse arrays or a single one, so both
        // shapes are handled.
        if (sPreloadedDrawables instanceof LongSparseArray[]) {
            LongSparseArray<ConstantState> [] longSparseArrays = (LongSparseArray<ConstantState> [])sPreloadedDrawables;
            for (LongSparseArray<ConstantState> longSparseArray : longSparseArrays) {
                CacheCleaner.clear(longSparseArray);
            }
        } else {
            CacheCleaner.clear((LongSparseArray) sPreloadedDrawables);
        }
        CacheCleaner.clear((Object) ReflectUtils.getFieldValue(resources, "sPreloadedColorDrawables"));
        CacheCleaner.clear((Object) ReflectUtils.getFieldValue(resources, "sPreloadedColorStateLists"));

        if (Build.VERSION.SDK_INT < 23) {
            CacheCleaner.clear((Object) ReflectUtils.getFieldValue(resources, "mDrawableCache"));
            CacheCleaner.clear((Object) ReflectUtils.getFieldValue(resources, "mColorDrawableCache"));
            CacheCleaner.clear((Object) ReflectUtils.getFieldValue(resources, "mColorStateListCache"));
        }
    }

    private static List<Resources> getAllResources() {
        List<Resources> resourceses = new LinkedList<>();
        List<Application> applications = getAllApplications();
        // The set drops repeats when applications share a Resources object, while the linked list
        // keeps first-seen order.
        Set<Resources> resourcesSet = new HashSet<>();
        if (applications.size() > 0) {
            Resources resources;
            for (Application application : applications) {
                resources = application.getResources();
                if (!resourcesSet.contains(resources)) {
                    resourcesSet.add(resources);
                    resourceses.add(resources);
                }
            }
        }
        return resourceses;
    }

    private static List<Application> getAllApplications() {
        List<Application> apps = null;
        Object object;
        try {
            object = ReflectUtils.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", new Object[0]);
            apps = (List<Application>) ReflectUtils.getFieldValue(object, "mAllApplications");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any reflection failure or missing field yields an empty list rather than null.
        if (apps == null) {
            apps = Collections.emptyList();
        }

        return apps;
    }

    /**
     * Marker type with no methods; only identity matters for the registry.
     */
    public interface NightModeObserver {

    }
}
