package com.dravilio.mimi.chat;

import android.content.Context;

import com.dravilio.mimi.dialog.CommonMiddleDialog;

/**
 * 长按聊天消息或朋友圈、广场条目时弹出的操作框（收藏、复制、删除…），布局由setContentID给出
 */
public class MessageLongClickDialog extends CommonMiddleDialog {

	public MessageLongClickDialog(Context context, int theme) {
		super(context, theme);
	}
}
