package com.dravilio.fastdevelop.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FDDialogUtil {

	/**
	 * Creates and shows a dialog. Type 1 is a loading dialog with the message that keeps the user
	 * from touching the page behind it (the back key still closes it); any other type is a message
	 * with the given buttons, both of which call listener.
	 */
	public static Dialog create(Context context, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener listener, int type) {
		Dialog dialog;
		if (type == 1) {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			dialog = progressDialog;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
			if (okText != null) {
				builder.setPositiveButton(okText, listener);
			}
			if (cancelText != null) {
				builder.setNegativeButton(cancelText, listener);
			}
			dialog = builder.create();
		}
		dialog.show();
		return dialog;
	}
}
