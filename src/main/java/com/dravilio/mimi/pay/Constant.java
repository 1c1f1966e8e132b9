/*
 * Shared constants for the app: a storage name and a preferences file name, relative directory
 * paths for downloaded apks, zips, images and uploads, request codes for taking or picking a
 * picture, and string keys for values kept in the preferences file, with "1" and "0" as stored
 * flag values.
 */
package com.dravilio.mimi.pay;

public class Constant {
	public static final int DELETE_TAG = 10004;
	public final static String TABLE_NAME = "mmdy";
	/**
	 * Name of the preferences file; PayUtil writes the ACTIVATIOND key into it after a successful
	 * non-ticket payment.
	 */
	public final static String SP_NAME = "mmdy";

	public final static String APK_PATH = "mmdy/mimichild/apk";

	public final static String ZIP_PATH = "mmdy/mimichild/zip";
	public final static String IMAGE_PATH = "mmdy/mimichild/image";
	public final static String IMGPATH_UPLOAD = "mmdy/mimichild/upload";
	/**
	 * Request codes 1 to 3 are distinct so a result callback can tell apart a small photo, a big
	 * photo and a picked picture.
	 */
	public static final int TAKE_PICTURE_SDK_SMALL = 1;
	public static final int TAKE_PICTURE_SDK_BIG = 2;
	public static final int SELECT_PICTURE = 3;
	public static final String IS_FIRST = "is_first";
	public static final String LOCUS_LIST = "locus_list";
	public static final String TEMP_LAN_ID = "temp_lan_id";
	public static final String UPDATE_ZIP = "update_zip";
	public static final String TOKEN = "token";
	public static final String IS_VERIFY = "is_verify";
	public static final String ACCOUNT = "account";
	public static final String PASSWD = "passwd";
	public static final String USER_ID = "user_id";
	public static final String RESET_PWD = "reset_pwd";
	public static final String RESET_SN = "reset_sn";
	public static final String PHONE = "phone";
	public static final String ACTIVATION = "activation";
	public static final String ACTIVATIOND = "activationd";
	public static final String CURRENT_TYPE_ID = "current_type_id";
	public static final String CURRENT_LAN_ID = "current_lan_id";
	public static final String CURRENT_LAT = "current_lat";
	public static final String CURRENT_LON = "current_lon";
	/**
	 * Flags are stored as the strings "1" and "0" rather than booleans, so readers must compare
	 * strings.
	 */
	public static final String YES = "1";
	public static final String NO = "0";
	public static final String DELETE_KEY = "delete_key";
}
