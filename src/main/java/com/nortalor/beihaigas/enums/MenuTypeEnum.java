package com.nortalor.beihaigas.enums;

/**
 * Menu entries, each with a code and a display name; ofCode finds the entry by its code, and
 * MeterTypeEnum.ofMenuType uses these entries to choose which meter types a menu lists.
 */
public enum MenuTypeEnum {
    /**
     * 账户绑定(显示未绑定的表)
     */
    E_ACCOUNT_BIND("1002", "账户绑定"),
    /**
     * 自报表读数（显示已绑定的机械表)
     */
    E_UPDATE_METER("1402", "自报表读数"),
    /**
     * 欠费缴纳（显示已绑定的机械表)
     */
    E_ARREARS_PAY("1102", "欠费缴纳"),
    /**
     * IC卡购气(显示已绑定的IC卡表)
     */
    E_IC_CHARGE("1007", "IC卡购气"),
    /**
     * 服务申报（显示所有已绑定的表)
     */
    E_SERVICE_DECLARE("1501", "服务申报"),
    /**
     * 在线客服
     */
    E_CUSTOMER_SERVICE("1601", "在线客服"),
    /**
     * 服务网点
     */
    E_SERVICE_NET("1702", "服务网点"),
    /**
     * 代码表充值
     */
    E_CODE_CHARGE("ICF61", "代码表充值"),
    /**
     * 物联网充值
     */
    E_IOT_RECHARGE("1121", "物联网充值"),
    /**
     * 员工识别
     */
    E_STAFF_RECOGNITION("1610", "员工识别"),
    /**
     * 电子发票（显示所有已绑定的表)
     */
    E_INVOICE_ONLINE("1903", "电子发票");
    /**
     * 菜单类型编码
     */
    private String code;
    /**
     * 菜单名称
     */
    private String name;

    private MenuTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static MenuTypeEnum ofCode(String code) {
        // Scans the constants in declaration order and returns the first whose code equals the
        // argument. Since every code is a non-null literal, a null or unknown code returns null
        // rather than throwing.
        for (MenuTypeEnum value : MenuTypeEnum.values()) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }
        return null;
    }
}
