/*
 * Hands tasks to one shared cached thread pool, which reuses idle threads and adds new ones when
 * all are busy.
 */
package com.draberen.reader.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
