/*
 * Formats byte counts as K/M/G strings with two truncated decimals. It also builds or strips
 * download URLs around two base addresses from InterfaceUrls.
 */
package com.dravilio.mimi.util;

import com.dravilio.mimi.constant.InterfaceUrls;

import java.io.File;

public class FileUtil {
	
	/**
	 * Takes bytes, truncates them to whole kilobytes and uses the largest unit reached. For
	 * example, 5,767,168 gives 5632 K, so 5 M plus 512/1024 = 0.50, printed "5.50M". A decimal
	 * below 10 is padded with a leading zero, and anything under 1024 bytes yields "0K".
	 */
	public static String calculateSize(int size) {
		int length = size / 1024;
		int sizeG = length / 1024 / 1024;
		int sizeM = length / 1024;
		int sizeK = length % 1024;
		String strSize = null;
		if (sizeG > 0) {
			float sizeX = (length % (1024 * 1024)) / (1024f * 1024f);
			int sizeY = (int) (sizeX * 100.0f);
			strSize = String.valueOf(sizeG) + "." + (sizeY < 10 ? "0" : "") + String.valueOf(sizeY) + "G";
		} else if (sizeM > 0) {
			float sizeX = length % 1024 / 1024f;
			int sizeY = (int) (sizeX * 100.0f);
			strSize = String.valueOf(sizeM) + "." + (sizeY < 10 ? "0" : "") + String.valueOf(sizeY) + "M";
		} else {
			strSize = String.valueOf(sizeK) + "K";
		}
		return strSize;
	}
	public static String getNetworkUrl(String path, boolean isResume) {
		if (isResume) {
			return InterfaceUrls.BASE_DOWNLOAD_URL + path;
		} else {
			return InterfaceUrls.BASE_FILE_URL + path;
		}
	}
	public static String getFieUrl(String url, boolean isResume) {
		
		// A URL containing a scheme anywhere in it is returned unchanged; any other gets the base
		// chosen by isResume.
		if (url.contains("http://") || url.contains("https://") || url.contains("file:/")) {
			
		} else {
			if (isResume) {
				url = InterfaceUrls.BASE_DOWNLOAD_URL + url;
			} else {
				url = InterfaceUrls.BASE_FILE_URL + url;
			}
		}
		return url;
	}

	public static String getNetworkName(String url) {

		// Removes every occurrence of the download base, not only a leading one.
		return url.replace(InterfaceUrls.BASE_DOWNLOAD_URL, "");
	}
	
	public static boolean isExistsFile(String fileName){
		File file= new File(fileName);
		return file.exists();
	}
	
}
