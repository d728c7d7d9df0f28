package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Tiered price summary for a household; serializable together with its ladder list.
 */
public class ICLadderPriceListPojo implements Serializable {

    private String orgId;//当前用户所属公司ID
    private String householdNum;//当前户号
    private String ladderCycle;//阶梯周期
    /**
     * Despite its name, isUseLadder is a String, not a boolean; values are compared as text.
     */
    private String isUseLadder;//当前价格类型
    /**
     * limitAmount and totalUsageAmount are ints and default to 0 when absent, so a missing value
     * reads the same as zero.
     */
    private int limitAmount;//当前用户阶梯1档总量
    private int totalUsageAmount;//用量
    /**
     * Float, so it may be null; check before unboxing.
     */
    private Float curPrice;//当前单价
    private String gasCompanyPriceId;//PriceID
    /**
     * The spelling "ladderPirce" makes up the bean property name; renaming the field or its
     * accessors changes the JSON key that gets bound.
     */
    private List<ICLadderPriceInfoPojo> ladderPirce;//阶梯列表

    /**
     * @return the orgId
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * @param orgId the orgId to set
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * @return the householdNum
     */
    public String getHouseholdNum() {
        return householdNum;
    }

    /**
     * @param householdNum the householdNum to set
     */
    public void setHouseholdNum(String householdNum) {
        this.householdNum = householdNum;
    }

    /**
     * @return the ladderCycle
     */
    public String getLadderCycle() {
        return ladderCycle;
    }

    /**
     * @param ladderCycle the ladderCycle to set
     */
    public void setLadderCycle(String ladderCycle) {
        this.ladderCycle = ladderCycle;
    }

    /**
     * @return the isUseLadder
     */
    public String getIsUseLadder() {
        return isUseLadder;
    }

    /**
     * @param isUseLadder the isUseLadder to set
     */
    public void setIsUseLadder(String isUseLadder) {
        this.isUseLadder = isUseLadder;
    }

    /**
     * @return the limitAmount
     */
    public int getLimitAmount() {
        return limitAmount;
    }

    /**
     * @param limitAmount the limitAmount to set
     */
    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    /**
     * @return the totalUsageAmount
     */
    public int getTotalUsageAmount() {
        return totalUsageAmount;
    }

    /**
     * @param totalUsageAmount the totalUsageAmount to set
     */
    public void setTotalUsageAmount(int totalUsageAmount) {
        this.totalUsageAmount = totalUsageAmount;
    }

    /**
     * @return the curPrice
     */
    public Float getCurPrice() {
        return curPrice;
    }

    /**
     * @param curPrice the curPrice to set
     */
    public void setCurPrice(Float curPrice) {
        this.curPrice = curPrice;
    }

    /**
     * @return the gasCompanyPriceId
     */
    public String getGasCompanyPriceId() {
        return gasCompanyPriceId;
    }

    /**
     * @param gasCompanyPriceId the gasCompanyPriceId to set
     */
    public void setGasCompanyPriceId(String gasCompanyPriceId) {
        this.gasCompanyPriceId = gasCompanyPriceId;
    }

    /**
     * @return the ladderPirce
     */
    public List<ICLadderPriceInfoPojo> getLadderPirce() {
        return ladderPirce;
    }

    /**
     * @param ladderPirce the ladderPirce to set
     */
    public void setLadderPirce(List<ICLadderPriceInfoPojo> ladderPirce) {
        this.ladderPirce = ladderPirce;
    }
}
