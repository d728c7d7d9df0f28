/*
 * Carries a current price, a ladder volume and a limit volume as strings through three
 * getter/setter pairs with no logic.
 */
package com.nortalor.beihaigas.pojo;

public class PriceVolPojo {
    /**
     * Fields start with a capital letter while the accessors use camel case, so field-based
     * binding sees CurrentPrice but getter-based binding sees currentPrice.
     */
    private String CurrentPrice;

    private String LadderVol;

    private String LimitVol;

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        CurrentPrice = currentPrice;
    }

    public String getLadderVol() {
        return LadderVol;
    }

    public void setLadderVol(String ladderVol) {
        LadderVol = ladderVol;
    }

    public String getLimitVol() {
        return LimitVol;
    }

    public void setLimitVol(String limitVol) {
        LimitVol = limitVol;
    }
}
