/*
 * Carries one transaction that has not yet been written to storage, as a flat bean of strings plus
 * an int status and a double amount. Each field has a getter and setter with no checks. It
 * implements Serializable but declares no serialVersionUID, so the JVM computes one from the class
 * shape. Adding, removing or retyping a field changes that ID, and copies serialized before the
 * change then fail to load.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * describe: 未入库交易信息
 */
public class UnWriteInfo implements Serializable{

    private String transactionDescribe;
    private String transactionObjectDescribe;
    /**
     * A primitive int that defaults to 0 when never set. The related orderStatus and
     * statusDescript are strings, and nothing in this class keeps the three consistent.
     */
    private int transactionStatus;
    private String clientType;
    private String userId;
    private String remark;
    private String channelType;
    private String extension;
    /**
     * A primitive double that defaults to 0.0 when the setter is never called, which reads the
     * same as a real zero amount.
     */
    private double amount;
    private String transactionBatchNum;
    /**
     * Free text kept beside the numeric transactionStatus; neither setter updates the other.
     */
    private String statusDescript;
    private String subOrgCode;
    private String merchantCode;
    private String seltazaOrderId;
    private String businessCode;
    private String orderStatus;
    /**
     * Kept as a string, not a boolean, so callers must agree on the text values; none are checked
     * here.
     */
    private String deductionFlag;
    private String logo;
    /**
     * Both timestamps here and createTime are plain strings. No format is enforced, and any
     * ordering or parsing falls to the reader.
     */
    private String lastModifyTime;
    private String projectType;
    private String createTime;
    private String appMeterId;              //表身号
    private String icType;                  //卡类型
    private String factoryCode;             //厂商编码


    /**
     * Every setter assigns its argument unchanged, null included. Every getter returns the stored
     * value, so no field is defaulted or validated anywhere in this class.
     */
    public void setTransactionDescribe(String transactionDescribe) {
        this.transactionDescribe = transactionDescribe;
    }

    public void setTransactionObjectDescribe(String transactionObjectDescribe) {
        this.transactionObjectDescribe = transactionObjectDescribe;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStatusDescript(String statusDescript) {
        this.statusDescript = statusDescript;
    }

    public void setSubOrgCode(String subOrgCode) {
        this.subOrgCode = subOrgCode;
    }

    public void setSeltazaOrderId(String seltazaOrderId) {
        this.seltazaOrderId = seltazaOrderId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setDeductionFlag(String deductionFlag) {
        this.deductionFlag = deductionFlag;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTransactionDescribe() {
        return transactionDescribe;
    }

    public String getTransactionObjectDescribe() {
        return transactionObjectDescribe;
    }

    /**
     * Returns 0 for an instance whose status was never set, which cannot be told apart from an
     * explicit 0.
     */
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public String getClientType() {
        return clientType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTransactionBatchNum() {
        return transactionBatchNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getExtension() {
        return extension;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    /**
     * Returns a primitive, never null, so an unset amount comes back as 0.0.
     */
    public double getAmount() {
        return amount;
    }

    public String getStatusDescript() {
        return statusDescript;
    }

    public String getSubOrgCode() {
        return subOrgCode;
    }

    public String getSeltazaOrderId() {
        return seltazaOrderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getDeductionFlag() {
        return deductionFlag;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Accessors for the last three fields sit together here, apart from the setter and getter
     * blocks above, but they behave the same way.
     */
    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }

    public String getIcType() {
        return icType;
    }

    public void setIcType(String icType) {
        this.icType = icType;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }
}
