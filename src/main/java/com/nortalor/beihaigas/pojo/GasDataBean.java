/*
 * Holds one page of chart data as two string lists, values and dates, plus whether the data is
 * daily or monthly, and gives each instance its own random id.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 一页用气量柱状图的数据：用气量与对应日期，按日或按月
 */
public class GasDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 按日 / 按月
     */
    public enum GasType {
        DAY, MONTH
    }

    /**
     * A random UUID per instance, with no setter, lets two pages with equal data still be told
     * apart; serialization carries the same id along.
     */
    private UUID gasId = UUID.randomUUID();
    /**
     * Values pair with dateList by index; nothing here checks that the two lists have equal
     * length.
     */
    private ArrayList<String> dataList;
    private ArrayList<String> dateList;
    private GasType gasType;

    public UUID getGasId() {
        return gasId;
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<String> getDateList() {
        return dateList;
    }

    public void setDateList(ArrayList<String> dateList) {
        this.dateList = dateList;
    }

    public GasType getGasType() {
        return gasType;
    }

    public void setGasType(GasType gasType) {
        this.gasType = gasType;
    }
}
