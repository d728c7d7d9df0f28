/*
 * Holds eight String fields describing a menu entry, with plain accessors and no parsing,
 * validation or defaults.
 */
package com.nortalor.beihaigas.pojo;

public class HomeMenu {
    private String menuType;
    private String serviceTypeCode;
    private String menuTitle;
    private String menuIco;
    private String menuDesc;
    private String menuUrl;
    /**
     * The order is kept as text, so ordering menus by it needs a numeric conversion first.
     * Compared as Strings, "10" sorts before "2".
     */
    private String menuOrder;
    /**
     * Despite the name this is a single String and nothing here parses it. InvoiceTransaction, by
     * contrast, turns its billRecordList text into a list on read.
     */
    private String subMenuList;

    public String getMenuType() {
        return menuType;
    }
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
    public String getServiceTypeCode() {
        return serviceTypeCode;
    }
    public void setServiceTypeCode(String serviceTypeCode) {
        this.serviceTypeCode = serviceTypeCode;
    }
    public String getMenuTitle() {
        return menuTitle;
    }
    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
    public String getMenuIco() {
        return menuIco;
    }
    public void setMenuIco(String menuIco) {
        this.menuIco = menuIco;
    }
    public String getMenuDesc() {
        return menuDesc;
    }
    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }
    public String getMenuUrl() {
        return menuUrl;
    }
    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }
    public String getMenuOrder() {
        return menuOrder;
    }
    public void setMenuOrder(String menuOrder) {
        this.menuOrder = menuOrder;
    }
    public String getSubMenuList() {
        return subMenuList;
    }
    public void setSubMenuList(String subMenuList) {
        this.subMenuList = subMenuList;
    }


}
