/*
 * Serializable holder for a picture reference and its thumbnail reference, both kept as plain
 * strings with no checks.
 */
package com.dravilio.mimi.bean;

import java.io.Serializable;

public class PicBean implements Serializable
{
	private String pic;
	private String thumbnails;

	public String getPic()
	{
		return pic;
	}

	public void setPic( String pic )
	{
		this.pic = pic;
	}

	public String getThumbnails()
	{
		return thumbnails;
	}

	public void setThumbnails( String thumbnails )
	{
		this.thumbnails = thumbnails;
	}

}
