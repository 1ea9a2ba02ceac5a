/*
 * Receives a pay outcome; WXPaySession passes 0, -1 or -2 plus the raw code string.
 */
package com.ss.android.pay;

public interface PayResultCallback {
    void onPayResult(int result, String info);
}
