package com.draberen.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: environment, network, navigation, permissions, text checks, signing
 * and the article actions several screens offer.
 */
public class CommonUtils {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[^\\p{L}\\p{N}_]");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;
    private static final int USERNAME_MAX = 20;

    /**
     * Must stay the same as ReaderApi.signParams: the secret, the sorted "&key=value" pairs, then
     * SIGN_RULE, hashed twice.
     */
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    private static final String SIGN_RULE = "&SIGN_SECRET_PLACEHOLDER";

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isRapidClick() {
        return ClickThrottle.isThrottled();
    }

    public static int dpToPx(Context context, int dp) {
        return CommonHelper.dpToPx(context, dp);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return isListEmpty(list);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- text checks

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    /**
     * The SMS login code: four digits.
     */
    public static boolean endsWithFourDigits(String code) {
        return code != null && code.matches("\\d{4}");
    }

    /**
     * Keeps letters, digits and '_' of any script.
     */
    public static String removeInvalidCharacters(String text) {
        return text == null ? "" : INVALID_NAME_CHARS.matcher(text).replaceAll("");
    }

    public static boolean isValidUsername(String name) {
        return name != null && name.length() > 0 && name.length() <= USERNAME_MAX
                && !INVALID_NAME_CHARS.matcher(name).find();
    }

    // ---- signing

    /**
     * Lowercase hex md5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the site, the article and the request time (seconds) the way ReaderApi signs its
     * parameter maps.
     */
    public static String generateSign(String site, String article, String time) {
        Map<String, Object> params = new TreeMap<>();
        params.put("site", site);
        params.put("article", article);
        params.put("time", time);
        StringBuilder builder = new StringBuilder(SIGN_SECRET);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue() == null ? "" : entry.getValue();
            builder.append("&").append(entry.getKey()).append("=").append(value);
        }
        return md5(md5(builder.toString() + SIGN_RULE));
    }

    // ---- files

    /**
     * The size of a folder and everything under it, e.g. "12.3M", or "512K" below one megabyte.
     */
    public static String formatFileSize(File dir) {
        long size = sizeOf(dir);
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
