/*
 * Builds server URLs: the main base comes from the mimi.server system property with a fixed
 * fallback, and file URLs append path segments.
 */
package com.dravilio.mimi.constant;

public class InterfaceUrls {
    /* ---------------正式服务器的URL拼接--------------- */
    /** 系统属性 mimi.server 可指向别的服务器（如 http://127.0.0.1:8080/mimiApp/），没有时用正式服务器 */
    public static final String BASE_URL = System.getProperty("mimi.server", "http://203.0.113.10:80/mimiApp/"); // 正式服务器

    /**
     * Not tied to mimi.server.
     */
    public static final String Share_BASE_URL = "http://share.example:80/mimiApp/"; // 正式服务器

    /**
     * Fixed at class load, so the property must be set before first use.
     */
    public static final String BASE_DOWNLOAD_URL = BASE_URL + "fileResume/";
    public static final String BASE_FILE_URL = BASE_URL + "file/";
    public static final String Share_BASE_FILE_URL = Share_BASE_URL + "file/";

}
