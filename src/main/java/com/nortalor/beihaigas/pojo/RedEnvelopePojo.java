/*
 * Holds one red envelope record: its id, amount, validity, status, owner id and mobile, activity
 * and share ids, the getway value, trigger id and mobile, and an overdue marker. Every field is a
 * String behind a plain getter/setter pair, so nothing is parsed, validated or computed here.
 */
package com.nortalor.beihaigas.pojo;

/**
 * 红包
 *
 */
public class RedEnvelopePojo {

    private String redPackId;
    /**
     * The amount is text. Parse it with new BigDecimal rather than Double.parseDouble so that a
     * value such as "0.10" stays exact when summed with others.
     */
    private String redPackAMT;
    private String validity;
    private String redPackStatus;           //红包状态
    private String proprietorId;
    private String proprietorMobile;
    /**
     * Same field name as PopActivitiesGainPojo.actId, so matching an envelope to its activity is a
     * string equals between the two values.
     */
    private String actId;
    private String shareId;
    private String getway;
    private String triggerId;
    private String triggerMobile;
    /**
     * Kept separate from validity and redPackStatus. No method here derives one from another, so
     * callers must keep the three consistent.
     */
    private String overdue;


    public String getRedPackId() {
        return redPackId;
    }

    public void setRedPackId(String redPackId) {
        this.redPackId = redPackId;
    }

    public String getRedPackAMT() {
        return redPackAMT;
    }
    public void setRedPackAMT(String redPackAMT) {
        this.redPackAMT = redPackAMT;
    }

    public String getValidity() {
        return validity;
    }
    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getRedPackStatus() {
        return redPackStatus;
    }

    public void setRedPackStatus(String redPackStatus) {
        this.redPackStatus = redPackStatus;
    }

    public String getProprietorId() {
        return proprietorId;
    }

    public void setProprietorId(String proprietorId) {
        this.proprietorId = proprietorId;
    }

    public String getProprietorMobile() {
        return proprietorMobile;
    }

    public void setProprietorMobile(String proprietorMobile) {
        this.proprietorMobile = proprietorMobile;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getGetway() {
        return getway;
    }

    public void setGetway(String getway) {
        this.getway = getway;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerMobile() {
        return triggerMobile;
    }

    public void setTriggerMobile(String triggerMobile) {
        this.triggerMobile = triggerMobile;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }
}
