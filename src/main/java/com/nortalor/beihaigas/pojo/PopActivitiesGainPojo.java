/*
 * Holds one activity record: identifiers, name, status, type, rule, start and end, link,
 * timestamps, and a set of amount and count figures. Every field is a String with a plain
 * getter/setter pair, so the class does no parsing, range checking or date handling. A field that
 * is never set stays null.
 */
package com.nortalor.beihaigas.pojo;

/**
 * 活动
 *
 */
public class PopActivitiesGainPojo {

    private String actId;
    private String actName;
    private String actStatus;
    /**
     * Start and end are kept as text in whatever form they arrive, so checking whether an activity
     * is running means parsing both with the matching format. Comparing the raw strings orders
     * them correctly only when both use the same fixed-width, most-significant-first layout.
     */
    private String begAct;
    private String endAct;
    private String actType;
    private String actRule;
    private String actAccount;
    private String directUrl;
    private String modifyTime;
    /**
     * Distributed and used amounts are stored independently, so a remaining amount is the caller's
     * own subtraction after parsing. For example, distributed "100.00" minus used "35.50" gives
     * 64.50 with BigDecimal.
     */
    private String distributedAmt;
    private String usedAmt;
    /**
     * Count figures kept as text. Integer.parseInt accepts "12" but throws NumberFormatException
     * on null, blank or decimal text such as "12.0".
     */
    private String distributedNum;
    private String createTime;
    private String actingNum;
    private String usedNum;


    public String getActId() {
        return actId;
    }
    public void setActId(String actId) {
        this.actId = actId;
    }
    public String getActName() {
        return actName;
    }
    public void setActName(String actName) {
        this.actName = actName;
    }
    public String getActStatus() {
        return actStatus;
    }
    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }
    public String getBegAct() {
        return begAct;
    }
    public void setBegAct(String begAct) {
        this.begAct = begAct;
    }
    public String getEndAct() {
        return endAct;
    }
    public void setEndAct(String endAct) {
        this.endAct = endAct;
    }
    public String getActType() {
        return actType;
    }
    public void setActType(String actType) {
        this.actType = actType;
    }
    public String getActRule() {
        return actRule;
    }
    public void setActRule(String actRule) {
        this.actRule = actRule;
    }
    public String getActAccount() {
        return actAccount;
    }
    public void setActAccount(String actAccount) {
        this.actAccount = actAccount;
    }
    public String getDirectUrl() {
        return directUrl;
    }
    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }
    public String getModifyTime() {
        return modifyTime;
    }
    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
    public String getDistributedAmt() {
        return distributedAmt;
    }
    public void setDistributedAmt(String distributedAmt) {
        this.distributedAmt = distributedAmt;
    }
    public String getUsedAmt() {
        return usedAmt;
    }
    public void setUsedAmt(String usedAmt) {
        this.usedAmt = usedAmt;
    }
    public String getDistributedNum() {
        return distributedNum;
    }
    public void setDistributedNum(String distributedNum) {
        this.distributedNum = distributedNum;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getActingNum() {
        return actingNum;
    }
    public void setActingNum(String actingNum) {
        this.actingNum = actingNum;
    }
    public String getUsedNum() {
        return usedNum;
    }
    public void setUsedNum(String usedNum) {
        this.usedNum = usedNum;
    }
}
