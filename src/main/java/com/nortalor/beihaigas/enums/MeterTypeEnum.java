/*
 * Meter types, each with a code and a payment label. getMeterName gives a display name from either
 * a constant or a code, ofCode turns a code into a constant, and ofMenuType returns the meter
 * types a menu shows. Several constants share a label or a display name, such as
 * METER_TYPE_ICMETER and SELTAZA_METER_TYPE_ICMETER, both labelled IC卡购气.
 */
package com.nortalor.beihaigas.enums;

/**
 * 表类型
 */
public enum MeterTypeEnum {
    /**
     * 机械表
     */
    METER_TYPE_MECMETER("1", "账单缴费"),
    /**
     * IC卡表
     */
    METER_TYPE_ICMETER("2", "IC卡购气"),
    /**
     * 物联网
     */
    METER_TYPE_IOTMETER("3", "燃气账户充值"),
    /**
     * 服务网点
     */
    E_SERVICE_NET("1702", "服务网点"),
    /**
     * IC卡表
     */
    SELTAZA_METER_TYPE_ICMETER("4", "IC卡购气"),
    /**
     * 物联网
     */
    SELTAZA_METER_TYPE_IOTMETER("5", "燃气账户充值"),
    /**
     * 机械表
     */
    SELTAZA_METER_TYPE_MECMETER("6", "账单缴费"),
    /**
     * 代码表
     */
    METER_TYPE_CODEMETER("7", "代码表充值"),
    /**
     * 物联网
     */
    SELTAZA_IOT("8", "物联网"),
    /**
     * 无
     */
    NONE("", "");
    /**
     * code is the string that ofCode and getMeterName(String) switch on.
     */
    private String code = "";
    /**
     * payTxt is the payment action label and is not what getMeterName returns.
     */
    private String payTxt = "";

    private MeterTypeEnum(String code, String payTxt) {
        this.code = code;
        this.payTxt = payTxt;
    }

    public String code() {
        return this.code;
    }

    public String payTxt() {
        return this.payTxt;
    }

    /**
     * 获取表的名称
     *
     * @param meterType 表的类型
     * @return 表名(机械表，IC卡，物联网)
     */
    public static String getMeterName(MeterTypeEnum meterType) {
        // E_SERVICE_NET and SELTAZA_IOT fall to the default and are named as unknown; a null
        // argument throws.
        switch (meterType) {
            case METER_TYPE_MECMETER:
            case SELTAZA_METER_TYPE_MECMETER: {
                return "机械表";
            }
            case METER_TYPE_ICMETER:
            case SELTAZA_METER_TYPE_ICMETER: {
                return "IC卡表";
            }
            case METER_TYPE_IOTMETER:
            case SELTAZA_METER_TYPE_IOTMETER: {
                return "物联网表";
            }
            case METER_TYPE_CODEMETER: {
                return "代码表";
            }
            default: {
                return "未知表类型";
            }
        }
    }

    /**
     * 获取表的名称
     *
     * @param meterTypeCode 表的类型编码
     * @return 表名(机械表，IC卡，物联网)
     */
    public static String getMeterName(String meterTypeCode) {
        // For codes 1 to 7 this gives the same name as getMeterName(ofCode(code)); for example, 4
        // gives IC卡表 both ways. Codes 8 and 1702 and any other text give 未知表类型, and null throws
        // NullPointerException.
        switch (meterTypeCode) {
            case "1":
            case "6": {
                return "机械表";
            }
            case "2":
            case "4": {
                return "IC卡表";
            }
            case "3":
            case "5": {
                return "物联网表";
            }
            case "7": {
                return "代码表";
            }
            default: {
                return "未知表类型";
            }
        }
    }

    /**
     * 获取meterType
     *
     * @param code 表类型编码
     * @return MeterTypeEnum
     */
    public static MeterTypeEnum ofCode(String code) {
        // Codes "8" and "1702" have no case and map to NONE, so SELTAZA_IOT and E_SERVICE_NET
        // cannot be obtained from their codes here.
        switch (code) {
            case "1": {
                return METER_TYPE_MECMETER;
            }
            case "2": {
                return METER_TYPE_ICMETER;
            }
            case "3": {
                return METER_TYPE_IOTMETER;
            }
            case "4": {
                return SELTAZA_METER_TYPE_ICMETER;
            }
            case "5": {
                return SELTAZA_METER_TYPE_IOTMETER;
            }
            case "6": {
                return SELTAZA_METER_TYPE_MECMETER;
            }
            case "7": {
                return METER_TYPE_CODEMETER;
            }
            default: {
                return NONE;
            }

        }
    }

    /**
     * 根据业务类型获取 绑定 的表
     *
     * @param bizTypeEnum 业务类型
     * @return 表的绑定类型
     */
    public static MeterTypeEnum[] ofMenuType(MenuTypeEnum bizTypeEnum) {
        // Each call returns a new array, so a caller may change it freely. Four menus have no case
        // (E_ACCOUNT_BIND, E_CUSTOMER_SERVICE, E_SERVICE_NET and E_STAFF_RECOGNITION) and return
        // null, so callers must check for null. A null menu throws NullPointerException.
        switch (bizTypeEnum) {
            //只有机械表(自报表读和欠费缴纳)
            case E_ARREARS_PAY:
            case E_UPDATE_METER: {
                return new MeterTypeEnum[]{SELTAZA_METER_TYPE_MECMETER};
            }
            //只有IC卡表(IC卡购气)
            case E_IC_CHARGE: {
                return new MeterTypeEnum[]{SELTAZA_METER_TYPE_ICMETER};
            }
            //所有表(服务申报和电子发票)
            case E_SERVICE_DECLARE:
            case E_INVOICE_ONLINE: {
                // The array order, IC then mechanical then IoT, is the order in which callers
                // receive the types.
                return new MeterTypeEnum[]{SELTAZA_METER_TYPE_ICMETER, SELTAZA_METER_TYPE_MECMETER, SELTAZA_METER_TYPE_IOTMETER};
            }
            //只有代码表
            case E_CODE_CHARGE: {
                return new MeterTypeEnum[]{METER_TYPE_CODEMETER};
            }
            //只有IOT
            case E_IOT_RECHARGE: {
                return new MeterTypeEnum[]{SELTAZA_IOT};
            }
            default: {
                return null;
            }
        }
    }


}
