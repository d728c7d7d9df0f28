/*
 * Carries an order's amounts and two embedded JSON lists as text, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move the ten fields
 * in one fixed order, and CREATOR rebuilds instances. The fee and price lists are parsed into
 * FeeDetail and LadderPrice lists only when their getters are called.
 */
package com.nortalor.beihaigas.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class SeltazaOrderPojo implements Parcelable {
    /**
     * These eight fields have no access modifier, so other classes in this package can read and
     * write them directly without going through the setters.
     */
    String orderId;
    String purchaseGas;
    String feeTotal;
    String totalCost;
    String feeCoupon;
    String accountExpenditure;
    String organizationNo;
    String accountBalance;
    private String seltazaFeeRecordList;
    private String priceRecordList;

    /**
     * Sets seven fields to empty strings, so their getters return "" rather than null on a fresh
     * instance. accountBalance and both JSON list fields are not set and start as null, so the
     * list getters return null until a setter fills them.
     */
    public SeltazaOrderPojo() {
        super();
        this.orderId = "";
        this.purchaseGas = "";
        this.feeTotal = "";
        this.totalCost = "";
        this.feeCoupon = "";
        this.accountExpenditure = "";
        this.organizationNo = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel strings carry no names,
     * so adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field.
     */
    protected SeltazaOrderPojo(Parcel in) {
        this.orderId = in.readString();
        this.purchaseGas = in.readString();
        this.feeTotal = in.readString();
        this.totalCost = in.readString();
        this.feeCoupon = in.readString();
        this.accountExpenditure = in.readString();
        this.organizationNo = in.readString();
        this.accountBalance = in.readString();
        this.seltazaFeeRecordList = in.readString();
        this.priceRecordList = in.readString();
    }

    /**
     * Returns 0 because every field is a String and none holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All ten fields are written, including accountBalance, seltazaFeeRecordList and
     * priceRecordList, so they survive a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.purchaseGas);
        dest.writeString(this.feeTotal);
        dest.writeString(this.totalCost);
        dest.writeString(this.feeCoupon);
        dest.writeString(this.accountExpenditure);
        dest.writeString(this.organizationNo);
        dest.writeString(this.accountBalance);
        dest.writeString(this.seltazaFeeRecordList);
        dest.writeString(this.priceRecordList);
    }

    /**
     * The Parcelable contract requires this static field named CREATOR, which the platform uses to
     * rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SeltazaOrderPojo> CREATOR = new Parcelable.Creator<SeltazaOrderPojo>() {
        @Override
        public SeltazaOrderPojo createFromParcel(Parcel source) {
            return new SeltazaOrderPojo(source);
        }

        @Override
        public SeltazaOrderPojo[] newArray(int size) {
            return new SeltazaOrderPojo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseGas() {
        return purchaseGas;
    }

    public void setPurchaseGas(String purchaseGas) {
        this.purchaseGas = purchaseGas;
    }

    public String getFeeTotal() {
        return feeTotal;
    }

    public void setFeeTotal(String feeTotal) {
        this.feeTotal = feeTotal;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getFeeCoupon() {
        return feeCoupon;
    }

    public void setFeeCoupon(String feeCoupon) {
        this.feeCoupon = feeCoupon;
    }

    public String getAccountExpenditure() {
        return accountExpenditure;
    }

    public void setAccountExpenditure(String accountExpenditure) {
        this.accountExpenditure = accountExpenditure;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * Parses the stored JSON on each call and returns a fresh list, or null when the text is null
     * or empty, so callers must check for null before iterating.
     */
    public List<LadderPrice> getPriceRecordList() {
        if (TextUtils.isEmpty(priceRecordList)) {
            return null;
        }
        return JSON.parseArray(priceRecordList, LadderPrice.class);
    }

    public void setPriceRecordList(String priceRecordList) {
        this.priceRecordList = priceRecordList;
    }

    /**
     * Follows the same pattern as getPriceRecordList but yields FeeDetail items, matching how
     * InvoiceTransaction parses its billRecordList.
     */
    public List<FeeDetail> getSeltazaFeeRecordList() {
        if (TextUtils.isEmpty(seltazaFeeRecordList)) {
            return null;
        }
        return JSON.parseArray(seltazaFeeRecordList, FeeDetail.class);
    }

    public void setSeltazaFeeRecordList(String seltazaFeeRecordList) {
        this.seltazaFeeRecordList = seltazaFeeRecordList;
    }
}
