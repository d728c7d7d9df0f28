/*
 * Holds the payment number, amount and company name of one payment order as strings with plain
 * accessors.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 水电缴费订单的业务数据（transaction/transactionDetail 的 result.businessDate）
 */
public class BusinessDataPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String paymentNumber;
    /**
     * The amount is text as received, so it must be parsed before any sum or comparison.
     */
    private String amount;
    private String companyName;

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
