package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 城市列表项
 */
public class SortModel implements Serializable {
    private String name;//城市名称
    private String province;//所属省份
    private String cityCode;//城市编号
    private String sortLetters;//拼音首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
