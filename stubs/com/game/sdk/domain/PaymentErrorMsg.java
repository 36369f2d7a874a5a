// Stand-in for the TTW channel SDK's payment error.
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public String money;

    public PaymentErrorMsg(int code, String msg, String money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
