/*
 * Base for the app's fragments. It keeps the attaching Activity as mContext and offers empty
 * refresh hooks, one taking a reload flag and one a query map, for subclasses to override.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Map;

/**
 * 全部Fragment基类
 */
public class BaseFragment extends Fragment {

	protected View mView;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/** 刷新数据（站点页：是否重新从网络获取） */
	public void refreshData(boolean reload) {
	}

	/** 按查询条件刷新数据 */
	public void refreshData(Map<String, Object> condition) {
	}

	/** 视图状态恢复后调用 */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}
}
