/*
 * Static configuration: a base server address, reply field keys and codes, and the mutable cardIml
 * selector. The read, write and password paths, the company code and the area code are all derived
 * from cardIml. Assigning cardIml at runtime therefore changes every one of those results
 * together.
 */
package com.nortalor.beihaigas.utils.CardOptions.Network;

/**
 * 提供App的配置文件
 */
public class AppConfig {
        public static final String IP = "http://card-test.example/cardserver-web/";

    public final static String RESPONSECODE = "responseCode";    //获取返回码标签
    public final static String MESSAGE      = "message";         //获取返回信息标签
    public static final String SUCCESS      = "100000";          //成功返回码
    public final static String NAME         = "admin";           //账户名
    public final static String PWD          = "admin";           //账户密码
    public final static String NET_ERR      = "网络连接失败，请检查您的网络";

    //当前使用的卡实现类型
    public static String cardIml = "WeiXingCard";

    /**
     * 获取读卡地址
     *
     * @return
     */
    public static String getReadCard() {
        // With the default cardIml this yields ReadCard/WeiXingCard.
        return "ReadCard/" + cardIml;
    }

    /**
     * 获取写卡地址
     * @return
     */
    public static String getWriteCard() {
        return "WriteCard/" + cardIml;
    }

    public static String getGetPwd() {
            return "CardPwdGet/" + cardIml;
    }

    /**
     * 获取该地区的companyCode
     *
     * @return
     */
    public static String getCompanyCode() {
        // cardIml must not be null here or in getAreaCode, since equals and a string switch both
        // throw NullPointerException. The three listed names give 004901; every other name gives
        // 1.
        String companyCode = "1";

        if (cardIml.equals("QCCard4442") || cardIml.equals("QCMNCard102")
                || cardIml.equals("QCMNCardBigTable102")) {
            companyCode = "004901";
        }

        return companyCode;
    }

    /**
     * 获取该地区的areaCode
     *
     * @return
     */
    public static String getAreaCode () {
        // Any name other than the two cases, including the default WeiXingCard, returns an empty
        // string.
        String areaCode = "";

        switch (cardIml) {
            case "bhtzCardSanYa":
                areaCode = "267002";
                break;
            case "bhtzCard":
                areaCode = "022006";
                break;
            default:
                break;
        }

        return areaCode;
    }
}
