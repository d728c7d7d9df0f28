package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * One price step. It has a fixed serialVersionUID, so serialized forms stay readable as long as
 * the field set is compatible.
 */
public class ICLadderPriceInfoPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ladderNum;//当前阶梯级数
    /**
     * Uses Float, not float, so the price may be null when the source omits it; unboxing it
     * without a check throws.
     */
    private Float ladderPrice;//阶梯气价
    private int ladderUseableAmount;//阶梯用量

    /**
     * @return the ladderUseableAmount
     */
    public int getLadderUseableAmount() {
        return ladderUseableAmount;
    }

    /**
     * @param ladderUseableAmount the ladderUseableAmount to set
     */
    public void setLadderUseableAmount(int ladderUseableAmount) {
        this.ladderUseableAmount = ladderUseableAmount;
    }

    /**
     * @return the ladderPrice
     */
    public Float getLadderPrice() {
        return ladderPrice;
    }

    /**
     * @param ladderPrice the ladderPrice to set
     */
    public void setLadderPrice(Float ladderPrice) {
        this.ladderPrice = ladderPrice;
    }

    /**
     * @return the ladderNum
     */
    public int getLadderNum() {
        return ladderNum;
    }

    /**
     * @param ladderNum the ladderNum to set
     */
    public void setLadderNum(int ladderNum) {
        this.ladderNum = ladderNum;
    }


}
