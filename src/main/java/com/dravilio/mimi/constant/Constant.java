/*
 * Holds the keys, storage folder names, paging sizes and yes/no codes shared across the app, plus
 * enums that pair each named choice with the string code stored for it.
 */
package com.dravilio.mimi.constant;

public class Constant {
    /**
     * Not final, so any code may reassign it at runtime and every reader then sees the new value;
     * it is the only non-final static field here.
     */
    public static String CLIENT_KEY = "";

    // SharePref 文件名
    public static final String SP_GUIDE = "guide";


    // 是否是第一次
    public static final String IS_FIRST = "is_first";
    public static final String IS_AFTER = "is_after";
    // 地图信息
    public static final String MAP_INFO = "map_info";
    // 离散点信息
    public static final String INDOOR_INFO = "indoor_info";
    // 离线地图包信息
    public static final String OFFLINE_PACKAGE_KEY = "offline_package_key";
    // 轨迹总数
    public static final String LOCUS_COUNT = "locus_count";
    // 轨迹信息
    public static final String LOCUS_INFO = "locus_info";
    // 当前位置
    public static final String CURRENT_LAT = "current_lat";
    public static final String CURRENT_LON = "current_lon";

    // 删除KEY
    public static final String DELETE_KEY = "delete_key";
    public static final String NEED_FINISH_KEY = "need_finsh";
    public static final String UPDATE_ZIP = "update_zip";

    public static final int DELETE_TAG = 10004;
    public static final String NEED_ACTIVATE = "need_activate";
    public static final String ACTIVITY_BUNDLE_KEY = "activity_bundle_key";


    // 本地数据库
    public static final String DB_NAME = "lvji";

    // 本地存储文件夹名称
    public static final String BASE_FILE_PATH = "lvji";
    // 离线json
    public static final String ONLINE_JSON_PATH = BASE_FILE_PATH + "/online";
    // 图片
    public static final String IMAGE_PATH = BASE_FILE_PATH + "/pic/pic";
    // 下载的zip文件
    public static final String ZIP_PATH = BASE_FILE_PATH + "/zip";
    // 释放Zip文件的文件夹
    public static final String UN_ZIP_PATH = "unzip";
    // 语音
    public static final String SOUND = BASE_FILE_PATH + "/sound";
    //上传的图片
    public final static String IMGPATH_UPLOAD = BASE_FILE_PATH + "/upload";
    //截屏的图片
    public final static String SHEAR = BASE_FILE_PATH + "/shear";
    // 聊天的图片
    public static final String CHAT_FILE = BASE_FILE_PATH + "/chat/file";
    //升级下载地址
    public static final String APP_UPDATE = BASE_FILE_PATH + "/update";


    /**
     * Shares its literal with the database name and storage folder, but each is a separate
     * constant, so changing one leaves the others as they are.
     */
    public static final String SP_NAME = "lvji";
    //显示分页条数
    public static final String FETCHSIZE = "15";
    //显示分页条数
    public static final String FETCHSIZE_10 = "15";
    // 是
    public static final String YES = "1";
    // 否
    public static final String NO = "0";


    //举报的类型
    public enum INFORM_TYPE {
        /**
         * Codes run from "0" in declaration order, so each code matches the constant's ordinal,
         * e.g. scenic is ordinal 3 with code "3".
         */
        none("0"),
        user("1"),
        user_chat("2"),
        scenic("3"),
        subScenic("4"),
        bussiness("5"),
        bussiness_chat("6");
        /**
         * Public and not final, so code can change a constant's code at runtime for every user of
         * the enum.
         */
        public String value;

        INFORM_TYPE(String value) {
            this.value = value;
        }
    }


    //收藏的类型
    public enum COLLECTION_TYPE {
        /**
         * Codes start at "1", so the code is one more than the ordinal: text is ordinal 0 with
         * code "1", card is ordinal 11 with code "12"; read value, not ordinal(), when the code is
         * needed.
         */
        text("1"),
        pic("2"),
        sound("3"),
        position("4"),
        business("5"),
        scenery("6"),
        sceneryDetail("7"),
        album("8"),
        locus("9"),
        contacts("10"),
        phonecontacts("11"),
        card("12");
        public String value;

        COLLECTION_TYPE(String value) {
            this.value = value;
        }
    }


    //收藏夹来源
    public enum FAV_SOURCE {
        /**
         * Codes overlap those of COLLECTION_TYPE (business is "1" here but "5" there), so a code
         * alone does not tell which enum it belongs to.
         */
        business("1"),
        scenery("2"),
        singleChat("3"),
        group("4"),
        friendCircle("5"),
        custom("6"),
        other("7");
        public String value;

        FAV_SOURCE(String value) {
            this.value = value;
        }
    }

    //黑名单的类型
    public enum BLACKLIST_TYPE {
        blackFlag("blackFlag"),
        sptFlag("sptFlag"),
        ptFlag("ptFlag"),
        slsFlag("slsFlag"),
        scFlag("scFlag"),
        sscoreFlag("sscoreFlag"),
        ssignFlag("ssignFlag"),
        slocatFlag("slocatFlag"),
        oneCard("oneCard");
        /**
         * A field, not an override of toString(); since each constant's name equals its text,
         * name() and toString() return the same string as this field.
         */
        public String toString;

        BLACKLIST_TYPE(String toString) {
            this.toString = toString;
        }
    }
    //地图可见范围设置类型
    public enum IS_SHOW_INMAP {
        nohide("0"),
        all("1"),
        friend("2");
        public String value;

        IS_SHOW_INMAP(String value) {
            this.value = value;
        }
    }
}
