/*
 * Holds one payment record whose fee lines arrive as JSON text. getBillRecordList parses that text
 * into FeeDetail objects with fastjson, and getFeeStr builds on it to join the fee item names into
 * one string.
 */
package com.nortalor.beihaigas.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class InvoiceTransaction {
   private String bcbd;
   private String dateStr;
   private String payMoney;
   private String payRecordId;
   private String billRecordList;

    public String getBcbd() {
        return bcbd;
    }

    public void setBcbd(String bcbd) {
        this.bcbd = bcbd;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Parses the stored text again on every call, so each call returns a new list. Null or empty
     * text yields null rather than an empty list.
     */
    public List<FeeDetail> getBillRecordList() {
        if (TextUtils.isEmpty(billRecordList)) {
            return null;
        }
        return JSON.parseArray(billRecordList, FeeDetail.class);
    }

    public void setBillRecordList(String billRecordList) {
        this.billRecordList = billRecordList;
    }

    /**
     * Joins each fee item with "|" and drops the one trailing separator: items A and B give "A|B".
     * A null or empty list gives an empty string.
     */
    public String getFeeStr(){
        String feeStr = "";
        List<FeeDetail> feeDetailList = getBillRecordList();
        if(feeDetailList != null){
            for(FeeDetail feeDetail :feeDetailList){
                feeStr = feeStr + feeDetail.getFeeItem() +"|";
            }
        }
        if(feeStr.endsWith("|")){
            feeStr = feeStr.substring(0,feeStr.length()-1);
        }
        return feeStr;
    }

    public String getPayRecordId() {
        return payRecordId;
    }

    public void setPayRecordId(String payRecordId) {
        this.payRecordId = payRecordId;
    }
}
