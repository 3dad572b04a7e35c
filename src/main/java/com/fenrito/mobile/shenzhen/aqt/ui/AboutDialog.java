/*
 * Shows a dialog with no title bar that holds the app name and a version line from
 * ConfigUtil.getVersionName, and closes from its cancel button.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 关于：应用名称和版本
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutdialog);
		((TextView) findViewById(R.id.title)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about)).setText("版本：" + ConfigUtil.getVersionName(getContext()));
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
