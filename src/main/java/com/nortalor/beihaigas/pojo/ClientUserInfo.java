/*
 * Gathers thirteen device and display properties into one serializable object with plain
 * accessors: battery level, system, brand, model, platform, language, font size, pixel ratio and
 * several heights and widths. Every value is a string, even sizes and ratios, so whoever fills it
 * must turn numbers into text, and readers get exactly that text back. Nothing here fills the
 * fields itself, so any field left unset stays null.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 客户端设备信息，随每个请求的 clientUserInfo 请求头发送
 */
public class ClientUserInfo implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Battery level as text; its scale is not fixed by this class.
     */
    private String batteryLevel;
    private String system;
    private String brand;
    private String model;
    private String platform;
    private String language;
    private String fontSizeSetting;
    /**
     * The ratio is stored verbatim as text, so "2.75" stays that exact string with no rounding.
     */
    private String pixelRatio;
    /**
     * statusBarHeight, windowHeight and screenHeight are independent fields; nothing here keeps
     * any relation between them or checks that one fits inside another.
     */
    private String statusBarHeight;
    private String windowHeight;
    private String screenHeight;
    /**
     * The width fields, like the heights, are set one by one with no check that windowWidth is at
     * most screenWidth.
     */
    private String screenWidth;
    private String windowWidth;

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFontSizeSetting() {
        return fontSizeSetting;
    }

    public void setFontSizeSetting(String fontSizeSetting) {
        this.fontSizeSetting = fontSizeSetting;
    }

    public String getPixelRatio() {
        return pixelRatio;
    }

    public void setPixelRatio(String pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public String getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(String statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public String getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(String windowHeight) {
        this.windowHeight = windowHeight;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }
}
