/*
 * Application-wide constants: response keys and the success code, user-facing error messages,
 * server and download addresses, project and company codes, and two mutable static fields whose
 * state is shared across the whole process.
 */
package com.nortalor.beihaigas;

public class AppConfig {


    /**
     * Success value of the response code, kept as a string rather than a number.
     */
    public static final String SUCCESS = "100000";
    public static final String ERROR = "error";
    public static final String MESSAGE = "message";

    /**
     * Keys under which a response carries its code and its result.
     */
    public static final String RESPONSECODE = "responseCode";
    public static final String RESULT = "result";

    /**
     * User-facing messages for a busy server and for a failed network connection.
     */
    public static final String COMMM_ERR = "系统繁忙，请稍后再试";
    public static final String NET_ERR = "网络连接失败，请检查您的网络";
    /**
     * Not final and without an initializer, so it holds null until assigned at runtime.
     */
    public static String SERVICEURL;
    public static final String TEST_SERVICEURL = "http://app-server.example/";
    public static final String DEVELOP_SERVICEURL = "http://app-server.example/";
    public static final String DEVELOP_NEW = "http://app-server.example/";
    public static final String PRODUCT_SERVICEURL = "http://app-server.example/";
    public static final String PROJECT_TYPE = "P0026";

    public static final String NAME = "admin";
    public static final String PWD = "admin";
    public static final String COMPANY_CODE = "BHRQ0001";
    public static final String APK_FILENAME = "IGas-beihaigas.apk";



    public static final String DOWNLOADURL = "http://download-app.example/appdownload/IGas-beihaigas.apk";
    public static final String SHARE_DOWNLOAD_URL = "http://download-app.example/appdownload/download-beihaigas.html";
    public static final int FROMMIPCA = 14;
    public static final int FROMMIPCAFAILD = 16;
    public static final String JIGUANG_LOGO_FILE = "/beihaigas";
    public static final String RED_SHARE_LINK = "html/sharered.html";
    /**
     * Mutable shared flag, true at class load; any change is seen by every caller.
     */
    public  static  boolean isRefreshForRed = true;
   public static final String RED_REMIND_BROADCAST = "cn.abel.action.red.remind.broadcast";


}
