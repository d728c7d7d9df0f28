/*
 * Activity types, each holding a three-digit code string that value() returns.
 */
package com.nortalor.beihaigas.enums;

/**
 * 活动类型
 */
public enum ActivityEnum {
    //红包分享
    SHARERED("000"),
    //春节红包抢夺
    SPRINGFESTIVALRED("001");
    private String value = "";

    private ActivityEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }


}
