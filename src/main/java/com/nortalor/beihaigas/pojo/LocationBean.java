/*
 * Holds the chosen city's name, province and code as strings with plain accessors and a fixed
 * serialization id.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 当前选择的城市
 */
public class LocationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cityName;
    private String cityProvince;
    /**
     * cityCode is independent of the name fields; nothing here keeps them consistent when one of
     * them changes.
     */
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityProvince() {
        return cityProvince;
    }

    public void setCityProvince(String cityProvince) {
        this.cityProvince = cityProvince;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
