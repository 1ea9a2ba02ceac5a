package com.bytedance.sdk.account.cache;

/**
 * 登录历史的一些存储限制
 */
public class CacheLimits {
    //数据库默认缓存的最大数量，登录信息配置中提供该值时优先使用配置值
    public static int defaultMaxCache = 30;
}
