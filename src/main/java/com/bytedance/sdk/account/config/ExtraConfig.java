package com.bytedance.sdk.account.config;

/**
 * 额外的配置
 */
public interface ExtraConfig extends BaseConfig {
}
