/*
 * Holds one notice through plain accessors: a numeric id plus title, link, merchant code, app
 * version, client type and project type strings. Nothing is validated or derived, and id is a
 * primitive int that stays 0 until setId is called.
 */
package com.nortalor.beihaigas.pojo;

public class NoticeInfo {

    private int id;
    private String noticeTitle;
    private String noticeUrl;
    /**
     * Held as a String here, while ProductRecommendsBean keeps its merchantCode as an int, so
     * matching the two needs a conversion such as String.valueOf.
     */
    private String merchantCode;
    private String appVersion;
    private String clientType;
    private String projectType;

    public void setId(int id) {
        this.id = id;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public int getId() {
        return id;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public String getProjectType() {
        return projectType;
    }
}
