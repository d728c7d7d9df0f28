/*
 * Stores one payee unit's code, name, city and province as strings with plain accessors.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 电费收款单位
 */
public class ElectricityCompanyPojo implements Serializable {
    private String companyCode;//单位编码
    private String companyName;//单位名称
    /**
     * City and province are kept only as names; this type holds no code for either, and nothing
     * checks them against companyCode.
     */
    private String city;
    private String province;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
