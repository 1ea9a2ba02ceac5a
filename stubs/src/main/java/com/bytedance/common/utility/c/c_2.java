// Stand-in for the SDK's shared background thread.
package com.bytedance.common.utility.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void submitRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
