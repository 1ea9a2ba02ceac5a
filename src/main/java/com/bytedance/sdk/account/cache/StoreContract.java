package com.bytedance.sdk.account.cache;

/**
 * 数据存储的约定接口，目前没有定义任何方法
 */
public interface StoreContract {

}
