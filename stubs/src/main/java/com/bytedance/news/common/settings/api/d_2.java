// Stand-in for the settings SDK's settings data: the app settings JSON.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class d_2 {
    private final JSONObject appSettings;

    public d_2(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }
}
