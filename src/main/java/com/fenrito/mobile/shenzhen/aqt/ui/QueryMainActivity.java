/*
 * Reads title, queryLayout and fragClass from the launching Intent and builds the search popup
 * before any fragment exists. It then creates the fragment by reflection, but only when the
 * fragment manager has not already restored one. Search conditions flow from the popup's query
 * callback into fragment.refreshData, and getSearchPopWindow hands the popup to the fragment.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.fragment.BaseFragment;
import com.fenrito.mobile.shenzhen.view.SearchPopWindow;

import java.util.Map;

/**
 * 污废处查询主页面：标题栏(返回、标题、搜索)下显示fragClass指定的列表Fragment；
 * 搜索按钮弹出/收起queryLayout指定的查询窗口，查询条件交给Fragment的refreshData(Map)。
 * Fragment从本页面的Intent读取WRYBH、PWXKZBH等附加条件
 */
public class QueryMainActivity extends FragmentActivity implements View.OnClickListener {

	private SearchPopWindow searchPopWindow;
	private BaseFragment fragment;
	private View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfc_query_main_layout);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getIntent().getStringExtra("title"));
		// The title text's parent is taken as the title bar and serves as the anchor for the
		// popup.
		titleBar = (View) titleTv.getParent();
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		// 查询窗口先于Fragment建好，Fragment刷新、加载更多时从中取查询条件
		searchPopWindow = new SearchPopWindow(this, new SearchPopWindow.SearchPopListener() {
			@Override
			public void query(Map<String, Object> map) {
				// Covers a query that arrives before the fragment is assigned, or after its
				// creation failed.
				if (fragment != null) {
					fragment.refreshData(map);
				}
			}

			@Override
			public void backUp() {
			}
		}, getIntent().getStringExtra("queryLayout"));

		// 页面重建时Fragment由FragmentManager恢复，不再新建
		fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		if (fragment == null) {
			try {
				// fragClass must name a BaseFragment subclass with a public no-argument
				// constructor. A missing extra, an unknown name or a wrong type all land in the
				// catch and close the page.
				fragment = (BaseFragment) Class.forName(getIntent().getStringExtra("fragClass")).newInstance();
			} catch (Exception e) {
				Log.e("QueryMainActivity", "无法创建" + getIntent().getStringExtra("fragClass"), e);
				finish();
				return;
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
		}
	}

	public SearchPopWindow getSearchPopWindow() {
		return searchPopWindow;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.title_btn_right:
			// 再点一次收起查询窗口
			searchPopWindow.showPopupWindow(titleBar);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing an open popup before the activity is destroyed keeps its window from leaking.
		if (searchPopWindow.isShowing()) {
			searchPopWindow.dismiss();
		}
		super.onDestroy();
	}
}
