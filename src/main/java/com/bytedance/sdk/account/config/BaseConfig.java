package com.bytedance.sdk.account.config;

/**
 * 所有配置类的基类
 */
public interface BaseConfig {
}
