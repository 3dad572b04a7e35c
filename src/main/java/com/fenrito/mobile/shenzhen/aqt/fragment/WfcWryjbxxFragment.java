/*
 * Lists basic pollution source records page by page in an XListView, fetching each page from the
 * GET_WRYJG_ZDQYJBXX service. onCreateView inflates the layout once, wires the list in initView
 * and loads page 1 through refreshData with no condition. Pull-to-refresh and load-more query
 * again with the host QueryMainActivity's search popup parameters. Each response labels its rows
 * in progressData, appends them to dataInfos and advances pageNum. Tapping a row opens
 * WfcWryjbxxActivity with the whole row as JSON.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrito.mobile.base.net.http.HttpAsyncTask;
import com.fenrito.mobile.base.net.http.ui.JSONObjectResponseProcesser;
import com.fenrito.mobile.base.util.DateUtils;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.view.listview.IXListViewLoadMore;
import com.fenrito.mobile.base.view.listview.IXListViewRefreshListener;
import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.WryjbxxListAdapter;
import com.fenrito.mobile.shenzhen.aqt.ui.QueryMainActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.WfcWryjbxxActivity;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 污染源基本信息查询
 * 
 */
public class WfcWryjbxxFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/** 污染源基本信息列表展示 */
	private XListView list;
	/** 数据信息列表 dataInfos */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	/** 查询后的总页数 */
	private int totalCount;
	/** 分页码 */
	private int pageNum = 1;

	/**
	 * Created on the first batch in progressData and then reused, since it is bound to the
	 * dataInfos list that later batches extend.
	 */
	WryjbxxListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and the first query happen only once; a recreated view reuses the cached mView
		// without a new request.
		if (null == mView) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container,
					false);
			initView();
			refreshData(null);
		}
		// Android will not attach a view that still has a parent, so the cached view is removed
		// from its old container first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (null != parent) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 刷新列表，从第一页重新查询
	 * 
	 * @param condition
	 */
	@Override
	public void refreshData(Map<String, Object> condition) {
		super.refreshData(condition);
		// Starting again from page 1 makes query send P_CURRENT 1.
		pageNum = 1;
		if (adapter != null) {
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils
				.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(condition);
	}

	/**
	 * 根据搜索关键字查询
	 */
	public void query(Map<String, Object> condition) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_ZDQYJBXX");
		request.addParameters(condition);
		request.addParameter("P_CURRENT", pageNum + "");
		request.setHttpClient(((AQTApplication) getActivity().getApplication())
				.getHttpClient());
		HttpAsyncTask loadingTask = new HttpAsyncTask(getActivity(), "请稍后...",
				new JSONObjectResponseProcesser() {
					@Override
					public boolean disposeFail(String errMsg) {
						return true;
					}

					@Override
					public void updateView(JSONObject result) {
						JSONArray jsonArr = result.optJSONArray("dataInfos");
						JSONObject pageInfo = result.optJSONObject("pageInfo");
						if (null != jsonArr) {
							progressData(jsonArr);
						}
						if (null != pageInfo) {
							// The server values replace the local paging state. Example: pages 4
							// and current 2 make pageNum 3 and keep the footer; pages 4 and
							// current 4 hide it.
							totalCount = pageInfo.optInt("pages");
							pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						// The footer's final state is set here, overriding the showPullLoad above
						// once the last page has arrived.
						if (totalCount > pageNum) {
							list.showPullLoad();
							pageNum++;
						} else {
							list.hidePullLoad();
						}
						list.stopRefresh(DateUtils.formatDate(new Date(),
								"yyyy-MM-dd HH:mm:ss"));
						list.stopLoadMore();
					}
				});
		loadingTask.execute(request);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		list = (XListView) mView.findViewById(R.id.list_wry);
		list.setPullRefreshEnable(new IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh resets to page 1 and queries with the search popup's current parameters,
				// so the host must be a QueryMainActivity.
				pageNum = 1;
				if (adapter != null) {
					adapter.refreshData(null);
				}
				query(((QueryMainActivity) getActivity()).getSearchPopWindow()
						.getSearchParams());
				list.stopRefresh(DateUtils
						.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {

			@Override
			public void onLoadMore() {
				// pageNum already names the next page, so the last page (pageNum == totalCount) is
				// asked for too; after it the footer is hidden.
				if (pageNum <= totalCount) {
					query(((QueryMainActivity) getActivity())
							.getSearchPopWindow().getSearchParams());
				}
			}
		});
		// The footer stays hidden until a response reports a later page.
		list.hidePullLoad();
		list.setOnItemClickListener(this);
	}

	void progressData(JSONArray datas) {
		JSONObject obj;
		try {
			// Each object gets the adapter's title, center, third and forth keys from QYMC, QYDZ
			// and ZYWRW; missing fields become empty text.
			for (int i = 0; i < datas.length(); i++) {
				obj = datas.getJSONObject(i);
				obj.put("title", obj.optString("QYMC", ""));
				obj.put("center", "企业地址：" + obj.optString("QYDZ", ""));
				obj.put("third", "主要污染物：" + obj.optString("ZYWRW", ""));
				obj.put("forth", "");
			}
			// New rows are appended after earlier pages; an exception in the loop drops this whole
			// batch.
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			if (adapter == null) {
				adapter = new WryjbxxListAdapter(getActivity(), dataInfos);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of data indexes, so position 1 reads entry 0.
		Map<String, Object> data = dataInfos.get(position - 1);
		Intent intent = new Intent(getActivity(), WfcWryjbxxActivity.class);
		// The whole row travels as one JSON string under the data extra, so the detail screen
		// needs no further lookup key.
		intent.putExtra("data", JsonUtils.parserMapToJSONObject(data).toString());
		startActivity(intent);
	}

}
