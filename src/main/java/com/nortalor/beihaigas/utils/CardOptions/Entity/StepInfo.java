package com.nortalor.beihaigas.utils.CardOptions.Entity;

import java.io.Serializable;

/**
 * Result of one card step: success flag (false until set), message, the card data read, the step
 * name, a server result object and the card password fetched from the server.
 */
public class StepInfo implements Serializable {
    private boolean success;
    private String message;
    private String cardData;
    private String step;
    /**
     * A StepInfo serializes only when info holds a Serializable object or null.
     */
    private Object info;
    private String password;

    /**
     * Every field starts at its default: success false, the rest null.
     */
    public StepInfo() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
