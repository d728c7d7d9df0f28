/*
 * Enumerates the states of a payment-and-charge query; each constant carries a Chinese display
 * label returned by getName.
 */
package com.nortalor.beihaigas.enums;

public enum QueryStatusEnum {

    CheckPay("开始查询"),
    PayFail("支付失败"),
    ChargeFail("充值失败"),
    ChargeSucc("充值成功"),
    PayUnknow("未知"),
    Refunding("退款中"),
    Refunded("已退款")
    ;

    private String name;
    private QueryStatusEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
