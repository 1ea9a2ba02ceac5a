/*
 * Groups the account settings sources. CacheConfig reads the max_cache limit from the JSON
 * returned by getLoginInfoConfig.
 */
package com.bytedance.sdk.account.config;

import org.json.JSONObject;

/**
 * 账号相关的配置
 */
public interface AccountConfig extends BaseConfig {
    String getAccountSettingsConfig();

    JSONObject getThirdPartyConfig();

    JSONObject getLoginInfoConfig();

    JSONObject getOnekeyLoginConfig();
}
