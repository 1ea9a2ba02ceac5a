// Stand-in for the saveu SDK interface com.ss.android.saveu.download.DownloadCallback, which a
// DownloadRequest carries to the download task. The task that calls it stays out of the build,
// so it declares no methods here.
package com.ss.android.saveu.download;

public interface DownloadCallback {
}
