/*
 * Shows one pollution source's details: the view is inflated once, filled by LayoutParser from the
 * host Intent's data JSON, and reused on later onCreateView calls.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.base.util.LayoutParser;
import com.fenrito.mobile.shenzhen.aqt.R;

import org.json.JSONObject;

/**
 * 污染源概况：把宿主页面"data"中的污染源信息绑定到wfc_wryjbxx_detail_layout的各字段
 */
public class WfcWryjbxxDetailFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mView) {
			mView = inflater.inflate(R.layout.wfc_wryjbxx_detail_layout, container, false);
			// Binding runs only on the first inflation, so the fields keep the data that was
			// present when the view was built.
			bindData();
		}
		// 切换标签后再显示时复用同一视图，先从原容器中移除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (null != parent) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * 按各字段的db_field绑定data中的值；data缺失或不是JSON时各字段保持空白
	 */
	void bindData() {
		LayoutParser layoutParser = new LayoutParser(getActivity(), mView);
		layoutParser.parseLayoutById(R.layout.wfc_wryjbxx_detail_layout);
		try {
			layoutParser.bindJson(new JSONObject(getActivity().getIntent().getStringExtra("data")), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
