/*
 * Keeps one config per class key in a concurrent map. register ignores a null config and replaces
 * any earlier config for the same key, and get returns null for a class that was never registered.
 */
package com.bytedance.sdk.account.registry;

import com.bytedance.sdk.account.config.BaseConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置注册中心
 */
public class ConfigRegistry {
    private static Map<Class, BaseConfig> configs = new ConcurrentHashMap<>();

    public static <T extends BaseConfig> void register(Class<T> clazz, BaseConfig config) {
        if (config != null) {
            configs.put(clazz, config);
        }
    }

    public static <T extends BaseConfig> T get(Class<T> clazz) {
        return (T) configs.get(clazz);
    }
}
