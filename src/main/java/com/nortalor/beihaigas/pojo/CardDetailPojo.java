/*
 * Represents one row of the payment-method list, which is either a pay channel or a bound card
 * under that channel, told apart by childCode. Channel fields (payChannel, payChannelCode,
 * payChannelId) and card fields (bank, card number, holder, certificate, mobile, noAgree) share
 * one flat type. A row leaves the fields of the other kind unset.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 支付方式列表的一行：支付渠道，或该渠道下已绑定的一张银行卡（childCode 为 true）
 */
public class CardDetailPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountName;
    private String bankCardType;
    private String bankCode;
    private String bankName;
    private String cardNum;
    /**
     * The certificate number, like the mobile below, is stored as a plain string with no masking
     * applied here.
     */
    private String certificateNum;
    private String mobile;
    private String noAgree;
    private String payChannel;
    private String payChannelCode;
    private String payChannelId;
    private boolean childCode;//是否为渠道下的已绑定银行卡
    private boolean cardBind;//是否已签约绑卡

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNoAgree() {
        return noAgree;
    }

    public void setNoAgree(String noAgree) {
        this.noAgree = noAgree;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public boolean isChildCode() {
        return childCode;
    }

    /**
     * Named setIsChildCode, so code that sets the flag must call this exact name; no setChildCode
     * method exists.
     */
    public void setIsChildCode(boolean childCode) {
        this.childCode = childCode;
    }

    /**
     * No setter pairs with this getter, so a newly built row reads false here, and the value
     * changes only through direct field access, such as reflection-based deserialization.
     */
    public boolean isCardBind() {
        return cardBind;
    }
}
