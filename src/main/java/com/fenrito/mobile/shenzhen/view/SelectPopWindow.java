/*
 * Shows a full-screen popup with a fixed layout that offers three choices over a backdrop. A tap
 * on a choice or on the backdrop starts the closing animation and then calls the matching
 * HbdtSelector method. The panel slides down and the backdrop fades in when shown. Closing plays
 * the reverse, and the window is dismissed only when the slide-up finishes.
 */
package com.fenrito.mobile.shenzhen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.interfaces.HbdtSelector;

public class SelectPopWindow extends PopupWindow {
	TranslateAnimation inputTrans;
	TranslateAnimation outputTrans;
	AlphaAnimation inputAlpha;
	AlphaAnimation outputAlpha;
	LinearLayout linearSelectType;
	private View conentView;
	private View popBg;

	/**
	 * hbdtTypeSelect is called without a null check, so it must not be null once any option can be
	 * tapped.
	 */
	@SuppressWarnings("deprecation")
	public SelectPopWindow(final Activity context,
			final HbdtSelector hbdtTypeSelect) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.select_popup_window,
				null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽

		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// pop_layout2 is the panel that slides, and pop_bg is the backdrop that fades and closes
		// the popup when tapped.
		linearSelectType = (LinearLayout) conentView.findViewById(R.id.pop_layout2);
		popBg = conentView.findViewById(R.id.pop_bg);
		conentView.findViewById(R.id.linear_ggful).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// disPop only starts the 300 ms closing animation, so the selector method runs
				// while the window is still visible.
				disPop();
				hbdtTypeSelect.getGgful();
			}
		});
		conentView.findViewById(R.id.linear_xzspl).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disPop();
				hbdtTypeSelect.getXzspl();
			}
		});
		conentView.findViewById(R.id.linear_flfgl).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disPop();
				hbdtTypeSelect.getFlfgl();
			}
		});
		// A tap on the backdrop means the user cancelled, reported through backUp.
		popBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disPop();
				hbdtTypeSelect.backUp();
			}
		});
		initAnimation();
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// A call while the window is already showing closes it instead, so repeated calls toggle
		// it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			startPop();
			this.showAsDropDown(parent, 0, 0);
		} else {
			disPop();
		}
	}

	/**
	 * 关闭动画，结束后关闭弹窗
	 */
	public void disPop() {
		// Only outputTrans has the listener that dismisses, and both animations last 300 ms, so
		// they end together.
		popBg.startAnimation(outputAlpha);
		linearSelectType.startAnimation(outputTrans);
	}

	/**
	 * 弹出动画
	 */
	public void startPop() {
		popBg.startAnimation(inputAlpha);
		linearSelectType.startAnimation(inputTrans);
	}

	/**
	 * 动画设置时间间隔
	 */
	public void initAnimation() {
		// The null checks build each animation only once and reuse it on later calls.
		if (inputTrans == null) {
			// fromY -1 relative to self starts the panel one own height above its place. A 300 px
			// panel moves from -300 to 0.
			inputTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					-1, Animation.RELATIVE_TO_SELF, 0);
			inputTrans.setDuration(300);
		}
		if (inputAlpha == null) {
			inputAlpha = new AlphaAnimation(0, 1);
			inputAlpha.setDuration(300);
		}
		if (outputTrans == null) {
			// Slides the panel from its place to one own height above, the reverse of inputTrans.
			outputTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1);
			outputTrans.setDuration(300);
		}
		if (outputAlpha == null) {
			outputAlpha = new AlphaAnimation(1, 0);
			outputAlpha.setDuration(300);

		}
		outputTrans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Dismissal happens here, after the slide-up ends. Calling dismiss directly closes
				// the window without animation.
				dismiss();
			}
		});
	}

}
