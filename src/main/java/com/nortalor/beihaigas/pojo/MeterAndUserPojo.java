/*
 * Carries one meter together with its holder's name, mobile, address and company, plus two local
 * fields that track a bind attempt. bindStatus is a string code and needBind a boolean. Nothing
 * here ties the two together, so each must be set on its own.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * meter/info/get 查询到的表及其户主信息；bindStatus、needBind 为一键绑表时本地的绑定状态
 */
public class MeterAndUserPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String archivesCode;
    private String userName;
    private String mobileNum;
    private String companyName;
    /**
     * date is kept as text, with no format enforced here.
     */
    private String date;
    private String meterType;
    /**
     * meterNo, meterId, appMeterId and archivesCode are separate identifiers; none is derived from
     * another here.
     */
    private String meterNo;
    private String meterId;
    private String address;
    private String appMeterId;
    private String companyCode;
    /**
     * Compare with string literals such as "1", not numbers; an unset status is null and matches
     * none of the four codes.
     */
    private String bindStatus;//0 待绑定 1 已绑定 2 绑定失败 3 绑定中
    /**
     * A boolean defaults to false, so a newly parsed item reads false until setIsNeedBind(true) is
     * called.
     */
    private boolean needBind;

    public String getArchivesCode() {
        return archivesCode;
    }

    public void setArchivesCode(String archivesCode) {
        this.archivesCode = archivesCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    /**
     * Named setIsNeedBind, so callers must use this exact name; no setNeedBind method exists.
     */
    public void setIsNeedBind(boolean needBind) {
        this.needBind = needBind;
    }
}
