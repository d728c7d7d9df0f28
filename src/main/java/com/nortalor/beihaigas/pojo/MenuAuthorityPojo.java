/*
 * Holds a menu id, a state string and an int sort key. menuSort defaults to 0 when never set, so
 * entries never given a sort value tie with ones set to 0.
 */
package com.nortalor.beihaigas.pojo;

public class MenuAuthorityPojo {
    private String menuId;
    private String menuState;
    private int menuSort;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuState() {
        return menuState;
    }

    public void setMenuState(String menuState) {
        this.menuState = menuState;
    }

    public int getMenuSort() {
        return menuSort;
    }

    public void setMenuSort(int menuSort) {
        this.menuSort = menuSort;
    }
}
