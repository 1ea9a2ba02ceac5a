/*
 * Converts a CountryCodeHolder to and from a JSON object with a single "country_code" key. Either
 * direction returns null instead of throwing when the input is null, empty or unparseable, and
 * prints the stack trace on failure.
 */
package com.bytedance.sdk.account.country;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 国家码数据转换
 */
public class CountryCodeJson {

    private static final String KEY_COUNTRY_CODE = "country_code";

    /**
     * Returns null for a null model; a holder whose code is null serializes to "{}", and a code of
     * 86 gives {"country_code":86}.
     */
    public static String toJson(CountryCodeHolder model) {
        if (model != null) {
            try {
                Integer countryCode = model.getCountryCode();

                JSONObject object = new JSONObject();
                if (countryCode!= null) {
                    object.put(KEY_COUNTRY_CODE, countryCode);
                }

                return object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static CountryCodeHolder fromJson(String json) {
        try {
            // A null or empty string skips parsing and falls through to return null.
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                String key;
                CountryCodeHolder countryCodeHolder = new CountryCodeHolder();

                // 只解析 json 中的第一个字段
                if (iterator.hasNext()) {
                    key = iterator.next();
                    if (!TextUtils.isEmpty(key))
                        switch (key) {
                            case KEY_COUNTRY_CODE:
                                // optInt yields 0 when the value is not a number, so such input
                                // gives a code of 0, not null.
                                countryCodeHolder.setCountryCode(object.optInt(key));
                                break;

                            default:
                                break;
                        }
                }

                return countryCodeHolder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
