/*
 * Holds the business data of one gas purchase or connected-meter recharge order as ten string
 * fields with plain accessors. The meter is identified several ways: meterNickName, meterNo,
 * appMeterId and archivesCode. The amount and purchaseGas are also text, so readers must parse
 * numbers themselves and choose the id their flow expects.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 购气或物联网充值订单的业务数据（transaction/transactionDetail 的 result.businessDate）
 */
public class BuyGasOrIotRechargePojo implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String meterNickName;
    private String purchaseGas;
    private String archivesCode;
    /**
     * Because amount is a string, "0", "" and null are all possible values, and the caller must
     * handle each before parsing.
     */
    private String amount;
    private String meterNo;
    private String buyCode;
    private String companyCode;
    /**
     * icType, like factoryCode below, is an opaque string; nothing in this class checks its value.
     */
    private String icType;
    private String appMeterId;
    private String factoryCode;

    public String getMeterNickName() {
        return meterNickName;
    }

    public void setMeterNickName(String meterNickName) {
        this.meterNickName = meterNickName;
    }

    public String getPurchaseGas() {
        return purchaseGas;
    }

    public void setPurchaseGas(String purchaseGas) {
        this.purchaseGas = purchaseGas;
    }

    public String getArchivesCode() {
        return archivesCode;
    }

    public void setArchivesCode(String archivesCode) {
        this.archivesCode = archivesCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getBuyCode() {
        return buyCode;
    }

    public void setBuyCode(String buyCode) {
        this.buyCode = buyCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getIcType() {
        return icType;
    }

    public void setIcType(String icType) {
        this.icType = icType;
    }

    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }
}
