/*
 * Extends a trip photo item with list-row state: a praise flag, text and comment expansion flags,
 * plus an image list and an address object kept alongside. The flags start false, and the list and
 * address start null until set, so callers must handle null. toString prints all five added
 * fields.
 */
package com.dravilio.mimi.bean.adapter;

import com.dravilio.mimi.bean.json.AddressItemJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.TripPhotoItemJS;

import java.util.List;

public class TripPhotoItemLV extends TripPhotoItemJS {

    private boolean isPraise;
    private boolean isTextExpand;
    private boolean isCommentExpand;
    /**
     * Stored by reference, so later changes to the list passed in are seen through this item.
     */
    private List<ImageItemJS> imageList;
    private AddressItemJS addressItem;

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isTextExpand() {
        return isTextExpand;
    }

    public void setTextExpand(boolean isTextExpand) {
        this.isTextExpand = isTextExpand;
    }

    public boolean isCommentExpand() {
        return isCommentExpand;
    }

    public void setCommentExpand(boolean isCommentExpand) {
        this.isCommentExpand = isCommentExpand;
    }

    public List<ImageItemJS> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItemJS> imageList) {
        this.imageList = imageList;
    }

    public AddressItemJS getAddressItem() {
        return addressItem;
    }

    public void setAddressItem(AddressItemJS addressItem) {
        this.addressItem = addressItem;
    }

    /**
     * Only the fields added here are printed, not the parent's. The image list appears through
     * List's own toString.
     */
    @Override
    public String toString() {
        return "TripPhotoItemLV [isPraise=" + isPraise + ", isTextExpand=" + isTextExpand + ", isCommentExpand=" + isCommentExpand + ", imageList=" + imageList + ", addressItem=" + addressItem + "]";
    }


}
