/*
 * Enumerates transaction states, each pairing a string code with a Chinese label, and maps a code
 * back to its constant.
 */
package com.nortalor.beihaigas.enums;

public enum TranStatusEnums {

    UNPAYED("0", "未支付"), FINISHED("1", "交易完成"), CANCELLED("2", "交易取消"), PAYED_UNFINISHED("3", "已付款待执行"), REFUNDING("4", "退款中"), REFUNDED("5", "已退款"), UNKNOW("9999", "未知"),;

    private String code;
    private String name;

    private TranStatusEnums(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument; an unknown or null code yields null, not UNKNOW.
     */
    public static TranStatusEnums ofCode(String code) {
        for (TranStatusEnums tse : TranStatusEnums.values())
            if (tse.getCode().equals(code)) return tse;
        return null;
    }

}
