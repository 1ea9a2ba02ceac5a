// Stand-in for the settings SDK's listener: it gets the app settings after each fetch.
package com.bytedance.news.common.settings;

public interface e {
    void a(com.bytedance.news.common.settings.api.d_2 settings);
}
