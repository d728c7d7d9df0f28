/*
 * Mutable holder for the identifying values of a card read request. CardNetworkUtils copies these
 * values into the form parameters of its password and read-card requests. Every field starts null
 * and changes only through the constructor or a setter.
 */
package com.nortalor.beihaigas.utils.CardOptions.Entity;

public class ReadCardParams {
    private String userNo;  //用户编号
    private String orgCode; //所属供应商编码
    private String appMeterId;//绑定的表ID
    private String factoryCdoe;//表厂家代码
    private String merchantCode;//商户代码

    /**
     * Arguments are stored as given, with no null or format checks, so a null field reaches a
     * request map as a null value.
     */
    public ReadCardParams(String userNo, String orgCode, String appMeterId, String factoryCdoe, String merchantCode) {
        this.userNo = userNo;
        this.orgCode = orgCode;
        this.appMeterId = appMeterId;
        this.factoryCdoe = factoryCdoe;
        this.merchantCode = merchantCode;
    }

    /**
     * The no-argument form leaves all five fields null until the setters fill them.
     */
    public ReadCardParams(){}//默认构造器

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }

    public String getFactoryCdoe() {
        return factoryCdoe;
    }

    public void setFactoryCdoe(String factoryCdoe) {
        this.factoryCdoe = factoryCdoe;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }
}
