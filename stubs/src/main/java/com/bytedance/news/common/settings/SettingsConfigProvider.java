// Stand-in for the settings SDK's config hook, which the app implements and declares in
// META-INF/services (SettingsConfigProviderImpl).
package com.bytedance.news.common.settings;

public interface SettingsConfigProvider {
    b_2 getConfig();

    c_2 getLazyConfig();
}
