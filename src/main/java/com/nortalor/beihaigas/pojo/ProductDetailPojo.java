package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 聚实惠商品
 */
public class ProductDetailPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String pic;
    private String from;
    private String link;
    private String currentPrice;
    private String originalPrice;
    private String salesVolume;
    private String mailFree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getMailFree() {
        return mailFree;
    }

    public void setMailFree(String mailFree) {
        this.mailFree = mailFree;
    }
}
