/*
 * Extends a friend item with a selection flag and the pinyin form of the user name, which toString
 * returns. The pinyin is recomputed whenever setUser_name runs, so it tracks the name unless
 * setName_pinyin overrides it later. Parcelling writes the parent's fields first through super,
 * then the flag as "1" or "0", then the pinyin. The Parcel constructor reads them in that same
 * order.
 */
package com.dravilio.mimi.bean.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravilio.mimi.bean.json.FriendsItemJS;
import com.dravilio.mimi.util.ChineseToEnglishUtil;

public class SelectionContactsItemLV extends FriendsItemJS {

    public static final Parcelable.Creator<SelectionContactsItemLV> CREATOR = new Parcelable.Creator<SelectionContactsItemLV>() {

        @Override
        public SelectionContactsItemLV createFromParcel(Parcel source) {
            return new SelectionContactsItemLV(source);
        }

        @Override
        public SelectionContactsItemLV[] newArray(int size) {
            return new SelectionContactsItemLV[size];
        }
    };

    private boolean isSelected;
    private String name_pinyin;

    public SelectionContactsItemLV() {
    }

    /**
     * The numeric id is stored as its decimal string, so 42 becomes "42". setUser_name is the
     * override here, so it also fills name_pinyin.
     */
    public SelectionContactsItemLV(int id, String name) {
        setUser_id(id + "");
        setUser_name(name);
        name_pinyin = ChineseToEnglishUtil.getPingYin(name);
    }

    @Override
    public void setUser_name(String user_name) {
        super.setUser_name(user_name);
        setName_pinyin(ChineseToEnglishUtil.getPingYin(user_name));
    }

    /**
     * 是否被选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    /**
     * Anything that sorts or displays items through toString sees the pinyin. That value is null
     * for items built with the empty constructor until a name is set.
     */
    @Override
    public String toString() {
        return name_pinyin;
    }

    public SelectionContactsItemLV(Parcel source) {
        super(source);
        // "1" reads as true, and any other string reads as false. writeToParcel always writes one
        // of the two, so the string read here is never null.
        isSelected = source.readString().equals("1");
        name_pinyin = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(isSelected ? "1" : "0");
        dest.writeString(name_pinyin);
    }
}
