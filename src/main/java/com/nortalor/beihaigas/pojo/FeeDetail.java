/*
 * Holds one fee line as text: item, price, quantity, cost and a step type. InvoiceTransaction and
 * SeltazaOrderPojo build lists of it by parsing JSON arrays with fastjson.
 */
package com.nortalor.beihaigas.pojo;

import com.nortalor.beihaigas.utils.CardOptions.StringUtils;

public class FeeDetail {
    private String feeItem;
    private String feePrice;
    private String feeQuantity;
    private String feeCost;
    private String stepType;

    /**
     * The step type is stored as a String but read back as an int through StringUtils.safeValueOf,
     * with 10 as the second argument. How null or non-numeric text converts depends on that
     * helper.
     */
    public int getStepType() {
        return StringUtils.safeValueOf(stepType, 10);
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public String getFeeItem() {
        return feeItem;
    }

    public void setFeeItem(String feeItem) {
        this.feeItem = feeItem;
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

    public String getFeeCost() {
        return feeCost;
    }

    public void setFeeCost(String feeCost) {
        this.feeCost = feeCost;
    }
}
