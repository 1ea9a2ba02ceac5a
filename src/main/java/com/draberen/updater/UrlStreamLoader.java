/*
 * Opens a URL's stream with up to three attempts and reads a whole stream into a string. Callers
 * open with openStreamWithRetry, read with readString and release with closeQuietly, since neither
 * opening nor reading closes the stream.
 */
package com.draberen.updater;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class UrlStreamLoader {

    /**
     * Returns null for a null or empty URL or when all three attempts fail. The attempts run back
     * to back with no delay.
     */
    public InputStream openStreamWithRetry(String url) {
        InputStream is = null;

        if (!TextUtils.isEmpty(url)) {

            int max = 3;
            for (int i = 0; i < max; i++) {
                is = openUrlStream(url);
                if (is != null) {
                    break;
                }
            }

        }

        return is;
    }

    /**
     * Any exception, including a malformed URL, is logged and turned into null, which the retry
     * loop counts as a failed attempt.
     */
    public InputStream openUrlStream(String url) {
        InputStream is = null;
        try {
            is = new URL(url).openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Reads in 10 KB character chunks until read reports no more data. A null stream gives null
     * rather than an empty string.
     */
    public static String readString(InputStream is, String charset) throws Exception {
        if (is == null) {
            return null;
        }

        StringBuffer sbuffer = new StringBuffer();

        InputStreamReader in = new InputStreamReader(is, charset);

        int maxLen = 10 * 1024;
        char[] temp = new char[maxLen];
        int n;
        while ((n = in.read(temp)) > 0) {
            sbuffer.append(temp, 0, n);
        }
        return sbuffer.toString();
    }

    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // eat
                e.printStackTrace();
            }
        }
    }

}
