/*
 * Order data held by a pay session; prepayId identifies a WX pay order.
 */
package com.ss.android.pay;

public class PayOrder {
    /**
     * 微信支付订单的预支付码
     */
    public String prepayId;
}
