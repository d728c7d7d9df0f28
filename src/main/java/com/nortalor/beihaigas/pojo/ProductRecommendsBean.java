/*
 * Describes one recommended product: id, titles, display type, rank, image, current and original
 * prices, deadline, web and native links, visibility, sales volume and merchant code. Prices are
 * BigDecimal, and several flags and counters are primitive ints. Everything is reached through
 * plain getter/setter pairs with no logic.
 */
package com.nortalor.beihaigas.pojo;

import java.math.BigDecimal;

public class ProductRecommendsBean {

    private String prudId;
    private String title;
    private String subtitle;
    private String displayType;
    /**
     * The primitive ints here (rank, isNew, isShow, saleVolume, merchantCode) default to 0 and
     * cannot be null, so an absent value and an explicit 0 look the same to readers.
     */
    private int rank;
    private int isNew;
    private String img;
    /**
     * BigDecimal keeps decimal prices exact, but equals also compares scale: new
     * BigDecimal("9.9").equals(new BigDecimal("9.90")) is false, while compareTo returns 0. Use
     * compareTo when checking curPrice against oriPrice. Both prices are null if never set.
     */
    private BigDecimal curPrice;
    private BigDecimal oriPrice;
    private String deadeline;
    private String linkUrl;
    private String nativeUrl;
    private int isShow;
    private int saleVolume;
    /**
     * Held as an int, so leading zeros in a code cannot be kept; "007" and "7" both become the
     * value 7.
     */
    private int merchantCode;

    public String getPrudId() {
        return prudId;
    }

    public void setPrudId(String prudId) {
        this.prudId = prudId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public BigDecimal getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(BigDecimal curPrice) {
        this.curPrice = curPrice;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public String getDeadeline() {
        return deadeline;
    }

    public void setDeadeline(String deadeline) {
        this.deadeline = deadeline;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getSaleVolume() {
        return saleVolume;
    }

    public void setSaleVolume(int saleVolume) {
        this.saleVolume = saleVolume;
    }

    public int getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(int merchantCode) {
        this.merchantCode = merchantCode;
    }
}
