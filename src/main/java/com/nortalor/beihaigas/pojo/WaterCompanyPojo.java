package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 水费收款单位
 */
public class WaterCompanyPojo implements Serializable {
    private String code;//单位编码
    private String company;//单位名称
    private String city;
    private String province;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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
