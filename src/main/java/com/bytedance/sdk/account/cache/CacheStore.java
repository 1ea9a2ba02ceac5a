/*
 * Gives one shared instance through a nested holder class that is initialised on the first
 * getInstance call.
 */
package com.bytedance.sdk.account.cache;

public class CacheStore implements StoreContract {
    private CacheStore() {
        //单例模式防止外部创建该类
    }

    public static CacheStore getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static final CacheStore instance = new CacheStore();
    }
}
