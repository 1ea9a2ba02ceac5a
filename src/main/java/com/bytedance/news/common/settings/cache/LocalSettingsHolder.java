/*
 * Keeps a thread-safe map from local settings interface types to their instances, with initial
 * capacity 16.
 */
package com.bytedance.news.common.settings.cache;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import java.util.concurrent.ConcurrentHashMap;

public class LocalSettingsHolder {
    private final ConcurrentHashMap<Class<? extends ILocalSettings>, ILocalSettings> localSettings = new ConcurrentHashMap(16);
}
