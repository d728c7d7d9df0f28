package com.nortalor.beihaigas.greenDao.utils;

import java.io.Serializable;

/**
 * Result of a local database call: success unless a check failed, a message and the data.
 */
public class DaoRespModel<T> implements Serializable {
    /**
     * Starts true, so a response counts as success unless a check sets it false.
     */
    private boolean success = true;
    private String message;
    /**
     * Serialization succeeds only if the result value is itself serializable.
     */
    private T result;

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
