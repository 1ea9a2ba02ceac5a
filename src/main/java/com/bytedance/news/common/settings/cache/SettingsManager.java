/*
 * Keeps settings objects keyed by their interface type. On refresh it pushes new settings data
 * into each one, then caches the data's token and the data itself under the source's id.
 */
package com.bytedance.news.common.settings.cache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsManager {
    private final ConcurrentHashMap<Class<? extends ISettings>, ISettings> settingsMap = new ConcurrentHashMap(16);
    private final ConcurrentHashMap<Class<? extends ISettings>, Object> extraSettingsMap = new ConcurrentHashMap(16);

    /**
     * Synchronized so concurrent refreshes cannot interleave updates and cache writes. The
     * concurrent map lets this loop run while other threads change entries without throwing.
     */
    public synchronized void refreshSettings(@NonNull SettingsData settingsParams, @NonNull SettingsConfig settingsSource) {
        Iterator iterator = settingsMap.values().iterator();

        while(iterator.hasNext()) {
            ISettings settings = (ISettings)iterator.next();
            settings.updateSettings(settingsParams);
        }

        Context context = SettingsGlobals.getContext();
        TokenCache.getInstance(context).saveToken(settingsParams.getToken(), settingsSource.getId());
        SettingsDataCache.getInstance(context).saveSettingsData(settingsParams, settingsSource.getId());
    }
}
