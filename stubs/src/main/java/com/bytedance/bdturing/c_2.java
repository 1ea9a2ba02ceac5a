// Stand-in for the captcha SDK's config: app and device data, region; built by a_2.
package com.bytedance.bdturing;

import android.content.Context;

import org.json.JSONObject;

public class c_2 {
    private String appId;
    private String appName;
    private String appVersion;
    private String language;
    private String channel;
    private String deviceId;
    private String installId;
    private int challengeCode;
    private b_2 region;
    private Context context;

    public enum b_2 {
        REGION_CHINA
    }

    public c_2 b(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public c_2 a(String installId) {
        this.installId = installId;
        return this;
    }

    public c_2 c(int challengeCode) {
        this.challengeCode = challengeCode;
        return this;
    }

    /** The page settings for a verification type; this stand-in holds none. */
    public JSONObject getSettings(int verifyType) {
        return new JSONObject();
    }

    public static class a_2 {
        private final c_2 config = new c_2();

        public a_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 c(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public a_2 d(String language) {
            config.language = language;
            return this;
        }

        public a_2 e(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 f(String installId) {
            config.installId = installId;
            return this;
        }

        public a_2 g(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public a_2 a(b_2 region) {
            config.region = region;
            return this;
        }

        public c_2 a(Context context) {
            config.context = context;
            return config;
        }
    }
}
