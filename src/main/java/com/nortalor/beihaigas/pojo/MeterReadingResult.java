/*
 * Holds one meter reading result through plain getter/setter pairs with no behaviour of its own:
 * identifiers, latest reading and date, type and rule codes, price, manufacturer code and a
 * purchase limit. Every value is a String except the card number, and unlike the meter info
 * classes this one is not Serializable.
 */
package com.nortalor.beihaigas.pojo;

/**
 * 互联网用户购气时气表Entity类
 *
 */
public class MeterReadingResult {

    private String meterId;//表具ID
    private String meterNo;//表位号
    private String meterReadingDate;//最近抄表日期
    /**
     * The reading is text, so arithmetic such as the difference between two readings needs parsing
     * first. new BigDecimal("12.5") keeps the decimal exactly, while a blank or null value makes
     * that constructor throw.
     */
    private String meterReading;//抄表读数
    private String meterTypeId;
    private String meterTypeDes;//表具类型描述
    private String ruleTypeNo;//表具阶梯规则类型
    private String price;//气价
    private String factoryCode;//厂家编号

    private String maxPurchaseGas;
    /**
     * Typed Object, so whatever value is supplied is kept as is, whether a string, a number or
     * null. Code reading it must check the type with instanceof before casting.
     */
    private Object cardNo;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRuleTypeNo() {
        return ruleTypeNo;
    }

    public void setRuleTypeNo(String ruleTypeNo) {
        this.ruleTypeNo = ruleTypeNo;
    }


    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getMeterReadingDate() {
        return meterReadingDate;
    }

    public void setMeterReadingDate(String meterReadingDate) {
        this.meterReadingDate = meterReadingDate;
    }

    public String getMeterReading() {
        return meterReading;
    }

    public void setMeterReading(String meterReading) {
        this.meterReading = meterReading;
    }

    public String getMeterTypeId() {
        return meterTypeId;
    }

    public void setMeterTypeId(String meterTypeId) {
        this.meterTypeId = meterTypeId;
    }

    public String getMeterTypeDes() {
        return meterTypeDes;
    }

    public void setMeterTypeDes(String meterTypeDes) {
        this.meterTypeDes = meterTypeDes;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }


    public String getMaxPurchaseGas() {
        return maxPurchaseGas;
    }

    public void setMaxPurchaseGas(String maxPurchaseGas) {
        this.maxPurchaseGas = maxPurchaseGas;
    }

    public Object getCardNo() {
        return cardNo;
    }

    public void setCardNo(Object cardNo) {
        this.cardNo = cardNo;
    }
}
