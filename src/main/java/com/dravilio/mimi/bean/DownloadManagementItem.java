/*
 * Mutable model for one row in a download list. Status is kept as text, progress as a double, and
 * integer codes record the item type and the event type. The constants share values: STOP and
 * OTHER are both 1, and TITLE and UPDATA are both 0, so a check against one also matches the
 * other.
 */
package com.dravilio.mimi.bean;

/**
 * 组件下载项
 */
public class DownloadManagementItem {
	public static final int DOWNLOADING = 2;
	public static final int FAILURE = 5;
	public static final int FINISH = 3;
	public static final int OTHER = 1;
	public static final int STOP = 1;
	public static final int TITLE = 0;
	public static final int UPDATA = 0;
	public static final int WAIT = 4;
	private String downloadContentName;
	private String name;
	private int eventType;
	/**
	 * Both flags start false and progress starts at 0.0; setProgress accepts any double with no
	 * range check.
	 */
	private boolean isProgressVisiabel = false;
	private boolean isPause = false;
	private int itemType;
	private String size;
	private String statetext;
	private double progress;

	public String getDownloadContentName() {
		return downloadContentName;
	}

	public void setDownloadContentName(String downloadContentName) {
		this.downloadContentName = downloadContentName;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStatetext() {
		return statetext;
	}

	public void setStatetext(String statetext) {
		this.statetext = statetext;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public boolean isProgressVisiabel() {
		return isProgressVisiabel;
	}

	public void setProgressVisiabel(boolean isProgressVisiabel) {
		this.isProgressVisiabel = isProgressVisiabel;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

}
