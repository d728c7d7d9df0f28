/*
 * Holds what was read from a meter card as strings with plain accessors: card number, user number,
 * current purchase amount and count, meter total, per-purchase maximum, card type and a stored
 * record id. Nothing is parsed or checked here.
 */
package com.nortalor.beihaigas.pojo;

public class ReadCardMessPojo {
    private String cardNo;             //气表卡号(必输)
    private String userNo;             //用户编号
    /**
     * Amounts and counts are text, so a check such as orderAmount against maxPurchaseGas must
     * parse both first. Compared as strings, "9" sorts after "10".
     */
    private String orderAmount;        //当前购气量
    private String orderCnt;           //当前购气次数
    private String orderTotal;         //表累计购气量
    private String maxPurchaseGas;     //每次购气最大值
    /**
     * Type code kept as text; compare it with equals against the code string, not with ==.
     */
    private String cardLx;             //卡类型  0：未知卡 1：CPU卡 2: AT24C32 卡
    private String readCardId;         //数据存入数据库自动产生id

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(String orderCnt) {
        this.orderCnt = orderCnt;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getMaxPurchaseGas() {
        return maxPurchaseGas;
    }

    public void setMaxPurchaseGas(String maxPurchaseGas) {
        this.maxPurchaseGas = maxPurchaseGas;
    }

    public String getCardLx() {
        return cardLx;
    }

    public void setCardLx(String cardLx) {
        this.cardLx = cardLx;
    }

    public String getReadCardId() {
        return readCardId;
    }

    public void setReadCardId(String readCardId) {
        this.readCardId = readCardId;
    }
}
