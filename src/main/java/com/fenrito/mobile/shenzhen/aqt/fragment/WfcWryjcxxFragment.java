/*
 * Shows a paged list of rows from the GET_WRYJG_JDXJCJG service and opens WfcWryjcxxActivity for a
 * tapped row. The first onCreateView inflates the layout, wires the list in initView and loads
 * page 1 through refreshData. Pull-down refresh and pull-up load-more call query again, using
 * either primary or the hosting QueryMainActivity's search parameters. Each response passes its
 * rows to progressData, which appends them to dataInfos, and then updates pageNum and totalCount,
 * which decide whether the load-more footer is shown.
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
import com.fenrito.mobile.shenzhen.aqt.ui.WfcWryjcxxActivity;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WfcWryjcxxFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private XListView list;


	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	WryjbxxListAdapter adapter;
	/**
	 * The page to request next, sent as P_CURRENT; it is reset to 1 on refresh and set from each
	 * response's pageInfo.
	 */
	private int pageNum = 1;
	private int totalCount;
	private Map<String, Object> primary;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container,false);
			initView();
			if(primary==null){
				refreshData(null);
			}else{
				refreshData(primary);
			}
		}
		// An Android view can have only one parent, so the cached view is detached from its old
		// container before it is returned again.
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
		this.pageNum = 1;
		if(adapter!=null){
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(parameters);
	}	
	/**
	 * Sends one asynchronous request for page pageNum, using the application's shared HTTP client;
	 * the callback appends the rows and moves the paging state forward.
	 */
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_JDXJCJG");
		request.addParameters(parameters);
		request.addParameter("P_CURRENT",this.pageNum+"");
		request.setHttpClient(((AQTApplication) getActivity().getApplication()).getHttpClient());
		HttpAsyncTask task = new HttpAsyncTask(getActivity(), "请稍后...",
				new JSONObjectResponseProcesser() {
					@Override
					public void updateView(JSONObject result) {
						// This local array shadows the dataInfos field; progressData appends its
						// rows to the field.
						JSONArray dataInfos = result.optJSONArray("dataInfos");
						JSONObject pageInfo = result.optJSONObject("pageInfo");
						if (dataInfos != null) {
							progressData(dataInfos);
						}

						// Example: current 1 of 3 pages sets pageNum to 1 and totalCount to 3, and
						// the check below then raises pageNum to 2 and keeps the footer. A
						// response with current 3 of 3 hides the footer and leaves pageNum at 3.
						// Without pageInfo, both fields keep their earlier values.
						if (pageInfo != null) {
							WfcWryjcxxFragment.this.totalCount = pageInfo.optInt("pages");
							WfcWryjcxxFragment.this.pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						if(WfcWryjcxxFragment.this.totalCount>WfcWryjcxxFragment.this.pageNum){
							list.showPullLoad();
							WfcWryjcxxFragment.this.pageNum++;
						}else{
							list.hidePullLoad();
						}
						list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
						list.stopLoadMore();
					}
					@Override
					public boolean disposeFail(String errMsg) {
						return true;
					}
				});
		task.execute(request);
	}

	/** 初始化控件，绑定事件 */
	@SuppressWarnings("deprecation")
	public void initView() {
		
		list = (XListView) mView.findViewById(R.id.list_wry);
		list.setOnItemClickListener(this);

		list.setPullRefreshEnable(new IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				WfcWryjcxxFragment.this.pageNum = 1;
				if(adapter!=null){
					adapter.refreshData(null);
				}
				// With primary null, the cast requires the hosting activity to be a
				// QueryMainActivity.
				if(primary==null){
					query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
				}else{
					query(primary);
				}
				list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// pageNum already names the next page, so it may equal totalCount (the last page)
				// but cannot request past it.
				if(WfcWryjcxxFragment.this.pageNum<=WfcWryjcxxFragment.this.totalCount){
					if(primary==null){
						query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
					}else{
						query(primary);
					}
					
				}
			}
		});
		list.hidePullLoad();
	}
	/**
	 * 显示执行结果
	 */
	void progressData(JSONArray datas) {

		// Each row gets the display keys title, center, third, forth and primaryKey, built from
		// WRYMC, SZD, JCDWMC and WRYBH. A missing source field gives an empty string, so center
		// would hold only its label.
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				obj.put("title",obj.optString("WRYMC", ""));
				obj.put("center","地址："+obj.optString("SZD", ""));
				obj.put("third","监测点位名称："+obj.optString("JCDWMC", ""));
				obj.put("forth", "");
				obj.put("primaryKey", obj.optString("WRYBH", ""));
			}
			// If any element is not a JSON object, getJSONObject throws before this line, so none
			// of that batch is appended and the exception is only printed.
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			if (adapter == null) {
				adapter = new WryjbxxListAdapter(getActivity(),dataInfos);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		try {
		Intent intent = new Intent(getActivity(), WfcWryjcxxActivity.class);
		JSONObject obj = new JSONObject();
		// position - 1 maps the clicked position to dataInfos, so position 1 reads index 0. A row
		// without WRYBH throws here; the exception is printed and no screen opens.
		obj.put("q_WRYBH", dataInfos.get(position-1).get("WRYBH").toString());
		intent.putExtra("data", obj.toString());
		startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
