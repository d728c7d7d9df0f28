/*
 * Payment states, each with a numeric code string and a display name; ofCode finds a state by its
 * code.
 */
package com.nortalor.beihaigas.enums;

/**
 * 交易状态
 */
public enum PayStatusEnum {
    /**
     * 成功
     */
    SUCCESS("1","成功"),
    /**
     * 待付款
     */
    UNPAY("0","待付款"),
    /**
     * 支付失败
     */
    FAIL("-1","支付失败"),
    /**
     * 退款中
     */
    REFUNDING("3","退款中"),
    /**
     * 已退款
     */
    REFUNDED("4","已退款"),
    /**
     * 支付中
     */
    PAYING("2","支付中");

    PayStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 编码
     */
    private String code ;
    /**
     * 名称
     */
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }


    public static PayStatusEnum ofCode(String code){
        // A linear scan in declaration order; the codes are unique, so at most one constant
        // matches. An unknown or null code returns null, because equals(null) is false for each
        // literal code.
        for (PayStatusEnum value : PayStatusEnum.values()) {
            if(value.getCode().equals(code)){
                return value;
            }
        }
        return null;
    }

}
