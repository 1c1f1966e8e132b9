package com.dravilio.fastdevelop.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FDDialogUtil {

	/**
	 * Creates and shows the loading dialog (type 1, the only one the app asks for; it has no
	 * buttons, so okText, cancelText and listener go unused): the message, and the page behind it
	 * can't be touched (the back key still closes it).
	 */
	public static Dialog create(Context context, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener listener, int type) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		return progressDialog;
	}
}
