/*
 * Runs one download on an AsyncTask background thread: download() validates the request, drops
 * duplicates and vetoed requests, checks the network type, then fetches the URL into a temp file
 * that is renamed to the requested file name. openResponse sends a Range request resuming from the
 * temp file's length, falling back to backup URLs and a limited timeout retry, and writeResponse
 * appends the body and checks the final size. Two static queues guarded by the static lock are
 * shared by all instances: pendingQueue holds requests being fetched, activeQueue those accepted
 * but not yet downloaded successfully. Callbacks run on the background thread.
 */
package com.ss.android.saveu.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import b.aa;
import b.ab;
import b.v;
import b.y;

import com.bytedance.common.utility.c_2;
import com.bytedance.frameworks.baselib.network.c.e_2;
import com.ss.android.saveu.SaveuManager;
import com.ss.android.saveu.SaveuStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask extends AsyncTask<DownloadRequest, Integer, Integer> {

    private static final String TAG = "c";
    /**
     * Shared by every instance and created lazily under lock; entries match through
     * DownloadRequest.equals, that is by URL and directory.
     */
    private static Queue<DownloadRequest> activeQueue;
    private static Queue<DownloadRequest> pendingQueue;
    private RetryStrategy retryPolicy;
    protected Context context;
    private static Object lock = new Object();
    // next backup url index used when downloading
    private int backupUrlIndex = 0;

    public DownloadTask(Context context) {
        this.context = context;
        retryPolicy = new RetryPolicy();
    }

    /**
     * Returns -1 for a null, empty or incomplete request, 1 when it is skipped (already fetching,
     * vetoed, or not on Wi-Fi without allowMobile), and 0 once a fetch was attempted, with the
     * outcome reported only through the callback.
     */
    protected Integer download(DownloadRequest... requests) {
        if (requests == null || requests.length == 0 || requests[0] == null) {
            return -1;
        }

        DownloadRequest request = requests[0];
        if (TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getDownloadDir())) {
            return -1;
        }

        synchronized (lock) {
            if (pendingQueue == null) {
                pendingQueue = new LinkedList<>();
            }

            // A request equal to one already being fetched returns 1 before any network work.
            if (pendingQueue.contains(request)) {
                return 1;
            }
        }

        List<DownloadInterceptor> interceptors = request.getInterceptors();
        if (interceptors != null && interceptors.size() > 0) {
            for (DownloadInterceptor interceptor : interceptors) {
                if (interceptor.shouldSkip()) {
                    return 1;
                }
            }
        }

        synchronized (lock) {
            if (activeQueue == null) {
                activeQueue = new LinkedList<>();
            }

            // activeQueue is filled before the network check, so a request skipped for lack of
            // Wi-Fi stays in it; only a successful download removes it.
            if (!activeQueue.contains(request)) {
                activeQueue.add(request);
            }
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        // An exception here leaves ni null, which counts as not Wi-Fi, so the download then goes
        // on only when allowMobile is set.
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isWiFiNet = ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
        boolean allowMobile = request.isAllowMobile();
        if (!isWiFiNet && !allowMobile) {
            return 1;
        }

        synchronized (lock) {
            pendingQueue.add(request);
        }

        DownloadCallback callback = request.getDownloadCallback();
        if (callback != null) {
            callback.onDownloadStart();
        }

        boolean success = false;
        try {
            // download_start is reported only when no .tmp file named from c_2.b of the package
            // name bytes exists in the directory; any exception in this block is swallowed and
            // leaves success false.
            String downloadFileName = c_2.b(request.getPackageName().getBytes()) + ".tmp";
            if (!new File(request.getDownloadDir(), downloadFileName).exists()) {
                reportMonitor(request.getDownloadFilename(), "download_start");
            }
            aa response = openResponse(request);
            success = writeResponse(request, response, isWiFiNet);
        } catch (Exception ignored) {
        }

        synchronized (lock) {
            // Removed whatever the outcome, so a later task can try the same request again.
            pendingQueue.remove(request);
        }

        if (success) {
            reportMonitor(request.getDownloadFilename(), "download_success");

            synchronized (lock) {
                if (activeQueue != null && activeQueue.contains(request)) {
                    activeQueue.remove(request);
                }
            }

            if (callback != null) {
                callback.onDownloadSuccess(new File(request.getDownloadDir(), request.getDownloadFilename()));
            }
        } else {
            if (callback != null) {
                callback.onDownloadFailed(-1, "network / io exception");
            }
        }

        return 0;
    }

    /**
     * Returns the .tmp file in the download directory named from c_2.b of the URL bytes, creating
     * parent directories and an empty file when absent, or null on a blank URL or directory or any
     * exception; after a switch to a backup URL it points at a different temp file.
     */
    private File prepareTempFile(DownloadRequest request) {
        if (TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getDownloadDir())) {
            return null;
        }

        File file;
        try {
            String downloadFileName = c_2.b(request.getUrl().getBytes()) + ".tmp";
            file = new File(request.getDownloadDir(), downloadFileName);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * Any exception from call.a() first moves to the next backup URL in list order via the
     * task-wide backupUrlIndex; once backups run out, a timeout retries the same URL while
     * retryPolicy allows, other exceptions are rethrown, and a spent retry budget returns null,
     * which writeResponse treats as failure.
     */
    private aa openResponse(DownloadRequest request) throws Exception {
        while (true) {
            v.a_2 builder = new v.a_2();
            builder.a(15000L, TimeUnit.MILLISECONDS);
            builder.b(15000L, TimeUnit.MILLISECONDS);

            v client = builder.a(true).a();
            // The temp length becomes the Range start: 5000 bytes on disk gives bytes=5000-, and a
            // null temp file gives bytes=0-.
            File tmpFile = prepareTempFile(request);
            long already = 0;
            if (tmpFile != null) {
                already = tmpFile.length();
            }

            // resume from the bytes already in the temp file
            y.a_2 requestBuilder = new y.a_2()
                    .b("Range", "bytes=" + already + "-")
                    .a(request.getUrl());

            String userAgent = e_2.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                requestBuilder.a("User-Agent", userAgent + " okhttp/3.4.1.4");
            }

            b.e call = client.a(requestBuilder.a());

            aa resp = null;
            try {
                resp = call.a();
            } catch (Exception ex) {
                List<String> backups = request.getBackupUrls();
                //找到了备用ip url
                if (backups != null && backups.size() > 0 && backups.size() > (backupUrlIndex)) {
                    String backUrl = backups.get(backupUrlIndex);
                    //set request url
                    request.setUrl(backUrl);
                    backupUrlIndex++;
                    continue;
                }

                if (ex instanceof SocketTimeoutException || ex instanceof ConnectTimeoutException) {
                    try {
                        // The policy belongs to this task, so at most two timeout retries are
                        // allowed in total, shared across all URLs tried.
                        retryPolicy.retry();
                        continue;
                    } catch (RetryException re) {

                    }
                } else {
                    throw ex;
                }
            }

            return resp;
        }
    }

    /**
     * Returns false when the response is null, b() is neither 200 nor 206, the body is null, the
     * temp file cannot be prepared, the final length differs from the announced size, or any
     * exception occurs.
     */
    private boolean writeResponse(DownloadRequest request, aa okHttpResp,
            boolean isWiFiNet) {
        if (okHttpResp == null || (okHttpResp.b() != 200 && okHttpResp.b() != 206)) {
            return false;
        }

        InputStream inputStream = null;
        RandomAccessFile outputFile = null;
        ab body = okHttpResp.g();
        if (body == null) {
            return false;
        }

        long fileSize;
        int totalSize;
        int totalRead = 0;
        int readSize;
        long progress;
        File outFile;

        try {
            inputStream = body.c();

            fileSize = -1;
            // The total is the text after the slash, e.g. bytes 100-999/1000 gives 1000; with no
            // header or no slash it stays -1 and both size checks below are skipped.
            String contentRange = okHttpResp.a("Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.indexOf("/");
                if (index != -1) {
                    fileSize = Long.parseLong(contentRange.substring(index + 1));
                }
            }

            // Clamped so the int cast below cannot wrap to a negative value.
            if (fileSize > Integer.MAX_VALUE) {
                fileSize = Integer.MAX_VALUE;
            }

            totalSize = (int) fileSize;

            outFile = prepareTempFile(request);
            if (outFile == null) {
                return false;
            }

            outputFile = new RandomAccessFile(outFile, "rw");
            if (okHttpResp.b() == 200) {
                // a full response starts the file over
                outputFile.setLength(0);
            }
            // Writing continues at the end of the file: 0 after the reset for 200, or the bytes
            // kept from earlier attempts for 206.
            outputFile.seek(outFile.length());

            byte[] buffer = new byte[4096];
            while ((readSize = inputStream.read(buffer)) != -1) {
                // totalRead counts only this response's bytes; with 100 bytes kept and bytes
                // 100-999/1000 it tops out at 900, below 1000, so reading ends at end of stream
                // rather than at the break.
                totalRead += readSize;

                outputFile.write(buffer, 0, readSize);

                progress = totalRead;
                reportProgress(request.getDownloadFilename(), progress, totalSize);

                if (totalSize >= 0 && progress >= totalSize) {
                    break;
                }
            }
            long fileLength = outFile.length();
            // The whole file must match the total, as 100 kept plus 900 read gives 1000; on a
            // mismatch the temp file stays, so a later attempt resumes from it.
            if (totalSize >= 0 && fileLength != totalSize) {
                return false;
            }

            //rename file
            File targetFile = new File(request.getDownloadDir(), request.getDownloadFilename());
            outFile.renameTo(targetFile);

            return true;
        } catch (Exception ex) {
            Log.d(TAG, request.getUrl() + "download fail");
            ex.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Strips a trailing .jar and turns dots into underscores, e.g. com.example.plugin.jar becomes
     * com_example_plugin; nothing is sent when either argument is blank or no monitor listener is
     * set.
     */
    private void reportMonitor(String packageName, String monitorKey) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(monitorKey)) {
            return;
        }

        packageName = stripJarSuffix(packageName);
        String pluginName = packageName.replaceAll("\\.", "_");
        if (SaveuManager.getInstance(context).getMonitorListener() != null) {
            SaveuManager.getInstance(context).getMonitorListener().onMonitorEvent(context, pluginName, monitorKey, 0, 0, null);
        }
    }

    private void reportProgress(String packageName, long progress, long max) {
        int total = (int) (SaveuStatus.retryLimit * progress / max);
        if (total < SaveuStatus.statusNone) {
            total = SaveuStatus.statusNone;
        } else if (total >= SaveuStatus.retryLimit) {
            total = SaveuStatus.progressMax;
        }
    }

    private String stripJarSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Cuts at the first .jar, so a.jar.jar and a.jarx.jar both become a.
        if (fileName.endsWith(".jar")) {
            return fileName.substring(0, fileName.indexOf(".jar"));
        }

        return fileName;
    }

    @Override
    protected Integer doInBackground(DownloadRequest[] requests) {
        return download(requests);
    }
}
