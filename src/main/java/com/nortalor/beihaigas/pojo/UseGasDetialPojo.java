/*
 * Holds one usage-detail row, a volume and a reading time, both as strings, so any numeric or date
 * parsing falls to the caller.
 */
package com.nortalor.beihaigas.pojo;

/**
 * describe: 用气明细Pojo
 */

public class UseGasDetialPojo {
    private String cycleTotalVolume;
    private String readingTime;

    public String getCycleTotalVolume() {
        return cycleTotalVolume;
    }

    public void setCycleTotalVolume(String cycleTotalVolume) {
        this.cycleTotalVolume = cycleTotalVolume;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }
}
