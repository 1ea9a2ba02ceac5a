/*
 * Opens FontSizeActivity_ under the night qualifier and checks three things: the configuration
 * reads as night mode, getResources() still returns the base context's own Resources object, and
 * the title bar inflates and is shown.
 */
package com.draberen.reader.activities;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draberen.reader.R;
import com.ss.android.common.util.NightModeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen opened while the device is in dark mode asks the plugin framework for the night
 * plugin; none is installed, so the screen keeps the app's own resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class NightModeTest {

    @Test
    public void darkModeWithoutTheNightPluginKeepsTheAppsResources() {
        FontSizeActivity_ activity = Robolectric.buildActivity(FontSizeActivity_.class).setup().get();
        assertTrue(NightModeResources.isNightMode(activity.getResources().getConfiguration()));
        // assertSame compares identity, so a wrapped or substituted Resources object fails here
        // even if it holds the same values.
        assertSame(activity.getBaseContext().getResources(), activity.getResources());
        assertTrue(activity.findViewById(R.id.title_bar).isShown());
    }
}
