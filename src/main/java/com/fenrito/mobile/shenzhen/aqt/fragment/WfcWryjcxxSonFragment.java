/*
 * Lists rows from the GET_WRYJG_JDXJCJG_DETAIL service page by page, and opens WfcWryjcxxActivity
 * with the tapped row's WRYBH. Loading starts once, when the view is first created. After that,
 * pull-down refresh restarts at page 1 and pull-up load-more asks for the next page. Both use
 * primary if it is set, or otherwise the search parameters of the hosting QueryMainActivity. The
 * fields pageNum and totalCount are shared by query's callback and the two list listeners. The
 * callback writes them and the listeners read them.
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

public class WfcWryjcxxSonFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private XListView list;


	/**
	 * Rows from every loaded page, in arrival order; the adapter is built over this list and
	 * onItemClick indexes into it.
	 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	WryjbxxListAdapter adapter;
	private int pageNum = 1;
	/**
	 * Page count from the last pageInfo "pages" value; it is 0 until a response carries pageInfo.
	 */
	private int totalCount;
	/**
	 * When non-null, this is used for the first load, refresh and load-more in place of the search
	 * window's parameters. It takes effect for the first load only if it is set before the first
	 * onCreateView.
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
		// The layout is inflated and the first query sent only once; later calls reuse the same
		// view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container,false);
			initView();
			if(primary==null){
				refreshData(null);
			}else{
				refreshData(primary);
			}
		}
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
		// Restarts paging, so the next request asks for page 1; stopRefresh receives the current
		// time as yyyy-MM-dd HH:mm:ss.
		this.pageNum = 1;
		if(adapter!=null){
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(parameters);
	}	
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_JDXJCJG_DETAIL");
		// The request carries this service name, the caller's parameters and the page number as
		// P_CURRENT.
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

						if (pageInfo != null) {
							WfcWryjcxxSonFragment.this.totalCount = pageInfo.optInt("pages");
							WfcWryjcxxSonFragment.this.pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						// Example: current 2 of 5 pages moves pageNum to 3 and keeps the footer,
						// so the next pull-up asks for page 3. Current 5 of 5 hides the footer.
						if(WfcWryjcxxSonFragment.this.totalCount>WfcWryjcxxSonFragment.this.pageNum){
							list.showPullLoad();
							WfcWryjcxxSonFragment.this.pageNum++;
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
				// Paging restarts at page 1 before the query, so that page is the one requested.
				WfcWryjcxxSonFragment.this.pageNum = 1;
				if(adapter!=null){
					adapter.refreshData(null);
				}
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
				if(WfcWryjcxxSonFragment.this.pageNum<=WfcWryjcxxSonFragment.this.totalCount){
					if(primary==null){
						query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
					}else{
						query(primary);
					}
					
				}
			}
		});
		// The footer stays hidden until a response reports pages beyond the current one.
		list.hidePullLoad();
	}
	/**
	 * 显示执行结果
	 */
	void progressData(JSONArray datas) {

		try {
			// Before conversion to maps, each row gets title, center, third, forth and primaryKey,
			// built from WRYMC, SZD, JCDWMC and WRYBH; a missing field becomes an empty string.
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				obj.put("title",obj.optString("WRYMC", ""));
				obj.put("center","地址："+obj.optString("SZD", ""));
				obj.put("third","监测点位名称："+obj.optString("JCDWMC", ""));
				obj.put("forth", "");
				obj.put("primaryKey", obj.optString("WRYBH", ""));
			}
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			// The adapter is created and attached with the first batch; later batches only notify
			// it.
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
		Map<String, Object> map =dataInfos.get(position-1);
		// A row without WRYBH, or a JSON error, is caught and printed here, and no activity
		// starts.
		try {
		Intent intent = new Intent(getActivity(), WfcWryjcxxActivity.class);
		JSONObject obj = new JSONObject();
		// The detail screen filters by q_WRYBH, the row's WRYBH (its menu reads that key too).
		obj.put("q_WRYBH", dataInfos.get(position-1).get("WRYBH").toString());
		obj.put("WRYBH", dataInfos.get(position-1).get("WRYBH").toString());
		obj.put("WRYBH", dataInfos.get(position-1).get("WRYBH").toString());
		// The detail activity receives this JSON text in the "data" extra.
		intent.putExtra("data", obj.toString());
		startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
