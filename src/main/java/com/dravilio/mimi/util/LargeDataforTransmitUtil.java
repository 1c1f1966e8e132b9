/*
 * Holds JSON strings and lists in static fields so one part of the app can store them and another
 * can read them later; each value stays until it is replaced, and the setters keep the given list
 * reference rather than a copy.
 */
package com.dravilio.mimi.util;

import com.dravilio.mimi.bean.json.AudioGuideItemJS;
import com.dravilio.mimi.bean.json.IndoorVoiceJS;

import java.util.List;

public class LargeDataforTransmitUtil {
	public static String detailjsonstr =null;
	
	public static String voicesjsonstr =null;
	
	public static List<IndoorVoiceJS> indoorVoiceList =null;
	
	private static String jsonstr =null;
	
	public static String getJsonstr() {
		return jsonstr;
	}

	public static void setJsonstr(String jsonstr) {
		LargeDataforTransmitUtil.jsonstr = jsonstr;
	}
	
	private static List<AudioGuideItemJS> mAudioGuideItemlist=null;

	public static List<AudioGuideItemJS> getAudioGuideItemlist() {
		return mAudioGuideItemlist;
	}

	public static void setAudioGuideItemlist(
			List<AudioGuideItemJS> mlist) {
		
		LargeDataforTransmitUtil.mAudioGuideItemlist = mlist;
	}
}
