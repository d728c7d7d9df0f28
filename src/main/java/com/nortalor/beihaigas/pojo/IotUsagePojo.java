/*
 * Serializable holder of two text values, cycleTotalVolume and readingTime, set and read through
 * plain accessors. readingTime is declared after its accessors but behaves like any other field.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

public class IotUsagePojo implements Serializable {
    private String cycleTotalVolume;

    public void setCycleTotalVolume(String cycleTotalVolume) {
        this.cycleTotalVolume = cycleTotalVolume;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getCycleTotalVolume() {
        return cycleTotalVolume;
    }

    public String getReadingTime() {
        return readingTime;
    }

    private String readingTime;
}
