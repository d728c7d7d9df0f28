/*
 * Carries one fee record entirely as Strings, including amounts, quantities and the bill date.
 * Nothing is parsed or checked here, so any arithmetic or date handling is left to callers.
 */
package com.nortalor.beihaigas.pojo;

/**
 * With no declared constructor, every field is null until a setter or a deserializer fills it.
 */
public class FeeRecordPojo {
   private String feeId;
   private String feeTypeNo;
   private String feeTypeDes;
   private String billDate;
   /**
    * Nothing ties costTotal to feePrice and feeQuantity, and each is stored as given. A price of
    * 2.5 and a quantity of 4 do not produce a costTotal of 10 here.
    */
   private String feePrice;
   private String feeQuantity;
   private String costTotal;
   /**
    * feeTotal is likewise independent of feeCoupon, feeLate and feeAccountPay; no total is
    * computed in this class.
    */
   private String feeCoupon;
   private String feeLate;
   private String feeAccountPay;
   private String feeTotal;

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getFeeTypeNo() {
        return feeTypeNo;
    }

    public void setFeeTypeNo(String feeTypeNo) {
        this.feeTypeNo = feeTypeNo;
    }

    public String getFeeTypeDes() {
        return feeTypeDes;
    }

    public void setFeeTypeDes(String feeTypeDes) {
        this.feeTypeDes = feeTypeDes;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getFeePrice() {
        return feePrice;
    }

    public void setFeePrice(String feePrice) {
        this.feePrice = feePrice;
    }

    public String getFeeQuantity() {
        return feeQuantity;
    }

    public void setFeeQuantity(String feeQuantity) {
        this.feeQuantity = feeQuantity;
    }

    public String getCostTotal() {
        return costTotal;
    }

    public void setCostTotal(String costTotal) {
        this.costTotal = costTotal;
    }

    public String getFeeCoupon() {
        return feeCoupon;
    }

    public void setFeeCoupon(String feeCoupon) {
        this.feeCoupon = feeCoupon;
    }

    public String getFeeLate() {
        return feeLate;
    }

    public void setFeeLate(String feeLate) {
        this.feeLate = feeLate;
    }

    public String getFeeAccountPay() {
        return feeAccountPay;
    }

    public void setFeeAccountPay(String feeAccountPay) {
        this.feeAccountPay = feeAccountPay;
    }

    public String getFeeTotal() {
        return feeTotal;
    }

    public void setFeeTotal(String feeTotal) {
        this.feeTotal = feeTotal;
    }
}
