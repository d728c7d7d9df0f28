/*
 * Collects the inputs for placing one payment order: card number, pay channel id, discount id,
 * batch number, business type and a from value. It is serializable, so the whole object can be
 * handed on in one piece. It has no logic, and no field is validated.
 */
package com.nortalor.beihaigas.pojo;

import com.nortalor.beihaigas.enums.BizTypeEnum;

import java.io.Serializable;

/**
 * 工行E支付下单参数，作为 OrderInfo 传给验证码页面
 */
public class EpayRequestPojo implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String cardNo;
    private String payChannelId;
    private String discountId;
    private String transactionBatchNum;
    /**
     * Java serializes enums by constant name, so renaming a BizTypeEnum constant breaks reading
     * copies that were serialized earlier.
     */
    private BizTypeEnum bizType;
    /**
     * from is a free string; nothing here limits its values.
     */
    private String from;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getTransactionBatchNum() {
        return transactionBatchNum;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
    }

    public BizTypeEnum getBizType() {
        return bizType;
    }

    public void setBizType(BizTypeEnum bizType) {
        this.bizType = bizType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
