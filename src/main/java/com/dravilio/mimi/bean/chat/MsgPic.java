/*
 * Message bean on MsgBase holding three name-and-suffix pairs (file, thumbnail, original), plus
 * just_one and a local path. Every field starts as an empty string and every setter ignores null,
 * so these setters can never make a getter return null.
 */
package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=pic
 */
public class MsgPic extends MsgBase {
	// 图片
	private String file_name = "";
	/**
	 * Each name is paired with a separate suffix field; nothing here joins them, so a full name is
	 * built by whoever reads both.
	 */
	private String file_suffix = "";
	private String thumbnail = "";
	private String thumbnail_suffix = "";
	private String original = "";
	private String original_suffix = "";
	/**
	 * just_one holds whatever string is set; its name matches the Constants.just_one key.
	 */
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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		if (thumbnail != null) {
			this.thumbnail = thumbnail;
		}
	}

	public String getThumbnail_suffix() {
		return thumbnail_suffix;
	}

	public void setThumbnail_suffix(String thumbnail_suffix) {
		if (thumbnail_suffix != null) {
			this.thumbnail_suffix = thumbnail_suffix;
		}
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		if (original != null) {
			this.original = original;
		}
	}

	public String getOriginal_suffix() {
		return original_suffix;
	}

	public void setOriginal_suffix(String original_suffix) {
		if (original_suffix != null) {
			this.original_suffix = original_suffix;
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
	 * Lists all eight fields of this class; unlike MsgText's toString it leaves out the inherited
	 * type.
	 */
	@Override
	public String toString() {
		return "MsgPic [file_name=" + file_name + ", file_suffix="
				+ file_suffix + ", thumbnail=" + thumbnail
				+ ", thumbnail_suffix=" + thumbnail_suffix + ", original="
				+ original + ", original_suffix=" + original_suffix
				+ ", just_one=" + just_one + ", local_path=" + local_path + "]";
	}

}
