// Stand-in for the saveu SDK interface com.ss.android.saveu.download.RetryStrategy, which the
// tree's RetryPolicy implements: counts retries and throws when no retry is left.
package com.ss.android.saveu.download;

public interface RetryStrategy {
    int getCurrentRetryCount();

    void retry() throws RetryException;
}
