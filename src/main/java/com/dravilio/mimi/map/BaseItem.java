/*
 * Describes the views of one entry through lists indexed by position: a type code, a resource id
 * and content strings. getCount counts only the type list.
 */
package com.dravilio.mimi.map;

import java.util.ArrayList;
import java.util.List;

public class BaseItem {

	public static final int NONE_TYPE = -1;
	public static final int TEXTVIEW_TYPE = 0;
	public static final int IMAGEVIEW_TYPE = 1;
	public static final int IMAGEBUTTON_TYPE = 2;

	private List<Integer> type = new ArrayList<Integer>();
	private List<Integer> resourseId = new ArrayList<Integer>();
	private List<String> content = new ArrayList<String>();

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	/**
	 * Appends one string; the list overload replaces the whole list reference.
	 */
	public void setContent(String content) {
		this.content.add(content);
	}

	public int getCount() {
		return type.size();
	}

	/**
	 * Positions past the end give NONE_TYPE, whereas getResourseId throws for them.
	 */
	public int getType(int position) {
		if (position < type.size())
			return type.get(position);
		return NONE_TYPE;
	}

	/**
	 * List.add(index, value) inserts and shifts later entries instead of replacing, so position
	 * must not exceed the current size.
	 */
	public void setType(int position, int type) {
		this.type.add(position, type);
	}

	public int getResourseId(int position) {
		return resourseId.get(position);
	}

	public void setResourseId(int position, int resourseId) {
		this.resourseId.add(position, resourseId);
	}

	public void setResourseId(int[] resourseIds) {
		for (int i = 0; i < resourseIds.length; i++) {
			setResourseId(i, resourseIds[i]);
		}
	}
}
