package com.dravilio.mimi.constant;

public class InterfaceUrls {
    /* ---------------正式服务器的URL拼接--------------- */
    public static final String BASE_URL = "http://203.0.113.10:80/mimiApp/"; // 正式服务器

    public static final String Share_BASE_URL = "http://share.example:80/mimiApp/"; // 正式服务器

    public static final String BASE_DOWNLOAD_URL = BASE_URL + "fileResume/";
    public static final String BASE_FILE_URL = BASE_URL + "file/";
    public static final String Share_BASE_FILE_URL = Share_BASE_URL + "file/";

}
