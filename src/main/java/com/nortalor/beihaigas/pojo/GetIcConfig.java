/*
 * Holds a set of configuration values as fourteen Strings added on top of whatever BaseResult
 * supplies. They cover merchant details, several codes and type fields, three URL fields and three
 * zone fields. Each has a plain getter and setter with no validation, so null or empty values pass
 * through unchanged to whoever reads them.
 */
package com.nortalor.beihaigas.pojo;

/**
 * Everything else this object carries comes from BaseResult; only the fields below are declared
 * here.
 */
public class GetIcConfig extends BaseResult {
    private String merchantCode;
    private String merchantName;
    private String sevenZonePwd;
    private String factoryCode;
    private String icCode;
    private String areaCode;
    /**
     * The type fields are Strings rather than enums, so any value is accepted and any check on
     * them is a string comparison.
     */
    private String icType;
    private String projectType;
    /**
     * The three URL fields are plain Strings; nothing in this class parses them or checks their
     * format.
     */
    private String dllReadUrl;
    private String dllWriteUrl;
    private String dllGetPwdUrl;
    /**
     * The three zone fields are opaque text as well, so any numeric use needs a conversion by the
     * caller, and that conversion has to handle empty or non-numeric text.
     */
    private String pwdGetZone;
    private String cardReadZone;
    private String cardWriteZone;

    public String getSevenZonePwd() {
        return sevenZonePwd;
    }

    public void setSevenZonePwd(String sevenZonePwd) {
        this.sevenZonePwd = sevenZonePwd;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getIcType() {
        return icType;
    }

    public void setIcType(String icType) {
        this.icType = icType;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getDllReadUrl() {
        return dllReadUrl;
    }

    public void setDllReadUrl(String dllReadUrl) {
        this.dllReadUrl = dllReadUrl;
    }

    public String getDllWriteUrl() {
        return dllWriteUrl;
    }

    public void setDllWriteUrl(String dllWriteUrl) {
        this.dllWriteUrl = dllWriteUrl;
    }

    public String getDllGetPwdUrl() {
        return dllGetPwdUrl;
    }

    public void setDllGetPwdUrl(String dllGetPwdUrl) {
        this.dllGetPwdUrl = dllGetPwdUrl;
    }

    public String getPwdGetZone() {
        return pwdGetZone;
    }

    public void setPwdGetZone(String pwdGetZone) {
        this.pwdGetZone = pwdGetZone;
    }

    public String getCardReadZone() {
        return cardReadZone;
    }

    public void setCardReadZone(String cardReadZone) {
        this.cardReadZone = cardReadZone;
    }

    public String getCardWriteZone() {
        return cardWriteZone;
    }

    public void setCardWriteZone(String cardWriteZone) {
        this.cardWriteZone = cardWriteZone;
    }
}
