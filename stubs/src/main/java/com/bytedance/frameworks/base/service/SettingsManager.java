// Stand-in for the SDK's com.bytedance.frameworks.base.service.SettingsManager: the registry of
// server-side settings objects. No settings service runs here, so nothing is registered and
// callers keep their defaults.
package com.bytedance.frameworks.base.service;

public class SettingsManager {

    public static <T> T obtain(Class<T> settingsClass) {
        return null;
    }
}
