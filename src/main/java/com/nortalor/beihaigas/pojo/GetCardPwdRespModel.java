package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * Result of esmeter/getCardPwd: the card password worked out from the card data sent.
 */
public class GetCardPwdRespModel implements Serializable {
    /**
     * No serialVersionUID, so changing fields breaks reading older copies.
     */
    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
