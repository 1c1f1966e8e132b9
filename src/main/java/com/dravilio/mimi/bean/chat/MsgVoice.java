/*
 * Message bean on MsgBase holding a file name and suffix, a seconds value, just_one and a local
 * path, all starting empty with setters that ignore null.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=voice
 */
public class MsgVoice extends MsgBase {
	// 语音
	private String file_name = "";
	private String file_suffix = "";
	/**
	 * seconds is a string, so a caller parses it before any arithmetic; an unset value is "" and
	 * will not parse as a number.
	 */
	private String seconds = "";
	private String just_one = "";
	private String local_path = "";

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		if (file_name != null) {
			this.file_name = file_name;
		}
	}

	public String getFile_suffix() {
		return file_suffix;
	}

	public void setFile_suffix(String file_suffix) {
		if (file_suffix != null) {
			this.file_suffix = file_suffix;
		}
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		if (seconds != null) {
			this.seconds = seconds;
		}
	}

	public String getJust_one() {
		return just_one;
	}

	public void setJust_one(String just_one) {
		if (just_one != null) {
			this.just_one = just_one;
		}
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		if (local_path != null) {
			this.local_path = local_path;
		}
	}

	/**
	 * Lists all five fields but not the inherited type.
	 */
	@Override
	public String toString() {
		return "MsgVoice [file_name=" + file_name + ", file_suffix="
				+ file_suffix + ", seconds=" + seconds + ", just_one="
				+ just_one + ", local_path=" + local_path + "]";
	}
	
}
