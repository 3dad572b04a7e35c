/*
 * Tap callback for the my-location icon; its result becomes dispatchTap's result.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

/**
 * 我的位置图标点击监听
 */
public interface LocationOverlayListener {
	boolean dispatchTap();
}
