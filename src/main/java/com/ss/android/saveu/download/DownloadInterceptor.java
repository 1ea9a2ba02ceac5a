/*
 * Veto hook: a true shouldSkip result makes DownloadTask skip the request.
 */
package com.ss.android.saveu.download;

public interface DownloadInterceptor {

    boolean shouldSkip();
}
