/*
 * Holds one ladder price step as two strings, the interval number and the price.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 物联网表的一级阶梯气价（meter/ladderPrice/get 的 result.ladderPriceInfoPojos 元素）
 */
public class IOTLadderPriceInfoPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both values are strings, so ordering steps by interval_number needs numeric parsing; as
     * text, "10" sorts before "2".
     */
    private String interval_number;
    private String price;

    public String getInterval_number() {
        return interval_number;
    }

    public void setInterval_number(String interval_number) {
        this.interval_number = interval_number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
