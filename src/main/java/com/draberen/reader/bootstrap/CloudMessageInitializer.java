/*
 * Initializes the cloud message component with the application context and installs a log consumer
 * that reports whether log files were obtained.
 */
package com.draberen.reader.bootstrap;

import android.support.annotation.NonNull;

import com.draberen.reader.ReaderApplication_;

import java.util.List;

public class CloudMessageInitializer {

    public static void init() {
        com.monitor.cloudmessage.a_2.a(ReaderApplication_.getContext());
        com.monitor.cloudmessage.a_2.setAlogConsumerSafely(new com.monitor.cloudmessage.a.b_2() {
            private List<String> alogFiles;
            @NonNull
            public com.monitor.cloudmessage.b.a_2 a() {
                // Success requires alogFiles to hold at least one entry; a null or empty list
                // yields a failure result with the message "alog file not get".
                boolean isSuccess = alogFiles != null && alogFiles.size() > 0;
                return com.monitor.cloudmessage.b.a_2.a(isSuccess, isSuccess ? "" : "alog file not get", null);
            }
        });
    }

}
