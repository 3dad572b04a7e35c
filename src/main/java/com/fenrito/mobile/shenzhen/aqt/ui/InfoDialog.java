/*
 * Builds the air-quality index legend at run time. For each of the six levels it adds a row that
 * pairs a colored level label with its explanation. Entries are taken by matching index from
 * DEGREES, INFOS and COLORS, so the three arrays must keep the same length and order.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 空气质量指数说明：六个级别的名称（级别颜色）和说明
 */
public class InfoDialog extends Dialog {

	private static final int[] DEGREES = { R.string.degree1_info, R.string.degree2_info, R.string.degree3_info,
			R.string.degree4_info, R.string.degree5_info, R.string.degree6_info };
	private static final int[] INFOS = { R.string.info1, R.string.info2, R.string.info3, R.string.info4,
			R.string.info5, R.string.info6 };
	private static final int[] COLORS = { R.color.degree1, R.color.degree2, R.color.degree3, R.color.degree4,
			R.color.degree5, R.color.degree6 };

	public InfoDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infodialog);
		LinearLayout content = (LinearLayout) findViewById(R.id.linear_content);
		// Converts 6 dp to pixels for the current screen. On a screen with density 2.0, pad is 12
		// px, and the label's minimum width set below is 14 times that, 168 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
		for (int i = 0; i < DEGREES.length; i++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setPadding(0, pad, 0, pad);
			row.setBaselineAligned(false);
			TextView degree = new TextView(getContext());
			degree.setText(DEGREES[i]);
			degree.setPadding(pad, pad, pad, pad);
			degree.setMinWidth(pad * 14);
			// 深色级别（4级以上）用白字
			degree.setTextColor(i >= 3 ? Color.WHITE : Color.BLACK);
			degree.setBackgroundColor(getContext().getResources().getColor(COLORS[i]));
			TextView info = new TextView(getContext());
			info.setText(INFOS[i]);
			info.setTextColor(Color.BLACK);
			info.setPadding(pad, 0, 0, 0);
			row.addView(degree);
			// A width of 0 with weight 1 lets the explanation take whatever width the label leaves
			// and wrap inside it.
			row.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			content.addView(row);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
