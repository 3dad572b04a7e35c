/*
 * Lists complaint records from the GET_WRYJG_HJXF service page by page, and opens WfcXfActivity
 * with the full data of the tapped row. When the view is first created, the list is wired and page
 * 1 is loaded. Pull-down refresh and pull-up load-more call query again, using either primary or
 * the hosting QueryMainActivity's search parameters. query's callback appends rows through
 * progressData and then sets pageNum and totalCount from pageInfo. The load-more listener reads
 * both fields.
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
import com.fenrito.mobile.shenzhen.aqt.ui.WfcXfActivity;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WfcXfFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private XListView list;


	/**
	 * Rows from every loaded page, in order; onItemClick reads the tapped row from it.
	 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	WryjbxxListAdapter adapter;
	/**
	 * The next page to request; it starts at 1 and returns to 1 on every refresh.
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
		// A view may have only one parent, so the reused view is removed from its previous
		// container first.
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
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(getActivity());
		// The service name, the caller's parameters and the page number as P_CURRENT form the
		// request, which runs on the application's shared HTTP client.
		request.addParameter("service", "GET_WRYJG_HJXF");
		request.addParameters(parameters);
		request.addParameter("P_CURRENT",this.pageNum+"");
		request.setHttpClient(((AQTApplication) getActivity().getApplication()).getHttpClient());
		HttpAsyncTask task = new HttpAsyncTask(getActivity(), "请稍后...",
				new JSONObjectResponseProcesser() {
					@Override
					public void updateView(JSONObject result) {
						JSONArray dataInfos = result.optJSONArray("dataInfos");
						JSONObject pageInfo = result.optJSONObject("pageInfo");
						if (dataInfos != null) {
							progressData(dataInfos);
						}

						// Example: current 1 of 2 pages leaves totalCount 2 and raises pageNum to
						// 2 below, keeping the footer visible. Current 2 of 2 hides it and leaves
						// pageNum at 2.
						if (pageInfo != null) {
							WfcXfFragment.this.totalCount = pageInfo.optInt("pages");
							WfcXfFragment.this.pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						if(WfcXfFragment.this.totalCount>WfcXfFragment.this.pageNum){
							list.showPullLoad();
							WfcXfFragment.this.pageNum++;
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
				WfcXfFragment.this.pageNum = 1;
				if(adapter!=null){
					adapter.refreshData(null);
				}
				// With primary null, the hosting activity must be a QueryMainActivity for this
				// cast.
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
				// The guard keeps pull-up from going past the last page (pageNum names the next one).
				if(WfcXfFragment.this.pageNum<=WfcXfFragment.this.totalCount){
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

		try {
			// Each row gets title from BTSDWMC, center from TSWT, third and forth from TSRQ and
			// FBSJ shortened to 10 characters, and primaryKey from XH. A missing field becomes an
			// empty string after its label.
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				obj.put("title",obj.optString("BTSDWMC", ""));
				obj.put("center","投诉问题："+obj.optString("TSWT", ""));
				obj.put("third","投诉时间："+progressData(obj.optString("TSRQ", "")));
				obj.put("forth", "发布时间："+progressData(obj.optString("FBSJ", "")));
				obj.put("primaryKey", obj.optString("XH", ""));
			}
			// A non-object element makes getJSONObject throw before this line, so that batch is
			// not appended; the exception is only printed.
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

	/**
	 * Keeps the first 10 characters of a longer value, so a 19-character text is cut to its first
	 * 10. Empty values and values of 10 characters or fewer are returned unchanged.
	 */
	String progressData(String dataText){
		if(StringUtils.isNotEmpty(dataText) && dataText.length() > 10){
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
		// position - 1 maps the clicked position to dataInfos, so position 1 reads index 0.
		Map<String, Object> data = dataInfos.get(position-1);
		Intent intent = new Intent(getActivity(), WfcXfActivity.class);
		// The whole row, including the added display keys, goes to WfcXfActivity as JSON in the
		// "data" extra.
		intent.putExtra("data", JsonUtils.parserMapToJSONObject(data).toString());
		startActivity(intent);
	}

}
