package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 水电缴费订单详情（transaction/transactionDetail 的 result）
 */
public class WaterAndElectricityOrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private BusinessDataPojo businessDate;
    private String redPackAmt;
    private String payType;
    private String transactionDescribe;
    private String lastModifyTime;
    private int transactionStatus;
    private String statusDescript;

    public BusinessDataPojo getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(BusinessDataPojo businessDate) {
        this.businessDate = businessDate;
    }

    public String getRedPackAmt() {
        return redPackAmt;
    }

    public void setRedPackAmt(String redPackAmt) {
        this.redPackAmt = redPackAmt;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTransactionDescribe() {
        return transactionDescribe;
    }

    public void setTransactionDescribe(String transactionDescribe) {
        this.transactionDescribe = transactionDescribe;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getStatusDescript() {
        return statusDescript;
    }

    public void setStatusDescript(String statusDescript) {
        this.statusDescript = statusDescript;
    }
}
