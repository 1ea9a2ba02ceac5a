/*
 * Reads the login-history cache limit from the login-info JSON of the registered AccountConfig. It
 * falls back to the CacheLimits default when the JSON or its max_cache key is absent.
 */
package com.bytedance.sdk.account.cache;

import com.bytedance.sdk.account.config.AccountConfig;
import com.bytedance.sdk.account.registry.ConfigRegistry;

import org.json.JSONObject;

public class CacheConfig {
    public static String maxCacheKey = "max_cache";

    public static int getMaxCacheNumber() {
        JSONObject json = ConfigRegistry.get(AccountConfig.class).getLoginInfoConfig();

        int number = CacheLimits.defaultMaxCache;

        if (json != null) {
            number = json.optInt(maxCacheKey, CacheLimits.defaultMaxCache);
        }
        // A negative configured value such as -5 is clamped to 0.
        return number < 0 ? 0 : number;
    }

}
