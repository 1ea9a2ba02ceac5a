/*
 * Lazily creates one Handler bound to the main looper and gives that same Handler to every caller.
 */
package com.draberen.reader.layer.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    /**
     * volatile, together with the second null check inside the lock, lets only one Handler be
     * created when threads race on the first call.
     */
    private static volatile Handler mainHandler = null;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainThreadHandler.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }
}
