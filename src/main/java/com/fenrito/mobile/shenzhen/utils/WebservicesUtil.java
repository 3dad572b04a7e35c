/*
 * Starts and stops the spinning refresh icon, and maps an AQI value onto a level from 0 to 6.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 刷新图标的旋转动画与AQI分级
 */
public class WebservicesUtil {

	/** 刷新图标开始旋转；调用方传入的动画为空时使用R.anim.reflush_wait */
	public static void AnimalRun(Context context, RotateAnimation animation, ImageView view) {
		Animation anim = animation != null ? animation : AnimationUtils.loadAnimation(context, R.anim.reflush_wait);
		view.startAnimation(anim);
	}

	/** 刷新图标停止旋转 */
	public static void stopAnimalRun(ImageView view) {
		// clearAnimation detaches whatever animation is running, whether it was passed in or
		// loaded from resources.
		view.clearAnimation();
	}

	/** AQI级别：0-50为1，51-100为2，101-150为3，151-200为4，201-300为5，300以上为6，负数为0 */
	public static int compareAQI(int aqi) {
		// The checks run from lowest to highest, so each branch needs only an upper bound: 150
		// stops at level 3 and 151 falls through to level 4.
		if (aqi < 0) {
			return 0;
		} else if (aqi <= 50) {
			return 1;
		} else if (aqi <= 100) {
			return 2;
		} else if (aqi <= 150) {
			return 3;
		} else if (aqi <= 200) {
			return 4;
		} else if (aqi <= 300) {
			return 5;
		}
		return 6;
	}
}
