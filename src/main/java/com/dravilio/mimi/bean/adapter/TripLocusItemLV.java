/*
 * Adds three in-memory list-row flags to a trip locus item: comment section expanded, praised, and
 * mood text expanded. All start false and change only through their setters, so list code has to
 * set them for each item it shows.
 */
package com.dravilio.mimi.bean.adapter;

import com.dravilio.mimi.bean.json.TripLocusItemJS;

public class TripLocusItemLV extends TripLocusItemJS {

    private boolean isCommentExpand;
    private boolean isPraise;
    private boolean isMoodExpand;

    public boolean isCommentExpand() {
        return isCommentExpand;
    }

    public void setCommentExpand(boolean isCommentExpand) {
        this.isCommentExpand = isCommentExpand;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

	public boolean isMoodExpand()
	{
		return isMoodExpand;
	}

	public void setMoodExpand( boolean isMoodExpand )
	{
		this.isMoodExpand = isMoodExpand;
	}
}
