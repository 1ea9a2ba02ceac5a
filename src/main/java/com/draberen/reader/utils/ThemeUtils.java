/*
 * Builds a two-entry menu dialog, day first and night second. The entry names and their click
 * listeners sit at the same indexes in two parallel lists that MenuAdapter pairs up. A tap passes
 * that entry's boolean to NightModeManager.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.view.View;

import com.draberen.reader.R;
import com.ss.android.theme.NightModeManager;

import java.util.ArrayList;
import java.util.List;

import smartisan.app.MenuAdapter;
import smartisan.app.MenuDialog;

/**
 * The app's themes, day and night, kept by NightModeManager.
 */
public class ThemeUtils {

    /**
     * A menu of the themes; picking one sets it, telling the theme's observers when notify is
     * true.
     */
    public static void showThemeList(Context context, final boolean notify) {
        MenuDialog dialog = new MenuDialog(context);
        dialog.setTitle(R.string.theme_title);
        List<String> names = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        // Iterating over {false, true} fixes the order, so index 0 is day and index 1 is night;
        // each listener captures its own final copy of night.
        for (final boolean night : new boolean[]{false, true}) {
            names.add(context.getString(night ? R.string.theme_night : R.string.theme_day));
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (notify) {
                        NightModeManager.setNightModeToggled(night);
                    } else {
                        NightModeManager.setNightModeToggledWithoutNotify(night);
                    }
                }
            });
        }
        // names and listeners must keep the same length and order, because entry i of one belongs
        // with entry i of the other.
        MenuAdapter adapter = new MenuAdapter(context, names, listeners);
        dialog.setAdapter(adapter);
        dialog.show();
    }
}
