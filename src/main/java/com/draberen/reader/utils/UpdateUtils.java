package com.draberen.reader.utils;

import android.app.Activity;

import com.draberen.updater.OsUpdateHelper;

/**
 * The update check: OsUpdateHelper prompts owners of an old system version to update it. The
 * check runs the same whether the user asked for it (manual) or the app did at launch.
 */
public class UpdateUtils {

    public static void checkForUpdate(Activity activity, boolean manual) {
        new OsUpdateHelper().checkAndPrompt(activity);
    }
}
