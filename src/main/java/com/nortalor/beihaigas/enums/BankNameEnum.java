/*
 * Bank constants, each holding an eight-digit bank code; ofBankCode maps a code back to its
 * constant, and DEFAULT_BANK, with an empty code, stands for any unrecognised code.
 */
package com.nortalor.beihaigas.enums;

/***
 * 银行代码
 */
public enum BankNameEnum {
    /**
     * 光大银行
     */
    CEB("03030000"),
    /**
     * 招商银行
     */
    CMB("03080000"),
    /**
     * 工商银行
     */
    ICBC("01020000"),
    /**
     * 建设银行
     */
    CBC("01050000"),
    /**
     * 农业银行
     */
    ABC("01030000"),
    /**
     * 中信银行
     */
    CITIC("03020000"),
    /**
     * 中国银行
     */
    BC("01040000"),
    /**
     * 浦发银行
     */
    SPDB("03100000"),
    /**
     * 交通银行
     */
    CTB("03010000"),
    /**
     * 兴业银行
     */
    CIB("03090000"),
    /**
     * 默认
     */
    DEFAULT_BANK("");
    private String value = "";

    private BankNameEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * 根据银行编码，获取对应的银行
     *
     * @param bankCode 银行编码
     * @return 银行
     */
    public static BankNameEnum ofBankCode(String bankCode) {
        // The cases repeat each constant's code by hand, so a new bank needs both a constant and a
        // case. An unmatched code returns DEFAULT_BANK rather than null, while a null argument
        // throws NullPointerException in the String switch.
        switch (bankCode) {
            case "03030000": {
                return CEB;
            }
            case "03080000": {
                return CMB;
            }
            case "01020000": {
                return ICBC;
            }
            case "01050000": {
                return CBC;
            }
            case "01030000": {
                return ABC;
            }
            case "03020000": {
                return CITIC;
            }
            case "01040000": {
                return BC;
            }
            case "03100000": {
                return SPDB;
            }
            case "03010000": {
                return CTB;
            }
            case "03090000": {
                return CIB;
            }
            default: {
                return DEFAULT_BANK;
            }
        }
    }
}
