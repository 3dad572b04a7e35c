/*
 * Shows a paged list of rows from the GET_WRYJG_HJPJJG service, each with a name, an address, and
 * per-entry evaluation years and grades. The view is inflated once and then reused. Its creation
 * runs the first query with primary, or with null parameters when primary is unset.
 * Pull-to-refresh restarts at page 1 and load-more asks for pageNum, using primary when set and
 * otherwise the host QueryMainActivity's search parameters. Each response goes through
 * progressData, which appends rows to dataInfos (the list the adapter shows), while pageInfo
 * updates totalCount and pageNum.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class WfcXypjFragment extends BaseFragment {
	private XListView list;
	/**
	 * Created on the first batch of rows and bound to dataInfos; later batches only notify it.
	 */
	WryjbxxListAdapter adapter;

	/**
	 * Rows of every page loaded so far; the adapter holds this same list, so appending here plus
	 * notifyDataSetChanged is how new pages appear.
	 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();

	// 总页数
	private int totalCount;
	// 当前页
	private int pageNum = 1;

	/**
	 * When non-null, replaces the search popup's parameters for every load; it must be set before
	 * the view is first created to shape the first query.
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
		// mView is cached, so initView and the first query run only on the first call; later calls
		// hand back the same view.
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
		// A View can have only one parent, so the cached view is detached from its previous
		// container before being returned again.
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
		pageNum = 1;
		if (adapter != null) {
			adapter.refreshData(null);
		}
		list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		query(parameters);
	}

	/**
	 * Builds one page request from the service name, the caller's parameters and P_CURRENT from
	 * pageNum, sent over the shared HTTP client; the activity's application must be an
	 * AQTApplication.
	 */
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_HJPJJG");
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
						// The server's figures replace the local ones: with pages=3 and current=1,
						// totalCount becomes 3 and the check below moves pageNum to 2 and shows
						// load-more; with current=3, pageNum stays 3 and load-more is hidden.
						if (pageInfo != null) {
							totalCount = pageInfo.optInt("pages");
							pageNum = pageInfo.optInt("current");
							list.showPullLoad();
						}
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

	/**
	 * Must run after mView is inflated and before refreshData, which already calls
	 * list.stopRefresh.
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
				// With no primary, the host activity must be a QueryMainActivity, whose search
				// popup supplies the current parameters; any other host fails this cast.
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
				// pageNum was already advanced after the previous page arrived, so this fetches
				// that page up to and including the last one.
				if (pageNum <= totalCount) {
					if(primary==null){
						query(((QueryMainActivity)getActivity()).getSearchPopWindow().getSearchParams());
					} else {
						query(primary);
					}
				}
			}
		});
		// Load-more stays hidden until a response reports more pages than the current one.
		list.hidePullLoad();
	}


	void progressData(JSONArray datas) {
		try {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = datas.getJSONObject(i);
				// A row without a pjxxJsonString array (no evaluation yet) is listed with empty
				// evaluation lines.
				if (obj.optJSONArray("pjxxJsonString") != null) {
					obj.optJSONArray("pjxxJsonString")
							.optJSONObject(0);
				}
				// title, center, third, forth and primaryKey are the keys the shared row adapter
				// displays; missing source fields become empty strings.
				obj.put("title", obj.optString("QYMC", ""));
				obj.put("center", "地址：" + obj.optString("QYDZ",""));
				obj.put("third", processNdPjxx(obj.optJSONArray("pjxxJsonString")));
				obj.put("forth", processDjPjxx(obj.optJSONArray("pjxxJsonString")));
				obj.put("primaryKey",obj.optString("XH", ""));
			}
			// Rows are appended, not replaced, so each loaded page extends the list below the
			// earlier ones.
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
	 * Builds one "评价年度：" line per entry, joined with <br> and parsed as HTML; a null or empty
	 * array gives empty text. Entries with PJND values A and B give 评价年度：A<br>评价年度：B<br>.
	 */
	@SuppressWarnings("deprecation")
	Spanned processNdPjxx(JSONArray pjxxArr) {
		String ndStr = "";
		if (pjxxArr != null && pjxxArr.length() > 0) {
			for (int i = 0; i < pjxxArr.length(); i++) {
				JSONObject pjxxObj = pjxxArr.optJSONObject(i);
				ndStr += "评价年度：" + pjxxObj.optString("PJND", "") + "<br>";
			}
		}
		return Html.fromHtml(ndStr);
	}

	/**
	 * Same as processNdPjxx but reads each entry's PJDJ, so the year and grade lines come out in
	 * the same entry order.
	 */
	@SuppressWarnings("deprecation")
	Spanned processDjPjxx(JSONArray pjxxArr) {
		String djStr = "";
		if (pjxxArr != null && pjxxArr.length() > 0) {
			for (int i = 0; i < pjxxArr.length(); i++) {
				JSONObject pjxxObj = pjxxArr.optJSONObject(i);
				djStr += "评价等级：" + pjxxObj.optString("PJDJ", "") + "<br>";
			}
		}
		return Html.fromHtml(djStr);
	}
	
	/**
	 * Keeps the first ten characters of non-empty text, e.g. "abcdefghijkl" gives "abcdefghij";
	 * other input is returned as given.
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

	/**
	 * Only loads started after this call use the new map.
	 */
	public void setPrimary(Map<String, Object> primary) {
		this.primary = primary;
	}

}
