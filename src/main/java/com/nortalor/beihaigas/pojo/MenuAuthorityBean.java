package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * A home business menu (HomeMenuAdapter): its id (a BizTypeEnum code) and whether it is open.
 */
public class MenuAuthorityBean implements Serializable {
    private String menuId;
    private boolean available;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
