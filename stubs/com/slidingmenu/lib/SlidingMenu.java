/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no package registry
 * serves: a side menu over an activity's content. attachToActivity moves the activity's content
 * into this view; setMenu inflates the menu into a panel on the chosen side (its width set directly
 * or as the screen width less the offset, a shadow strip on its inner edge, the content dimmed by
 * the fade degree while it shows). showMenu / toggle open and close it; a tap on the dimmed content
 * closes it. Only the members the app calls are here.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final View dim;
	private final LinearLayout behind;
	private final View shadow;
	private final FrameLayout menuFrame;
	private int mode = RIGHT;
	private int behindWidth = -1;
	private int behindOffset = 0;
	private int shadowWidth = 0;
	private float fadeDegree = 0.35f;
	private boolean showing;

	public SlidingMenu(Activity activity) {
		super(activity);
		dim = new View(activity);
		dim.setBackgroundColor(Color.BLACK);
		dim.setVisibility(View.GONE);
		behind = new LinearLayout(activity);
		behind.setOrientation(LinearLayout.HORIZONTAL);
		behind.setVisibility(View.GONE);
		shadow = new View(activity);
		menuFrame = new FrameLayout(activity);
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		arrange();
	}

	/** 菜单所在的一侧 */
	public void setMode(int mode) {
		this.mode = mode;
		arrange();
	}

	/** 触摸方式；菜单打开时点击内容区域即关闭 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		arrange();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** 菜单宽度为屏幕宽度减去此偏移（未直接设置宽度时） */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	/** 菜单打开时内容变暗的程度（0到1） */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** 把活动的内容移入本视图，本视图放到内容的位置 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int i = 0;
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, i++, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu() {
		showing = true;
		dim.setAlpha(fadeDegree);
		dim.setVisibility(View.VISIBLE);
		behind.setVisibility(View.VISIBLE);
		bringChildToFront(dim);
		bringChildToFront(behind);
	}

	public void toggle() {
		if (showing) {
			showing = false;
			dim.setVisibility(View.GONE);
			behind.setVisibility(View.GONE);
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing && ev.getAction() == MotionEvent.ACTION_DOWN && !inMenu(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing && ev.getAction() == MotionEvent.ACTION_DOWN && !inMenu(ev)) {
			toggle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = behindWidth > 0 ? behindWidth : MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
		behind.getLayoutParams().width = Math.max(0, width) + shadowWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean inMenu(MotionEvent ev) {
		return ev.getX() >= behind.getLeft() && ev.getX() < behind.getRight();
	}

	/** 阴影在菜单的内侧 */
	private void arrange() {
		behind.removeAllViews();
		LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(shadowWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		if (mode == RIGHT) {
			behind.addView(shadow, sp);
			behind.addView(menuFrame, mp);
		} else {
			behind.addView(menuFrame, mp);
			behind.addView(shadow, sp);
		}
		((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}
}
