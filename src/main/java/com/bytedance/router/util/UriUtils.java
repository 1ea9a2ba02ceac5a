/*
 * Parses URL strings with android.net.Uri to strip query and fragment, test whether a URL is
 * hierarchical, and collect query parameters. Each method parses its input on its own and answers
 * an opaque URI with null or an empty result.
 */
package com.bytedance.router.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UriUtils {
    /**
     * Drops the scheme but keeps authority and path, so a schemed URL with host h, path /a and
     * query b=1 becomes //h/a. Input with no scheme is returned whole, query included.
     */
    public static String toSchemeRelativeUrl(String url) {
        Uri uri = Uri.parse(url);

        if (!uri.isHierarchical()) {
            return null;
        }

        if (!TextUtils.isEmpty(uri.getScheme())) {
            return "//" + uri.getAuthority() + uri.getPath();
        }

        return url;
    }

    /**
     * Unlike toSchemeRelativeUrl, keeps the scheme and also rebuilds scheme-less input, so query
     * and fragment are dropped in both branches.
     */
    public static String normalizeUrl(String url) {
        Uri uri = Uri.parse(url);

        if (!uri.isHierarchical()) {
            return null;
        }

        if (!TextUtils.isEmpty(uri.getScheme())) {
            return new StringBuilder(uri.getScheme()).append("://").append(uri.getAuthority()).append(uri.getPath()).toString();
        } else {
            return "//" + uri.getAuthority() + uri.getPath();
        }
    }

    public static boolean isHierarchicalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical();
    }

    /**
     * Empty or opaque input gets an immutable empty map, and only the empty case is logged;
     * otherwise a fresh HashMap is returned. For a repeated key such as a=1&a=2 only the first
     * value, 1, is kept, and empty names are skipped.
     */
    public static Map<String, String> getQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLog.error("Slice url params but the url is null!!!");
            return Collections.emptyMap();
        }

        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return Collections.emptyMap();
        }

        Iterator<String> iterator = uri.getQueryParameterNames().iterator();
        Map<String, String> params = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = uri.getQueryParameter(key);
            value = value == null ? "" : value;
            params.put(key, value);
        }
        return params;
    }

}
