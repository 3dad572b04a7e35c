/*
 * Paged list of a permit's discharge details. The first onCreateView inflates the view, wires
 * pull-to-refresh and load-more, and queries page 1 with no condition. query posts a
 * GET_WRYJG_PWXKZ_DETAIL request, appends the rows and takes page numbers from the server's
 * pageInfo. Refresh and load-more read their conditions from the host's search pop window, so the
 * host must be a QueryMainActivity.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排污许可证明细：宿主页面Intent中PWXKZBH所指许可证的许可排放明细(排放口、污染物、许可浓度和排放量)，分页查询
 */
public class WfcPwxkzDetailListFragment extends BaseFragment {

	/** 许可明细列表 */
	private XListView list;
	/** 已加载的明细 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	/** 查询后的总页数 */
	private int totalCount;
	/** 下一次请求的页码 */
	private int pageNum = 1;
	WryjbxxListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept; on later calls it is detached from its old parent so it
		// can be returned again.
		if (null == mView) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container, false);
			initView();
			refreshData(null);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (null != parent) {
			parent.removeView(mView);
		}
		return mView;
	}

	/**
	 * 按查询条件从第一页重新查询
	 */
	@Override
	public void refreshData(Map<String, Object> condition) {
		super.refreshData(condition);
		pageNum = 1;
		if (adapter != null) {
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(condition);
	}

	/**
	 * 查询第pageNum页，条件之外总带上许可证编号
	 */
	public void query(Map<String, Object> condition) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_PWXKZ_DETAIL");
		request.addParameters(condition);
		request.addParameter("P_CURRENT", pageNum + "");
		// The permit number is read from the host Intent's PWXKZBH extra on every request.
		request.addParameter("q_PWXKZBH", getActivity().getIntent().getStringExtra("PWXKZBH"));
		request.setHttpClient(((AQTApplication) getActivity().getApplication()).getHttpClient());
		new HttpAsyncTask(getActivity(), "请稍后...", new JSONObjectResponseProcesser() {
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
					// pages is the total page count and current the page just returned; optInt
					// gives 0 when a key is missing.
					totalCount = pageInfo.optInt("pages");
					pageNum = pageInfo.optInt("current");
				}
				// 还有后续页时pageNum指向下一页
				if (totalCount > pageNum) {
					list.showPullLoad();
					// Example: pages 3 and current 2 show load-more and set pageNum to 3; current
					// 3 hides load-more and leaves pageNum at 3.
					pageNum++;
				} else {
					list.hidePullLoad();
				}
				list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				list.stopLoadMore();
			}
		}).execute(request);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		list = (XListView) mView.findViewById(R.id.list_wry);
		list.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				if (adapter != null) {
					adapter.refreshData(null);
				}
				query(((QueryMainActivity) getActivity()).getSearchPopWindow().getSearchParams());
				list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// pageNum已是下一页，最后一页也要请求
				if (pageNum <= totalCount) {
					query(((QueryMainActivity) getActivity()).getSearchPopWindow().getSearchParams());
				}
			}
		});
		// Load-more stays hidden until a response reports further pages.
		list.hidePullLoad();
	}

	/**
	 * Adds the display keys title, center, third, forth and primaryKey to each row from PFKMC,
	 * WRWMC, XKPFND, XKPFL and XH, with missing values becoming empty. It then converts the rows
	 * to maps, appends them to dataInfos and creates the adapter on first use. Any JSON error is
	 * printed and that page's rows are not added.
	 */
	void progressData(JSONArray datas) {
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				obj.put("title", obj.optString("PFKMC", ""));
				obj.put("center", "污染物：" + obj.optString("WRWMC", ""));
				obj.put("third", "许可排放浓度：" + obj.optString("XKPFND", ""));
				obj.put("forth", "许可排放量：" + obj.optString("XKPFL", ""));
				obj.put("primaryKey", obj.optString("XH", ""));
			}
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
}
