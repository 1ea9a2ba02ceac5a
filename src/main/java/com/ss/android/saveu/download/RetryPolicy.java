/*
 * Allows two retries: retry() increments the count and throws RetryException from the third call
 * on, since shouldRetry needs a count of at most 2.
 */
package com.ss.android.saveu.download;

public class RetryPolicy implements RetryStrategy {

    private int retryCount;

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    @Override
    public void retry() throws RetryException {
        retryCount++;
        if (!shouldRetry()) {
            throw new RetryException();
        }
    }

    protected boolean shouldRetry() {
        return retryCount <= 2;
    }
}
