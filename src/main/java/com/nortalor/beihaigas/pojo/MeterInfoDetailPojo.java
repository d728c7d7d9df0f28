/*
 * Carries four figures for one meter as plain strings: balance, cycle total volume, total volume
 * and current price. Getter/setter pairs do no checking, so any number parsing is left to the code
 * that reads them.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

public class MeterInfoDetailPojo implements Serializable {
    /**
     * Fixed at 1 so the serialized form keeps one version id; without it, Java derives an id from
     * the class shape, and later changes would break reading older streams.
     */
    private static final long serialVersionUID = 1L;

    private String balance;
    private String cycleTotalVolume;
    private String totalVolume;
    private String curPrice;

    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getCycleTotalVolume() {
        return cycleTotalVolume;
    }
    public void setCycleTotalVolume(String cycleTotalVolume) {
        this.cycleTotalVolume = cycleTotalVolume;
    }
    public String getTotalVolume() {
        return totalVolume;
    }
    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }
    public String getCurPrice() {
        return curPrice;
    }
    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }
}
