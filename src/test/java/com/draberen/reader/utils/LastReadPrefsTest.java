/*
 * Checks that last-read positions are stored per list id and that clearing one list leaves the
 * others untouched.
 */
package com.draberen.reader.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastReadPrefsTest {

    @Test
    public void keepsThePositionPerListAndClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        LastReadPrefs.saveLastReadPosition(context, 7, "cid_1");
        LastReadPrefs.saveLastReadPosition(context, 3, "cid_2");
        LastReadPrefs.saveLastReadPosition(context, 0, "cid_3");
        assertEquals(7, LastReadPrefs.getLastReadPosition(context, "cid_1"));
        assertEquals(3, LastReadPrefs.getLastReadPosition(context, "cid_2"));
        // A stored 0 reads back the same as a cleared entry, since clearing also yields 0.
        assertEquals(0, LastReadPrefs.getLastReadPosition(context, "cid_3"));

        // Clearing cid_1 must not touch cid_2.
        LastReadPrefs.clearLastReadPosition(context, "cid_1");
        assertEquals(0, LastReadPrefs.getLastReadPosition(context, "cid_1"));
        assertEquals(3, LastReadPrefs.getLastReadPosition(context, "cid_2"));
    }
}
