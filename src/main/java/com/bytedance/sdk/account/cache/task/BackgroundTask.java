/*
 * Runs compute on one shared worker thread, so tasks from every subclass run one at a time in the
 * order they were submitted. Each result is then posted to the main looper, where onResult runs.
 * If compute throws, the exception is printed and onResult is never called.
 */
package com.bytedance.sdk.account.cache.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T result = compute();
                    deliver(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onResult(T result) {
    }

    protected abstract T compute();

    private void deliver(final T result) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });

    }

}
