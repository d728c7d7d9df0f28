/*
 * Business types, each with a seven-digit code returned by code(); ofBizCode turns a code back
 * into its constant, with NONE as the fallback.
 */
package com.nortalor.beihaigas.enums;

/***
 * 业务类型
 */
public enum BizTypeEnum {
    /**
     * IC卡类
     */
    IC("1000001"),
    /**
     * 物联网类
     */
    IOT("1000002"),
    /**
     * 水类
     */
    WATER("1000003"),
    /**
     * 电类
     */
    ELECTRICITY("1000004"),
    /**
     * 通讯类
     */
    TELEPHONE("1000005"),
    /**
     * IC卡
     * ESLINK客户通
     */
    ESLINKIC_IC("1000006"),
    /**
     * 机身码
     */
    JUSHIHUI("1000007"),
    /**
     * 账单缴费
     * ESLINK客户通
     */
    ESLINKIC_MEC("1000008"),
    /**
     * 代码表充值业务
     */
    SELTAZA_CODE("1000009"),
    /**
     * 金融
     */
    FINANCE("1000011"),
    /**
     * 缺省
     */
    NONE(""),
    /**
     * 物联网业务
     */
    SELTAZA_IOT("1000010");
    private String code = "";

    private BizTypeEnum(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * 根据BizType的code，获取对应的BizType
     *
     * @param bizCode BizType的value
     * @return BizType
     */
    public static BizTypeEnum ofBizCode(String bizCode) {
        // FINANCE's code 1000011 has no case, so it comes back as NONE, as does NONE's own empty
        // code. Case order does not affect the result. A null argument throws
        // NullPointerException.
        switch (bizCode) {
            case "1000001": {
                return IC;
            }
            case "1000002": {
                return IOT;
            }
            case "1000003": {
                return WATER;
            }
            case "1000004": {
                return ELECTRICITY;
            }
            case "1000005": {
                return TELEPHONE;
            }
            case "1000006": {
                return ESLINKIC_IC;
            }
            case "1000010": {
                return SELTAZA_IOT;
            }
            case "1000007": {
                return JUSHIHUI;
            }
            case "1000008": {
                return ESLINKIC_MEC;
            }
            case "1000009": {
                return SELTAZA_CODE;
            }
            default: {
                return NONE;
            }
        }
    }
}
