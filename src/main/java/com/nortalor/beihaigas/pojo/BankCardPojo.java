/*
 * Carries one bound bank card's type, ids, bank code and name, card number and noAgree as strings
 * with plain getters and setters. No field is validated or reformatted here, so each value comes
 * back exactly as it was set.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 已绑定的银行卡（user/selectAllBankCard 的 result 元素）
 */
public class BankCardPojo implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible field changes; an
     * incompatible change needs a new value.
     */
    private static final long serialVersionUID = 1L;
    private String bankCardType;
    private String bankCardId;
    private String bankCode;
    private String bankName;
    private String cardNum;
    /**
     * noAgree is held as an opaque string; nothing in this class reads or checks it.
     */
    private String noAgree;

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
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

    public String getNoAgree() {
        return noAgree;
    }

    public void setNoAgree(String noAgree) {
        this.noAgree = noAgree;
    }
}
