package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户及其账户、银行卡、燃气表信息（user/getMeterAndAccountOfUserNew 的 result）
 */
public class UserRelatedInfoPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String phone;
    private String userName;
    private String sex;//1、男 2、女
    private String signature;
    private String img;
    private String balance;
    private String blockedBalance;
    private String accountId;
    private List<BankCardInfoPojo> bankInfo;
    private List<MeterInfoPojo> meterInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBlockedBalance() {
        return blockedBalance;
    }

    public void setBlockedBalance(String blockedBalance) {
        this.blockedBalance = blockedBalance;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<BankCardInfoPojo> getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(List<BankCardInfoPojo> bankInfo) {
        this.bankInfo = bankInfo;
    }

    public List<MeterInfoPojo> getMeterInfo() {
        return meterInfo;
    }

    public void setMeterInfo(List<MeterInfoPojo> meterInfo) {
        this.meterInfo = meterInfo;
    }
}
