package com.ss.android.pay;

/**
 * One payment flow; onResult receives the raw result code.
 */
public interface PaySession {
    /**
     * 支付处理完成后，处理支付结果
     *
     * @param result   支付结果码
     */
    void onResult(String result);
}
