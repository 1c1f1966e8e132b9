/*
 * Holds settings as pairs of a String code and a boolean flag, kept in step by their setters. A
 * string setter sets the flag true only for "0" and false for any other value, e.g. "1" or "2". A
 * boolean setter writes back "0" for true and "1" for false, so a code of "2" becomes "1" once its
 * boolean is set. is_show_inMap has only the string form.
 */
package com.dravilio.mimi.bean;

public class ConfigParams {

	/**
	 * Stored as given; it has no flag and does not appear in toString.
	 */
	private String is_show_inMap;
	private String str_Area;
	private String str_Credit;
	private String str_ReceivePropaganda;
	private String str_Signature;
	private String str_Track_Record;
	private String str_View_Card;
	private String str_View_Skills;

	private String str_View_Ten_Photos;

	private String str_View_Ten_Track;
	/**
	 * Until a setter runs, codes are null and flags false, so a fresh object reads as every
	 * setting off.
	 */
	private boolean isArea;
	private boolean isCredit;
	private boolean isReceivePropaganda;

	private boolean isSignature;
	private boolean isTrackRecord;
	private boolean isViewCard;
	private boolean isViewSkills;
	private boolean isViewTenPhotos;
	private boolean isViewTenTrack;

	public ConfigParams() {

	}

	public String getIs_show_inMap() {
		return is_show_inMap;
	}

	public void setIs_show_inMap(String is_show_inMap) {
		this.is_show_inMap = is_show_inMap;
	}

	public String getStr_View_Ten_Photos() {
		return str_View_Ten_Photos;
	}

	public void setStr_View_Ten_Photos(String str_View_Ten_Photos) {
		this.str_View_Ten_Photos = str_View_Ten_Photos;
		// equals is called on the argument, so a null code throws NullPointerException after the
		// field is already null, leaving the flag at its old value; every string setter here
		// behaves the same way.
		isViewTenPhotos = str_View_Ten_Photos.equals("0");
	}

	public String getStr_View_Ten_Track() {
		return str_View_Ten_Track;
	}

	public void setStr_View_Ten_Track(String str_View_Ten_Track) {
		this.str_View_Ten_Track = str_View_Ten_Track;
		isViewTenTrack = str_View_Ten_Track.equals("0");
	}

	public String getStr_Track_Record() {
		return str_Track_Record;
	}

	public void setStr_Track_Record(String str_Track_Record) {
		this.str_Track_Record = str_Track_Record;
		isTrackRecord = str_Track_Record.equals("0");
	}

	public String getStr_View_Skills() {
		return str_View_Skills;
	}

	public void setStr_View_Skills(String str_View_Skills) {
		this.str_View_Skills = str_View_Skills;
		isViewSkills = str_View_Skills.equals("0");
	}

	public String getStr_View_Card() {
		return str_View_Card;
	}

	public void setStr_View_Card(String str_View_Card) {
		this.str_View_Card = str_View_Card;
		isViewCard = str_View_Card.equals("0");
	}

	public String getStr_Credit() {
		return str_Credit;
	}

	public void setStr_Credit(String str_Credit) {
		this.str_Credit = str_Credit;
		isCredit = str_Credit.equals("0");
	}

	public String getStr_Signature() {
		return str_Signature;
	}

	public void setStr_Signature(String str_Signature) {
		this.str_Signature = str_Signature;
		isSignature = str_Signature.equals("0");
	}

	public String getStr_Area() {
		return str_Area;
	}

	public void setStr_Area(String str_Area) {
		this.str_Area = str_Area;
		isArea = str_Area.equals("0");
	}

	public String getStr_ReceivePropaganda() {
		return str_ReceivePropaganda;
	}

	public void setStr_ReceivePropaganda(String str_ReceivePropaganda) {
		this.str_ReceivePropaganda = str_ReceivePropaganda;
		isReceivePropaganda = str_ReceivePropaganda.equals("0");
	}

	public boolean isViewTenPhotos() {
		return isViewTenPhotos;
	}

	/**
	 * This and the other boolean setters are the only way to get a code of exactly "0" or "1"
	 * without a caller supplying it.
	 */
	public void setViewTenPhotos(boolean isViewTenPhotos) {
		this.isViewTenPhotos = isViewTenPhotos;
		if (isViewTenPhotos) {
			str_View_Ten_Photos = "0";
		} else {
			str_View_Ten_Photos = "1";
		}
	}

	public boolean isViewTenTrack() {
		return isViewTenTrack;
	}

	public void setViewTenTrack(boolean isViewTenTrack) {
		this.isViewTenTrack = isViewTenTrack;
		if (isViewTenTrack) {
			str_View_Ten_Track = "0";
		} else {
			str_View_Ten_Track = "1";
		}
	}

	public boolean isTrackRecord() {
		return isTrackRecord;
	}

	public void setTrackRecord(boolean isTrackRecord) {
		this.isTrackRecord = isTrackRecord;
		if (isTrackRecord) {
			str_Track_Record = "0";
		} else {
			str_Track_Record = "1";
		}
	}

	public boolean isViewSkills() {
		return isViewSkills;
	}

	public void setViewSkills(boolean isViewSkills) {
		this.isViewSkills = isViewSkills;
		if (isViewSkills) {
			str_View_Skills = "0";
		} else {
			str_View_Skills = "1";
		}
	}

	public boolean isViewCard() {
		return isViewCard;
	}

	public void setViewCard(boolean isViewCard) {
		this.isViewCard = isViewCard;
		if (isViewCard) {
			str_View_Card = "0";
		} else {
			str_View_Card = "1";
		}
	}

	public boolean isCredit() {
		return isCredit;
	}

	public void setCredit(boolean isCredit) {
		this.isCredit = isCredit;
		if (isCredit) {
			str_Credit = "0";
		} else {
			str_Credit = "1";
		}
	}

	public boolean isSignature() {
		return isSignature;
	}

	public void setSignature(boolean isSignature) {
		this.isSignature = isSignature;
		if (isSignature) {
			str_Signature = "0";
		} else {
			str_Signature = "1";
		}
	}

	public boolean isArea() {
		return isArea;
	}

	public void setArea(boolean isArea) {
		this.isArea = isArea;
		if (isArea) {
			str_Area = "0";
		} else {
			str_Area = "1";
		}
	}

	public boolean isReceivePropaganda() {
		return isReceivePropaganda;
	}

	public void setReceivePropaganda(boolean isReceivePropaganda) {
		this.isReceivePropaganda = isReceivePropaganda;
		if (isReceivePropaganda) {
			str_ReceivePropaganda = "0";
		} else {
			str_ReceivePropaganda = "1";
		}
	}

	/**
	 * Lists the flags first and then the codes, leaving out is_show_inMap.
	 */
	@Override
	public String toString() {
		return "ConfigParams [isViewTenPhotos=" + isViewTenPhotos
				+ ", isViewTenTrack=" + isViewTenTrack + ", isTrackRecord="
				+ isTrackRecord + ", isViewSkills=" + isViewSkills
				+ ", isViewCard=" + isViewCard + ", isCredit=" + isCredit
				+ ", isSignature=" + isSignature + ", isArea=" + isArea
				+ ", isReceivePropaganda=" + isReceivePropaganda
				+ ", str_View_Ten_Photos=" + str_View_Ten_Photos
				+ ", str_View_Ten_Track=" + str_View_Ten_Track
				+ ", str_Track_Record=" + str_Track_Record
				+ ", str_View_Skills=" + str_View_Skills + ", str_View_Card="
				+ str_View_Card + ", str_Credit=" + str_Credit
				+ ", str_Signature=" + str_Signature + ", str_Area=" + str_Area
				+ ", str_ReceivePropaganda=" + str_ReceivePropaganda + "]";
	}

}
