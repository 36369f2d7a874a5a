// Stand-in for the TTW channel SDK's payment result.
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public String money;
    public String msg;

    public PaymentCallbackInfo(String money, String msg) {
        this.money = money;
        this.msg = msg;
    }
}
