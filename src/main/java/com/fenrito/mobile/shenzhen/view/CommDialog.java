/*
 * Creates, but does not show, a spinner dialog with a message that the back key cannot dismiss;
 * callers call show and dismiss themselves.
 */
package com.fenrito.mobile.shenzhen.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 公共对话框
 */
public class CommDialog {

	/** 等待对话框：转圈并显示提示文字，不可取消 */
	public static Dialog progressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
