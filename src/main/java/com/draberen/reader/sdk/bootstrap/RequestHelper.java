/*
 * Adapts the account SDK's request calls to the app's network client. Each execute method turns
 * the SDK's header list into a map and, for posts, its parameters into name/value pairs. It then
 * hands them to j.getDefault().a and wraps the returned text with reply. Uploads read the whole
 * file into memory and send it Base64-encoded among the form fields. Every wrapped reply reports
 * status 200 and no headers, whatever the server sent.
 */
package com.draberen.reader.sdk.bootstrap;

import android.util.Base64;
import android.util.Pair;

import com.bytedance.common.utility.j;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.u;
import com.ss.android.b.a.a.e;
import com.ss.android.b.a.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account SDK's requests, sent through the app's network client. The body is the reply text;
 * a failed request throws (a non-2xx reply with its status code).
 */
public class RequestHelper {

    public static u<String> executeGet(int serviceType, String url, List<b_2> headers) throws Exception {
        String body = j.getDefault().a(url, toMap(headers), null);
        return reply(url, body);
    }

    public static u<String> executePost(int serviceType, String url, List<e> params, List<b_2> headers) throws Exception {
        List<Pair<String, String>> form = new ArrayList<>();
        // A null parameter list sends an empty form.
        if (params != null) {
            for (e param : params) {
                form.add(new Pair<>(param.getName(), param.getValue()));
            }
        }
        String body = j.getDefault().a(url, form, toMap(headers), null);
        return reply(url, body);
    }

    /**
     * Posts the parameters with the file as the form field "file" (Base64) and its type as "mime".
     */
    public static u<String> executeUpload(int serviceType, String url, String mime, String fileName,
                                          Map<String, String> params, Object extra, List<b_2> headers) throws Exception {
        List<Pair<String, String>> form = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(new Pair<>(param.getKey(), param.getValue()));
            }
        }
        // These are added after the caller's parameters, so a parameter also named "mime" or
        // "file" appears twice in the form, with these values last.
        form.add(new Pair<>("mime", mime));
        // NO_WRAP keeps the encoded file free of line breaks inside the field value.
        form.add(new Pair<>("file", Base64.encodeToString(readFile(new File(fileName)), Base64.NO_WRAP)));
        String body = j.getDefault().a(url, form, toMap(headers), null);
        return reply(url, body);
    }

    private static u<String> reply(String url, String body) {
        // The status is always 200 and the header list is empty, so any call that returns without
        // throwing is reported as success, whatever the body says.
        return new u<>(new Response(url, 200), new ArrayList<com.bytedance.retrofit2.a.b_2>(), body);
    }

    private static Map<String, String> toMap(List<b_2> headers) {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (b_2 header : headers) {
                // A repeated header name keeps only its last value, since put replaces the earlier
                // one.
                map.put(header.getName(), header.getValue());
            }
        }
        return map;
    }

    private static byte[] readFile(File file) throws IOException {
        // The whole file is held in one array sized from its length.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // One read may return fewer bytes than asked, so it loops until the array is full or
            // the stream ends, which read signals with a negative count.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
