// Stand-in for the log SDK's server addresses. No log server exists here, so none is called.
package com.ss.android.common.applog;

public class UrlConfig {
    public static final UrlConfig CHINA = new UrlConfig(
            new String[]{"https://log.applog.example/service/2/app_log/"},
            new String[]{"https://rtlog.applog.example/service/2/app_log/"},
            new String[]{"https://device.applog.example/service/2/device_register/"},
            "https://device.applog.example/service/2/app_alert_check/",
            "https://log.applog.example/service/2/log_settings/",
            new String[]{"https://log.applog.example/service/2/app_log/"},
            "https://log.applog.example/service/2/log_settings/",
            "https://profile.applog.example");

    public UrlConfig(String[] sendUrls, String[] realTimeUrls, String[] registerUrls, String alertCheckUrl,
                     String settingsUrl, String[] successSendUrls, String configUrl, String profileUrl) {
    }
}
