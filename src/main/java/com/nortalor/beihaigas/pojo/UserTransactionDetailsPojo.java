package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 一笔交易（订单列表 transaction/userTransactionsNew 的 list 元素，也是 transaction/transactionDetail、mobilecharge/getChargeRecordDetail 的 result）
 */
public class UserTransactionDetailsPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String businessCode;
    private String transactionDescribe;
    private String transactionObjectDescribe;
    private String lastModifyTime;
    private String amount;
    private String statusDescript;
    private int transactionStatus;
    private String transactionBatchNum;
    private String deductionFlag;
    private String redPackAmt;
    private String logo;
    private String payType;
    private String subOrgCode;
    private String mobilePhone;
    private String mobilePhoneHolder;
    private String factPrice;
    private String facePrice;
    private String transDescribe;
    private String createTime;
    private String payStyle;
    private String tranStatusCode;
    private String tranStatusContent;
    private boolean allowDelete;//本地：是否允许长按删除

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getTransactionDescribe() {
        return transactionDescribe;
    }

    public void setTransactionDescribe(String transactionDescribe) {
        this.transactionDescribe = transactionDescribe;
    }

    public String getTransactionObjectDescribe() {
        return transactionObjectDescribe;
    }

    public void setTransactionObjectDescribe(String transactionObjectDescribe) {
        this.transactionObjectDescribe = transactionObjectDescribe;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusDescript() {
        return statusDescript;
    }

    public void setStatusDescript(String statusDescript) {
        this.statusDescript = statusDescript;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionBatchNum() {
        return transactionBatchNum;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
    }

    public String getDeductionFlag() {
        return deductionFlag;
    }

    public void setDeductionFlag(String deductionFlag) {
        this.deductionFlag = deductionFlag;
    }

    public String getRedPackAmt() {
        return redPackAmt;
    }

    public void setRedPackAmt(String redPackAmt) {
        this.redPackAmt = redPackAmt;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSubOrgCode() {
        return subOrgCode;
    }

    public void setSubOrgCode(String subOrgCode) {
        this.subOrgCode = subOrgCode;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobilePhoneHolder() {
        return mobilePhoneHolder;
    }

    public void setMobilePhoneHolder(String mobilePhoneHolder) {
        this.mobilePhoneHolder = mobilePhoneHolder;
    }

    public String getFactPrice() {
        return factPrice;
    }

    public void setFactPrice(String factPrice) {
        this.factPrice = factPrice;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getTransDescribe() {
        return transDescribe;
    }

    public void setTransDescribe(String transDescribe) {
        this.transDescribe = transDescribe;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getTranStatusCode() {
        return tranStatusCode;
    }

    public void setTranStatusCode(String tranStatusCode) {
        this.tranStatusCode = tranStatusCode;
    }

    public String getTranStatusContent() {
        return tranStatusContent;
    }

    public void setTranStatusContent(String tranStatusContent) {
        this.tranStatusContent = tranStatusContent;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setIsAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }
}
