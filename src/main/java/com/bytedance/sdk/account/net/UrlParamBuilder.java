/*
 * Builds a URL with a query string from a base URL and ordered parameters. Parameters go into a
 * LinkedHashMap, so buildUrl and buildQuery emit them in insertion order; adding an existing key
 * replaces its value but keeps its first position.
 */
package com.bytedance.sdk.account.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParamBuilder {

    /**
     * 基础 URL
     */
    private String url;

    /**
     * 参数
     */
    private final Map<String, String> params;


    public UrlParamBuilder() {
        params = new LinkedHashMap<>();
        url = null;
    }

    public UrlParamBuilder(String url) {
        params = new LinkedHashMap<>();
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }


    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the builder's own map, so changes to it alter later built URLs.
     */
    public Map<String, String> getParamList() {
        return params;
    }

    /**
     * With no parameters the base URL is returned unchanged, even when null; with an empty base
     * only the query is returned.
     */
    public String buildUrl() {
        if (params.isEmpty()) {
            return url;
        }
        String paramStr = buildQuery(params, "UTF-8");
        if (TextUtils.isEmpty(url)) {
            return paramStr;
        } else {
            // A base that already has a query is extended with "&", otherwise "?" starts one.
            // Example: base "/search" plus q="a b" and n=1 gives "/search?q=a%20b&n=1".
            if (url.indexOf('?') >= 0) {
                return url + "&" + paramStr;
            } else {
                return url + '?' + paramStr;
            }
        }
    }

    /**
     * Builds name=value pairs joined with "&"; a null value gives "name=" with nothing after it.
     */
    public static String buildQuery(final Map<String, String> params, String enc) {
        StringBuilder query = new StringBuilder();
        for (final Map.Entry<String,String> entry : params.entrySet()) {
            String encodedName = encode(entry.getKey(), enc);
            String value = entry.getValue();
            String encodedValue = value != null ? encode(value, enc) : "";
            if (!TextUtils.isEmpty(encodedValue)) {
                // URLEncoder writes spaces as "+" and a literal plus as "%2B", so this swaps only
                // spaces to "%20", and only in values, not names.
                encodedValue = encodedValue.replace("+", "%20");
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(encodedName).append("=").append(encodedValue);
        }
        return query.toString();
    }

    private static String encode(String content, String enc) {
        try {
            // A null encoding falls back to ISO-8859-1; an unknown encoding name is rethrown as an
            // unchecked IllegalArgumentException.
            return URLEncoder.encode(content, (enc == null) ? "ISO-8859-1" : enc);
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}
