/*
 * Runs an upload on a new background thread and hands the outcome back to the main thread.
 * uploadFile builds the form fields and the header, makes the call through j.getDefault().a, and
 * then posts either the returned string to onSuccess or the thrown exception to onFailure through
 * a main-looper Handler.
 */
package com.draberen.reader.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.common.utility.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File uploads through the app's network client, off the main thread.
 */
public class HttpUtils {

    /** Answered on the main thread. */
    public interface UploadCallback {
        void onSuccess(String response);

        void onFailure(Exception e);
    }

    /**
     * Posts the bytes (base64, form field "file") with their checksum (field "checksum"); their
     * type goes in the "X-File-Type" header.
     */
    public static void uploadFile(final String url, final byte[] data, final UploadCallback callback,
                                  final String mimeType, final String checksum) {
        // The Handler is created on the calling thread but bound to the main looper, so the
        // callbacks run on the UI thread whichever thread calls uploadFile.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Pair<String, String>> form = new ArrayList<>();
                // NO_WRAP keeps the base64 text on a single line, without the line breaks the
                // default flags add.
                form.add(new Pair<>("file", Base64.encodeToString(data, Base64.NO_WRAP)));
                form.add(new Pair<>("checksum", checksum));
                Map<String, String> headers = new HashMap<>();
                headers.put("X-File-Type", mimeType);
                try {
                    final String response = j.getDefault().a(url, form, headers, null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the call, checked or unchecked, reaches onFailure;
                    // callback must not be null, because both branches call it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "avatar-upload").start();
    }
}
