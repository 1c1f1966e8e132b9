/*
 * Bottom dialog that must be given a theme; all its behaviour, including setContentID, comes from
 * BottomDialog.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.content.Context;

/**
 * 底部弹出的选择框（拍照/相册/取消、加好友等），布局由setContentID给出
 */
public class GetHeadDialgon extends BottomDialog {

	public GetHeadDialgon(Context context, int theme) {
		super(context, theme);
	}
}
