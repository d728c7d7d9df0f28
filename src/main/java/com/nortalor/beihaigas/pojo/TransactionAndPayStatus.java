package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 交易及支付状态（transaction/getTransactionAndPayStatus、transaction/getPayInfo 的 result）
 */
public class TransactionAndPayStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private String transactionBatchNum;
    private String paymentStatus;
    private String transactionStatus;
    private String buyCode;

    public String getTransactionBatchNum() {
        return transactionBatchNum;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getBuyCode() {
        return buyCode;
    }

    public void setBuyCode(String buyCode) {
        this.buyCode = buyCode;
    }
}
