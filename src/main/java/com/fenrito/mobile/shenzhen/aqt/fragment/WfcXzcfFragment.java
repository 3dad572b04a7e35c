/*
 * Shows a paged list of rows from the GET_WRYJG_XZCF service and opens WfcXzcfActivity with the
 * tapped row. The view is inflated once and reused. Refresh restarts at page 1 and load-more asks
 * for pageNum, with parameters taken from primary or else from the host QueryMainActivity's search
 * popup. Each response's rows gain display keys and are appended to dataInfos, the list both the
 * adapter and the click handler read. pageInfo in the response sets totalCount and pageNum and
 * decides whether load-more stays visible.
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
import com.fenrito.mobile.base.util.StringUtils;
import com.fenrito.mobile.base.view.listview.IXListViewLoadMore;
import com.fenrito.mobile.base.view.listview.IXListViewRefreshListener;
import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.WryjbxxListAdapter;
import com.fenrito.mobile.shenzhen.aqt.ui.QueryMainActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.WfcXzcfActivity;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WfcXzcfFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private XListView list;
	WryjbxxListAdapter adapter;

	/**
	 * Rows of all loaded pages in display order; the adapter and onItemClick both index into this
	 * same list.
	 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();

	// 总页数
	private int totalCount;
	// 当前页
	private int pageNum = 1;

	/**
	 * When non-null, used instead of the search popup's parameters for the first load and for
	 * every refresh and load-more.
	 */
	private Map<String, Object> primary;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, binds the list and starts the first query; later calls
		// reuse mView.
		if (mView == null) {
			mView = inflater
					.inflate(R.layout.wfc_query_layout, container, false);
			initView();
			if(primary==null){
				refreshData(null);
			} else {
				refreshData(primary);
			}
		}
		// The cached view may still sit in an earlier container, and a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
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

	@Override
	public void refreshData(Map<String, Object> parameters) {
		super.refreshData(parameters);
		// Restarting at page 1 makes the next response's pageInfo rebuild the paging state from
		// scratch.
		pageNum = 1;
		if (adapter != null) {
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(parameters);
	}

	/**
	 * Sends the page named by pageNum as P_CURRENT, after the service name and caller parameters,
	 * over the application's shared HTTP client.
	 */
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_XZCF");
		request.addParameters(parameters);
		request.addParameter("P_CURRENT", String.valueOf(pageNum));
		request.setHttpClient(((AQTApplication) getActivity().getApplication())
				.getHttpClient());
		new HttpAsyncTask(getActivity(), "请稍后...",
				new JSONObjectResponseProcesser() {
					@Override
					public void updateView(JSONObject result) {
						JSONArray dataInfos = result
								.optJSONArray("dataInfos");
						JSONObject pageInfo = result
								.optJSONObject("pageInfo");
						if (dataInfos != null) {
							progressData(dataInfos);
						}
						if (pageInfo != null) {
							totalCount = pageInfo.optInt("pages");
							pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						// If current is below pages, pageNum advances to the next page for
						// load-more; e.g. pages=4 and current=2 set pageNum to 3. Otherwise
						// load-more is hidden.
						if (totalCount > pageNum) {
							list.showPullLoad();
							pageNum++;
						} else {
							list.hidePullLoad();
						}
						list.stopRefresh(DateUtils
								.formatDate(new Date(),
										"yyyy-MM-dd HH:mm:ss"));
						list.stopLoadMore();
					}

					@Override
					public boolean disposeFail(String errMsg) {
						return true;
					}
				}).execute(request);
	}

	public void initView() {
		list = (XListView) mView.findViewById(R.id.list_wry);
		// Row taps go to onItemClick, which opens the detail screen.
		list.setOnItemClickListener(this);
		list.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				if (adapter != null) {
					adapter.refreshData(null);
				}
				// A null primary requires the host activity to be a QueryMainActivity; any other
				// host fails this cast.
				if(primary==null){
					query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
				} else {
					query(primary);
				}
				list.stopRefresh(DateUtils.formatDate(new Date(),
						"yyyy-MM-dd HH:mm:ss"));
			}
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// pageNum already names the next page, up to and including the last one.
				if (pageNum <= totalCount) {
					if(primary==null){
						query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
					} else {
						query(primary);
					}
				}
			}
		});
		list.hidePullLoad();
	}


	void progressData(JSONArray datas) {
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				// title, center, third, forth and primaryKey feed the shared row adapter; forth is
				// left blank here, and missing fields become empty strings.
				obj.put("title", obj.optString("BCFZMC", ""));
				obj.put("center", "违法事实：" + obj.optString("WFSS",""));
				obj.put("third", "发布时间："+obj.optString("FBSJ", ""));
				obj.put("forth", "");
				obj.put("primaryKey",obj.optString("XH", ""));
			}
			// Appending keeps earlier pages, and creating the adapter only once keeps it bound to
			// this same list.
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			if(adapter==null){
				adapter = new WryjbxxListAdapter(getActivity(), dataInfos);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first ten characters of non-empty text, e.g. "abcdefghijkl" gives "abcdefghij";
	 * other input comes back unchanged.
	 */
	String progressData(String dataText){
		if(StringUtils.isNotEmpty(dataText)){
			return dataText.substring(0,10);
		}
		return dataText;
	}

	public Map<String, Object> getPrimary() {
		return primary;
	}

	public void setPrimary(Map<String, Object> primary) {
		this.primary = primary;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of dataInfos, so position 1 opens the first row.
		Map<String, Object> data = dataInfos.get(position-1);
		Intent intent = new Intent(getActivity(), WfcXzcfActivity.class);
		// The row is handed to WfcXzcfActivity as a JSON string under the extra "data".
		intent.putExtra("data", JsonUtils.parserMapToJSONObject(data).toString());
		startActivity(intent);
	}
}
