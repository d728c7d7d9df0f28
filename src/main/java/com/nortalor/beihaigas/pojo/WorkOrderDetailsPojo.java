/*
 * Carries the details of one work order as sixteen String fields, each with a plain setter and
 * getter and no logic beyond assignment. The setters come first and the getters after, in an order
 * that differs from the field list.
 */
package com.nortalor.beihaigas.pojo;

/**
 * 工单详情
 */
public class WorkOrderDetailsPojo {
    /**
     * Every field starts as null and stays null until its setter is called; no constructor fills
     * defaults.
     */
    private String problemdescription;// 工单问题
    private String acceptperson;// 受理人
    /**
     * Two phone fields exist, this one and userPhone below. The class never copies one into the
     * other, so each must be set on its own.
     */
    private String phone; //联系电话
    private String acceptancegroup;// 受理网点
    private String processPerson;// 处理人
    private String accessory;// 随工单附件
    /**
     * Both this total and factReceive are strings, so comparing or subtracting them needs parsing
     * by the caller. Nothing here checks that the received amount fits the total.
     */
    private String totalMoney;// 费用总计
    private String factReceive;// 实收金额
    private String processcontent;// 处理内容
    /**
     * Only the string is stored; this class does not load or check the image it points to.
     */
    private String signature;// 客户签字 图片地址
    /**
     * No set of allowed values is enforced, so any string, null included, is accepted.
     */
    private String status;// 工单状态
    private String yhm;//用户名
    private String userNo;//用户编号
    private String yhdz;//地址
    private String type;//类型
    private String userPhone;//用户电话

    /**
     * Each setter assigns its argument unchanged, null included. The matching getter below returns
     * whatever was last set, or null if nothing was.
     */
    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setYhdz(String yhdz) {
        this.yhdz = yhdz;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProblemdescription(String problemdescription) {
        this.problemdescription = problemdescription;
    }

    public void setAcceptperson(String acceptperson) {
        this.acceptperson = acceptperson;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAcceptancegroup(String acceptancegroup) {
        this.acceptancegroup = acceptancegroup;
    }

    public void setProcessPerson(String processPerson) {
        this.processPerson = processPerson;
    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setFactReceive(String factReceive) {
        this.factReceive = factReceive;
    }

    public void setProcesscontent(String processcontent) {
        this.processcontent = processcontent;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getYhm() {
        return yhm;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getYhdz() {
        return yhdz;
    }

    /**
     * With bean naming, getType/setType map to a property called type, which is separate from the
     * status field.
     */
    public String getType() {
        return type;
    }

    public String getProblemdescription() {
        return problemdescription;
    }

    public String getAcceptperson() {
        return acceptperson;
    }

    public String getPhone() {
        return phone;
    }

    public String getAcceptancegroup() {
        return acceptancegroup;
    }

    public String getProcessPerson() {
        return processPerson;
    }

    public String getAccessory() {
        return accessory;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getFactReceive() {
        return factReceive;
    }

    public String getProcesscontent() {
        return processcontent;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
