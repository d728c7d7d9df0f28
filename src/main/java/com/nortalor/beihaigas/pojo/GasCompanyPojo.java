/*
 * Holds one gas company's merchant name and logo string with plain accessors. It declares no
 * serialVersionUID, so the runtime derives one from the class shape.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 燃气公司
 */
public class GasCompanyPojo implements Serializable {
    private String merchantName;
    private String merchantLogo;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }
}
