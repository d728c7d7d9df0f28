/*
 * Payment channels, each with a five-digit code; getPayType maps a code to its channel and uses
 * the NULL constant for anything it does not recognise.
 */
package com.nortalor.beihaigas.enums;

/***
 * 支付类型
 */
public enum PayTypeEnum {
    /**
     * 支付宝直连
     */
    ALI("10001"),
    /**
     * 微信支付直连
     */
    WX("10002"),
    /**
     * 联联支付
     */
    LL("10003"),
    /***
     * 工行E支付
     */
    EPAY("10004"),
    /**
     * 空
     */
    NULL("");

    /**
     * 支付类型编码
     */
    private String code;

    /**
     * 构造
     *
     * @param code 编码
     */
    PayTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 获取编码
     *
     * @return 编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取支付方式枚举类型
     *
     * @param payTypeCode 支付方式编码
     * @return PayTypeEnum
     */
    public static PayTypeEnum getPayType(String payTypeCode) {
        // The null check comes first because a switch on a null String throws. This way null,
        // unknown codes and the empty code all return the NULL constant, so the method never
        // returns a Java null.
        if (payTypeCode == null) {
            return NULL;
        } else {
            switch (payTypeCode) {
                case "10001": {
                    return ALI;
                }
                case "10002": {
                    return WX;
                }
                case "10003": {
                    return LL;
                }
                case "10004": {
                    return EPAY;
                }
                default: {
                    return NULL;
                }

            }

        }
    }
}
