/*
 * Describes one service menu entry for a merchant: menu code, merchant code, alias, integer
 * status, logo, name and type. It can be built empty and filled by setters, or built in one step
 * by the full constructor, and it has no other logic.
 */
package com.nortalor.beihaigas.pojo;

public class ServiceMenu {

    private String mctMenuCode;
    private String merchantCode;
    private String mctMenuAlias;
    private int menuStatus;
    private String menuLogo;
    private String serviceMenuName;
    //判断开通什么业务类型 1-缴费 2-购气
    private String serviceMenuType;


    /**
     * Leaves every String field null and menuStatus at 0, for code that fills the entry through
     * setters afterwards.
     */
    public ServiceMenu(){
    }

    /**
     * Six of the seven parameters are Strings, so swapping two of them, for example menuLogo and
     * serviceMenuName, still compiles and silently stores each value in the other's field.
     */
    public ServiceMenu(String mctMenuCode, String merchantCode, String mctMenuAlias, int menuStatus, String menuLogo, String serviceMenuName, String serviceMenuType) {
        this.mctMenuCode = mctMenuCode;
        this.merchantCode = merchantCode;
        this.mctMenuAlias = mctMenuAlias;
        this.menuStatus = menuStatus;
        this.menuLogo = menuLogo;
        this.serviceMenuName = serviceMenuName;
        this.serviceMenuType = serviceMenuType;
    }

    public String getMctMenuCode() {
        return mctMenuCode;
    }

    public void setMctMenuCode(String mctMenuCode) {
        this.mctMenuCode = mctMenuCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMctMenuAlias() {
        return mctMenuAlias;
    }

    public void setMctMenuAlias(String mctMenuAlias) {
        this.mctMenuAlias = mctMenuAlias;
    }

    public int getMenuStatus() {
        return menuStatus;
    }

    public void setMenuStatus(int menuStatus) {
        this.menuStatus = menuStatus;
    }

    public String getMenuLogo() {
        return menuLogo;
    }

    public void setMenuLogo(String menuLogo) {
        this.menuLogo = menuLogo;
    }

    public String getServiceMenuName() {
        return serviceMenuName;
    }

    public void setServiceMenuName(String serviceMenuName) {
        this.serviceMenuName = serviceMenuName;
    }

    public String getServiceMenuType() {
        return serviceMenuType;
    }

    public void setServiceMenuType(String serviceMenuType) {
        this.serviceMenuType = serviceMenuType;
    }
}
