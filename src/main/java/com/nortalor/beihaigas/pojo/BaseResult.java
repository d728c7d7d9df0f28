/*
 * Models the common reply envelope and decides success by comparing responseCode with one fixed
 * code.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 服务器返回的通用结构：responseCode、message、result
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String SUCCESS_CODE = "100000";
    private String responseCode;
    private String message;
    /**
     * result is kept as raw text, so callers parse it into a specific type themselves.
     */
    private String result;

    /**
     * Compares from the constant side, so a null responseCode yields false instead of throwing;
     * any other code, such as "100001", counts as failure.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(responseCode);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
