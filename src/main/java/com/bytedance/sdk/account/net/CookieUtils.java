/*
 * Reads one cookie value for a site from the WebView CookieManager, returning an empty string when
 * it is absent or lookup fails.
 */
package com.bytedance.sdk.account.net;

import android.text.TextUtils;
import android.webkit.CookieManager;

public final class CookieUtils {

    public static String getCookieValue(String siteUrl, String key) {
        try {
            // The cookie header has the form "name=value; name2=value2", so it is split on ";" and
            // then on "=".
            String cookies = CookieManager.getInstance().getCookie(siteUrl);
            if (!TextUtils.isEmpty(cookies)) {
                String[] allCookie = cookies.split(";");
                for (String single : allCookie) {
                    if (!TextUtils.isEmpty(single)) {
                        String[] kv = single.split("=");
                        if (kv.length >= 2) {
                            // Names are trimmed and matched case-insensitively, so for "sid=abc;
                            // lang=en" the key "LANG" returns "en"; the value itself is not
                            // trimmed.
                            if (kv[0] != null && kv[0].trim().equalsIgnoreCase(key)) {
                                return kv[1];
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

}
