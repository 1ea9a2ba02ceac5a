// Stand-in for the settings SDK's fetcher, which the app implements (SettingsFetcher).
package com.bytedance.news.common.settings.api;

public interface a_2 {
    b_2 a();
}
