/*
 * Holds the parameters of one download, filled in through the nested Builder and read by
 * DownloadTask. build() copies the Builder's fields into a new request, and afterwards only the
 * URL can change, which DownloadTask does when it falls back to a backup URL. Equality and hashing
 * use only the URL and the download directory, so DownloadTask's static queues treat any two
 * requests with the same pair as the same download.
 */
package com.ss.android.saveu.download;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {

    private String url;
    private String packageName;
    private List<String> backupUrls;
    private String downloadFilename;
    private boolean allowMobile;
    private String downloadDir;
    /**
     * Always non-null, so getInterceptors never returns null even when the builder added none.
     */
    private List<DownloadInterceptor> interceptors = new ArrayList<>();
    private DownloadCallback downloadCallback;
    private int upperBoundWhenMobile;

    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.downloadFilename = builder.downloadFilename;
        this.downloadDir = builder.downloadDir;
        this.allowMobile = builder.allowMobile;
        // The interceptors are copied into this request's own list, so ones added to the builder
        // after build() do not reach it; backupUrls, by contrast, keeps the builder's list itself.
        if (builder.interceptors != null) {
            this.interceptors.addAll(builder.interceptors);
        }
        this.downloadCallback = builder.downloadCallback;
        this.upperBoundWhenMobile = builder.upperBoundWhenMobile;
        this.backupUrls = builder.backupUrls;
        this.packageName = builder.packageName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * DownloadTask calls this to switch to a backup URL; because equals and hashCode read url, the
     * request compares differently after the call.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadFilename() {
        return downloadFilename;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public boolean isAllowMobile() {
        return allowMobile;
    }

    public List<DownloadInterceptor> getInterceptors() {
        return interceptors;
    }

    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public int getUpperBoundWhenMobile() {
        return upperBoundWhenMobile;
    }

    @Override
    public boolean equals(Object o) {
        // Only url and downloadDir count, so two requests for the same URL and directory are equal
        // even with different file names or callbacks.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DownloadRequest request = (DownloadRequest) o;

        if (url != null ? !url.equals(request.url) : request.url != null) {
            return false;
        }
        return downloadDir != null ? downloadDir.equals(request.downloadDir) : request.downloadDir == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals using the multiplier 31; a null field adds 0, so
        // a request with both null hashes to 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (downloadDir != null ? downloadDir.hashCode() : 0);
        return result;
    }

    public static class Builder {

        private String url;
        private String packageName;
        private List<String> backupUrls;
        private String downloadFilename;
        private boolean allowMobile;
        private String downloadDir;
        private List<DownloadInterceptor> interceptors;
        private DownloadCallback downloadCallback;
        private int upperBoundWhenMobile;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder backupUrls(List<String> backupUrls) {
            this.backupUrls = backupUrls;
            return this;
        }

        public Builder downloadFilename(String filename) {
            this.downloadFilename = filename;
            return this;
        }

        public Builder addInterceptor(DownloadInterceptor interceptor) {
            // The list is created on first use, so a builder with no interceptors passes null and
            // the request constructor skips the copy.
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }

            this.interceptors.add(interceptor);
            return this;
        }

        public Builder downloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public Builder downloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public Builder allowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
