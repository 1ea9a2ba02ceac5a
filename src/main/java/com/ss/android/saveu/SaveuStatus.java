/*
 * Public, non-final status codes and limits; any code may reassign them at run time.
 */
package com.ss.android.saveu;

public class SaveuStatus {
    public static int statusUnknown = -1;
    public static int statusNone = 0;
    public static int statusRunning = 1;
    public static int statusDone = 2;
    public static int retryLimit = 100;
    public static int progressMax = 99;
}
