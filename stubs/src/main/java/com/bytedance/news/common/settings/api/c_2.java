// Stand-in for the settings SDK's A/B version hook, which the app implements (AbSdkVersionSetter).
package com.bytedance.news.common.settings.api;

public interface c_2 {
    void setAbSDKVersion(String versions);
}
