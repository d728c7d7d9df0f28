/*
 * Mutable holder for the order values used when fetching write data and recording a write.
 * getWriteDataFromServer reads transactionBatchNum, appMeterId and companyCode from it, and sends
 * companyCode under the merchantCode key. cardNo, orderCnt and orderAmount carry the order details
 * as strings.
 */
package com.nortalor.beihaigas.utils.CardOptions.Entity;

public class WriteCardParams {
    private String transactionBatchNum;//订单编号
    private String appMeterId;//表ID
    private String companyCode;//所属供应商

    private String cardNo;//用户卡号
    /**
     * Count and amount are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String orderCnt;//订单购气次数
    private String orderAmount;//订单购气总气量
    public String getCardNo() {
        return cardNo;
    }
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    public String getOrderCnt() {
        return orderCnt;
    }
    public void setOrderCnt(String orderCnt) {
        this.orderCnt = orderCnt;
    }
    public String getOrderAmount() {
        return orderAmount;
    }
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }


    public WriteCardParams(){}//默认构造器

    /**
     * Sets only the three request fields; cardNo, orderCnt and orderAmount stay null until their
     * setters are called.
     */
    public WriteCardParams(String transactionBatchNum, String appMeterId, String companyCode) {
        this.transactionBatchNum = transactionBatchNum;
        this.appMeterId = appMeterId;
        this.companyCode = companyCode;
    }

    public String getTransactionBatchNum() {
        return transactionBatchNum;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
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
}
