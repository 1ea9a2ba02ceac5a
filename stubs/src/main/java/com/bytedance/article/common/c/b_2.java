// Stand-in for the ByteDance network client (com.bytedance.article.common.c.b_2): real HTTP with
// HttpURLConnection. When the system property reader.server is set (e.g. http://127.0.0.1:8080),
// every request to an https://*.example host goes to that server instead, path and query kept.
package com.bytedance.article.common.c;

import android.util.Pair;

import com.bytedance.common.utility.j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_2 extends j {

    private static final Pattern EXAMPLE_HOST = Pattern.compile("^https://[^/?#]*\\.example(?::\\d+)?(?=[/?#]|$)");

    @Override
    public String a(String url) throws Exception {
        return a(url, null, null);
    }

    @Override
    public String a(String url, Map<String, String> headers, Object extra) throws Exception {
        HttpURLConnection conn = open(url, headers);
        return read(conn);
    }

    @Override
    public String a(String url, List<Pair<String, String>> form, Map<String, String> headers, Object extra)
            throws Exception {
        StringBuilder body = new StringBuilder();
        if (form != null) {
            for (Pair<String, String> pair : form) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.first, "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.second == null ? "" : pair.second, "UTF-8"));
            }
        }
        HttpURLConnection conn = open(url, headers);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        byte[] bytes = body.toString().getBytes("UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return read(conn);
    }

    /** The URL the request really goes to: https://*.example is sent to reader.server when set. */
    static String target(String url) {
        String server = System.getProperty("reader.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        Matcher m = EXAMPLE_HOST.matcher(url);
        if (!m.find()) {
            return url;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(m.end());
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new com.bytedance.frameworks.baselib.network.c.b.b_2(status, "HTTP " + status + " for " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
