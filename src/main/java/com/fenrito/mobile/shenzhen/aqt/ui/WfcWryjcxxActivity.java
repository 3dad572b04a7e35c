/*
 * Paged list of monitoring records. The data extra is parsed into the primary map, which is sent
 * as-is to GET_WRYJG_JDXJCJG_JCRQDW along with the page number P_CURRENT. Each reply is appended
 * to dataInfos, which WryjcxxListAdapter shows in the XListView. Pull-to-refresh goes back to page
 * 1. Load-more asks for pageNum, which the previous reply moved forward. A tapped row opens
 * WfcJcxxDetailActivity with that row's WRYBH, JCRQ and JCDWMC. The options menu opens the permit
 * query for the same q_WRYBH.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.fenrito.mobile.shenzhen.aqt.adapter.WryjcxxListAdapter;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WfcWryjcxxActivity extends  FragmentActivity implements android.widget.AdapterView.OnItemClickListener {
	

	private XListView list;
	private Map<String, Object> primary;
	/**
	 * Holds every page loaded so far. The adapter is built over this same list, so
	 * notifyDataSetChanged shows items added later.
	 */
	List<Map<String, Object>> dataInfos = new ArrayList<Map<String, Object>>();
	
	/**
	 * Page number sent as P_CURRENT. Each reply sets it from pageInfo.current and adds one while
	 * more pages remain.
	 */
	private int pageNum = 1;
	WryjcxxListAdapter adapter;
	/**
	 * Holds pageInfo.pages, a count of pages rather than records.
	 */
	private  int totalCount;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfc_jcxx_son_query_layout);
		// initView sets list and initData sets primary. Both must run before query, which uses
		// them.
		initView();
		initData();
		query(primary);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group and item id 100 are the value onOptionsItemSelected checks for.
		menu.add(100, 100, 1, "排污许可证");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 100) {
			Intent intent = new Intent(this,QueryMainActivity.class);
			intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcPwxkzFragment");
			intent.putExtra("queryLayout", "query_pwxkz_pop_layout");
			intent.putExtra("title", "排污许可证");
			// Needs primary to be non-null and to contain a q_WRYBH entry; otherwise this line
			// throws.
			intent.putExtra("WRYBH", primary.get("q_WRYBH").toString());
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(this);
		request.addParameter("service", "GET_WRYJG_JDXJCJG_JCRQDW");
		// Every entry of primary goes out as a request parameter.
		request.addParameters(parameters);
		request.addParameter("P_CURRENT",pageNum+"");	
		request.setHttpClient(((AQTApplication) getApplication()).getHttpClient());
		new HttpAsyncTask(this, "请稍后...", new JSONObjectResponseProcesser() {

			@Override
			public void updateView(JSONObject result) {

				JSONArray dataInfos = result.optJSONArray("dataInfos");
				JSONObject pageInfo = result.optJSONObject("pageInfo");
								
				if (dataInfos != null) {
					WfcWryjcxxActivity.this.progressData(dataInfos);
				}	
				// Worked example: current=1, pages=3 makes totalCount 3 and pageNum 1. Since 3 >
				// 1, pageNum becomes 2 and load-more stays visible. With current=3, pages=3 the
				// test fails and load-more is hidden. Without pageInfo, the previous totalCount
				// and pageNum are kept.
				if (pageInfo != null) {
					WfcWryjcxxActivity.this.totalCount = pageInfo.optInt("pages");
					WfcWryjcxxActivity.this.pageNum = pageInfo.optInt("current");	
					WfcWryjcxxActivity.this.list.showPullLoad();
				} 
				//检测总页数是否超过当前页数
				if (WfcWryjcxxActivity.this.totalCount > pageNum) {
					WfcWryjcxxActivity.this.list.showPullLoad();
					WfcWryjcxxActivity.this.pageNum = WfcWryjcxxActivity.this.pageNum + 1;
				} else {
					WfcWryjcxxActivity.this.list.hidePullLoad();
				}
				// Ends both the refresh and the load-more indicators whichever gesture started the
				// request. The refresh label gets the current time.
				WfcWryjcxxActivity.this.list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				WfcWryjcxxActivity.this.list.stopLoadMore();						
			}
			@Override
			public boolean disposeFail(String errMsg) {
				return true;
			}
		}).execute(request);
	}
	
	public void initView() {
		((TextView) this.findViewById(R.id.title_tv)).setText("监测信息");
		list = (XListView) findViewById(R.id.list_wry);
		list.setOnItemClickListener(this);
		list.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				//默认查询第一页重新获取数据
				pageNum = 1;
				// Done before re-querying so page 1 is not shown on top of the old rows.
				if (adapter != null) {
				     adapter.refreshData(null);
				}
				query(primary);
				// query only starts the async task, so the refresh indicator stops right away. The
				// response handler stops it again.
				list.stopRefresh(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {

			@Override
			public void onLoadMore() {
				if(pageNum <= totalCount) {
					query(primary);
				}
			}			
		});
		// Load-more stays hidden until a reply reports more pages than the current one.
		list.hidePullLoad();		
	}
	
	void initData() {
		try {
			// primary stays null if the extra is missing or not valid JSON.
			primary = JsonUtils.parserJsonToMap(new JSONObject(this.getIntent().getStringExtra("data")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void progressData(JSONArray datas) {
		try {
			for (int i=0; i<datas.length();i++) {
				JSONObject obj = datas.getJSONObject(i);
				// Copies JCRQ and JCDWMC under the keys first and second, defaulting to "", before
				// the array is turned into maps.
				obj.put("first", obj.optString("JCRQ", ""));
				obj.put("second", obj.optString("JCDWMC", ""));
			}
			dataInfos.addAll(JsonUtils.parserJsonArrToMapList(datas));
			// Built once, on the first reply. Later pages only add to dataInfos and notify.
			if (adapter == null) {
				adapter = new WryjcxxListAdapter(this, dataInfos);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();	
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text before the first space, for example "x y" gives "x". The input must contain
	 * a space, because indexOf gives -1 otherwise.
	 */
	String parseDataText(String dataText) {
		return StringUtils.isNotEmpty(dataText) ? dataText.substring(0,dataText.indexOf(" ")) : dataText;
	}
	
	
	public Map<String, Object> getPrimary() {
		return primary;
	}

	public void setPrimary(Map<String, Object> primary) {
		this.primary = primary;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(this, WfcJcxxDetailActivity.class);
			// Position is reduced by one to index dataInfos, so list position 1 opens the first
			// loaded record.
			intent.putExtra("WRYBH", dataInfos.get(position-1).get("WRYBH").toString()); 
			intent.putExtra("JCRQ", dataInfos.get(position-1).get("JCRQ").toString()); 
			intent.putExtra("JCDWMC", dataInfos.get(position-1).get("JCDWMC").toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}


}
