/*
 * Adds comment_to, a second comment object, to the parcelable parent type and parcels both: the
 * inherited fields first through the parent's write and read, then the comment_to fields appended
 * after them.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场内的评论
 */
public class SquareCommentItemJS extends SquareCommentObjJS {
    public SquareCommentItemJS() {

    }

    SquareCommentObjJS comment_to;

    public SquareCommentObjJS getComment_to() {
        return comment_to;
    }

    public void setComment_to(SquareCommentObjJS comment_to) {
        this.comment_to = comment_to;
    }

    public static final Parcelable.Creator<SquareCommentItemJS> CREATOR = new Parcelable.Creator<SquareCommentItemJS>() {

        @Override
        public SquareCommentItemJS createFromParcel(Parcel source) {
            return new SquareCommentItemJS(source);
        }

        @Override
        public SquareCommentItemJS[] newArray(int size) {
            return new SquareCommentItemJS[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must run after super.writeToParcel so that its bytes follow the parent's, matching
        // the constructor, which reads the parent first.
        comment_to.writeToParcel(dest, flags);
    }

    public SquareCommentItemJS(Parcel source) {
        super(source);
        // Uses the parent's CREATOR to read the nested comment starting where super(source)
        // stopped.
        comment_to = SquareCommentObjJS.CREATOR.createFromParcel(source);
    }
}
