/*
 * Keeps one process-wide flag, declared volatile so a write on one thread is seen by others
 * without locking.
 */
package com.draberen.account.util;

/** Whether an account screen is the resumed one. */
public class ForegroundTracker {

    private static volatile boolean appInForeground;

    public static void setAppInForeground(boolean foreground) {
        appInForeground = foreground;
    }
}
