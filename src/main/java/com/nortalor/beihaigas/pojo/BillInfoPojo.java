/*
 * Holds one user's bill as strings: balance, fee totals, znjMoney, balanceExp, a fee count, a
 * pre-recharge flag and a list of FeeRecordPojo rows. Amounts and counts stay as text, so any
 * arithmetic or comparison needs parsing first. feeRecordCount is stored apart from feeRecordList,
 * and nothing here ties the two together.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 机械表账单信息（/esmeter/queryBillInfo 的 result）
 */
public class BillInfoPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userNo;
    private String userTypeNo;
    private String organizationNo;
    /**
     * This and the other money fields below hold text as received; parsing an empty or malformed
     * string with a number parser throws.
     */
    private String accountBalance;
    private String feesTotal;
    private String znjMoney;
    private String balanceExp;
    private String feeMoney;
    /**
     * This count is not derived from feeRecordList.size(), so the two can differ.
     */
    private String feeRecordCount;
    /**
     * A flag kept as a string, so checks must compare the exact text rather than a boolean.
     */
    private String preRechargeFlag;
    /**
     * May be null when unset; the getter returns this same list, so changes made through it change
     * this object.
     */
    private List<FeeRecordPojo> feeRecordList;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserTypeNo() {
        return userTypeNo;
    }

    public void setUserTypeNo(String userTypeNo) {
        this.userTypeNo = userTypeNo;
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

    public String getFeesTotal() {
        return feesTotal;
    }

    public void setFeesTotal(String feesTotal) {
        this.feesTotal = feesTotal;
    }

    public String getZnjMoney() {
        return znjMoney;
    }

    public void setZnjMoney(String znjMoney) {
        this.znjMoney = znjMoney;
    }

    public String getBalanceExp() {
        return balanceExp;
    }

    public void setBalanceExp(String balanceExp) {
        this.balanceExp = balanceExp;
    }

    public String getFeeMoney() {
        return feeMoney;
    }

    public void setFeeMoney(String feeMoney) {
        this.feeMoney = feeMoney;
    }

    public String getFeeRecordCount() {
        return feeRecordCount;
    }

    public void setFeeRecordCount(String feeRecordCount) {
        this.feeRecordCount = feeRecordCount;
    }

    public String getPreRechargeFlag() {
        return preRechargeFlag;
    }

    public void setPreRechargeFlag(String preRechargeFlag) {
        this.preRechargeFlag = preRechargeFlag;
    }

    public List<FeeRecordPojo> getFeeRecordList() {
        return feeRecordList;
    }

    /**
     * Stores the given list by reference, without copying it.
     */
    public void setFeeRecordList(List<FeeRecordPojo> feeRecordList) {
        this.feeRecordList = feeRecordList;
    }
}
