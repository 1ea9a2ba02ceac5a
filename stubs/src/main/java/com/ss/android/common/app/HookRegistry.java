// Stand-in for the SDK app framework's com.ss.android.common.app.HookRegistry: the started/launched
// activity counters and the optional hooks AbsActivity calls. No hook is installed here, so every
// getter answers null and AbsActivity skips the call.
package com.ss.android.common.app;

import android.app.Activity;
import android.content.Intent;

public class HookRegistry {
    public static int activeCount;
    public static int launchCount;

    public interface InitHook {
        void onInit(Activity activity);
    }

    public interface AppStartMonitorHook {
        void onAppStart();
    }

    public interface ActivityHook {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public interface AppBackgroundHook {
        void onBackgroundChanged(boolean background);
    }

    public interface ActivityResultHook {
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public static InitHook getInitHook() {
        return null;
    }

    public static AppStartMonitorHook getAppStartMonitorHook() {
        return null;
    }

    public static ActivityHook getActivityHook() {
        return null;
    }

    public static AppBackgroundHook getAppBackgroundHook() {
        return null;
    }

    public static ActivityResultHook getActivityResultHook() {
        return null;
    }
}
