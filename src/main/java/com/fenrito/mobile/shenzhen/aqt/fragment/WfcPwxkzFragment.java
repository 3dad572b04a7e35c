/*
 * Lists discharge permit records page by page in an XListView, fetching each page from the
 * GET_WRYJG_PWXKZ service. onCreateView inflates the layout once, wires the list in initView and
 * loads page 1 through refreshData. Pull-to-refresh and load-more call query again, using the
 * primary map when it is set and the search popup's parameters otherwise. Each response's
 * updateView labels the rows in progressData, appends them to the shared dataInfos list and moves
 * pageNum to the next page. Tapping a row opens QueryMainActivity on the permit detail fragment
 * with that row's PWXKZBH.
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
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排污许可证查询
 *
 */
public class WfcPwxkzFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/** 排污许可证列表展示 */
	private XListView list;
	/** 数据信息列表 dataInfos */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	/** 查询后的总页数 */
	private int totalCount;
	/** 分页码 */
	private int pageNum = 1;
	WryjbxxListAdapter adapter ;
	/**
	 * When set through setPrimary before the view is created, this map replaces the search popup's
	 * parameters as the query condition for the first load, for refresh and for load-more.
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
		// The view is inflated and the first page queried only once; later calls reuse the cached
		// mView and send no request.
		if (null == mView) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container, false);
			initView();
			if(primary == null){
				refreshData(null);
			}else{
				refreshData(primary);
			}
		}
		// A cached view may still sit in the container it was first added to, and Android will not
		// add a view that already has a parent, so it is detached first.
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
		// Resetting to 1 makes the next query ask for the first page, whatever page was reached
		// before.
		pageNum = 1;
		if(adapter !=null){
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
		request.addParameter("service", "GET_WRYJG_PWXKZ");
		request.addParameters(condition);
		request.addParameter("P_CURRENT", pageNum + "");
		// When the launching intent carries a WRYBH extra, results are also filtered by it through
		// q_WRYBH.
		if(StringUtils.isNotEmpty(getActivity().getIntent().getStringExtra("WRYBH"))){
			request.addParameter("q_WRYBH", getActivity().getIntent().getStringExtra("WRYBH"));
		}
		request.setHttpClient(((AQTApplication) getActivity()
				.getApplication()).getHttpClient());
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
						if(null != pageInfo){
							// The server's page count and current page overwrite the local ones;
							// without pageInfo the previous values stay. Example: pages 3 and
							// current 1 leave pageNum at 2 with the footer shown, while current 3
							// leaves it at 3 and hides the footer.
							totalCount = pageInfo.optInt("pages");
							pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
						// This branch sets the footer's final state, so the showPullLoad above is
						// undone by hidePullLoad when no page is left.
						if(totalCount > pageNum){
							list.showPullLoad();
							pageNum ++;
						}else{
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
		list.setOnItemClickListener(this);
		list.setPullRefreshEnable(new IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				pageNum = 1;
				if(adapter !=null){
					adapter.refreshData(null);
				}
				// The host activity must be a QueryMainActivity, since the cast is needed to reach
				// its search popup.
				if(primary == null){
					query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
				}else{
					query(primary);
				}
				list.stopRefresh(DateUtils
						.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		});
		
		list.setPullLoadEnable(new IXListViewLoadMore() {
			
			@Override
			public void onLoadMore() {
				// pageNum already names the next page, so the last page (pageNum == totalCount) is
				// asked for too; after it the footer is hidden.
				if(pageNum<=totalCount){
					if(primary == null){
						query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
					}else{
						query(primary);
					}
					
				}
			}
		});
		list.hidePullLoad();
	}
	
	void progressData(JSONArray datas){
		JSONObject obj ;
		try {
			// Each object gets the title, center, third, forth and primaryKey keys read by the
			// list adapter, built from QYMC, PWXKZBH, the KSSJ to JSSJ range and XH; missing
			// fields become empty text.
			for(int i = 0;i<datas.length();i++){
				obj = datas.getJSONObject(i);
				obj.put("title", obj.optString("QYMC", ""));
				obj.put("center", "排污许可证编号："+obj.optString("PWXKZBH", ""));
				obj.put("third", "有效时间："+ obj.optString("KSSJ", "") +" 至 "+ obj.optString("JSSJ", ""));
				obj.put("forth", "");
				obj.put("primaryKey", obj.optString("XH", ""));
			}
			// Rows are appended, so pages accumulate; an exception inside the loop skips the whole
			// batch, because addAll comes after it.
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			// The adapter is built once over the same dataInfos list, so later pages need only
			// notifyDataSetChanged.
			if(adapter == null){
				adapter = new WryjbxxListAdapter(getActivity(), dataInfos);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first ten characters of text that StringUtils.isNotEmpty accepts; any other
	 * input is returned unchanged.
	 */
	String progressData(String dataText) {
		return StringUtils.isNotEmpty(dataText) ? dataText.substring(0, 10)
				: dataText;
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
		Intent intent = new Intent(getActivity(),QueryMainActivity.class);
		intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcPwxkzDetailListFragment");
		intent.putExtra("queryLayout", "query_pwxkz_detail_pop_layout");
		intent.putExtra("title", "排污许可证");
		// The list position is one ahead of the data index, so position 1 reads dataInfos entry 0.
		intent.putExtra("PWXKZBH", dataInfos.get(position-1).get("PWXKZBH").toString());
		startActivity(intent);
	}

	
}
