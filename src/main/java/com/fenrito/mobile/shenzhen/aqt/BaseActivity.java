/*
 * Base activity whose onCreate runs the subclass hooks initView, initData and bindEvent in that
 * order, printing and swallowing any exception, and whose back press calls the overridable
 * onBackEvent, which finishes by default.
 */
package com.fenrito.mobile.shenzhen.aqt;

import android.app.Activity;
import android.os.Bundle;

/**
 * 全部Activity基类
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			initView();
			initData();
			bindEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	/** 绑定控件事件，只会执行一次 */
	public abstract void bindEvent();

	/** 初始化数据 */
	public abstract void initData();

	/** 绑定控件 */
	public abstract void initView();

	/**
	 * 重写返回按钮事件
	 */
	protected void onBackEvent() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackEvent();
	}

}
