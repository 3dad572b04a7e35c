/*
 * Requests the monitoring items of one record from the GET_WRYJG_JDXJCJG_JCXM service. query takes
 * the monitoring date, source number and point name from the host activity's intent extras, not
 * from its condition argument, and passes the returned array to progressData. onCreateView only
 * inflates and caches the layout, so the fragment's lifecycle methods send no request.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.base.net.http.HttpAsyncTask;
import com.fenrito.mobile.base.net.http.ui.JSONObjectResponseProcesser;
import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 污染源监测信息-详细
 */
public class WfcWryjcxxDetailFragment extends BaseFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and reused; a cached view still attached elsewhere is
		// removed from its old parent before being returned.
		if (null == mView) {
			mView = inflater.inflate(R.layout.wfc_query_layout, container, false);
			initView();
		}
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

	@Override
	public void refreshData(Map<String, Object> condition) {
		super.refreshData(condition);
	}
	
	/**
	 * 根据页面传入的监测信息查询监测项目
	 */
	public void query(Map<String, Object> condition){
		WfcRequest request = new WfcRequest(getActivity());
		request.addParameter("service", "GET_WRYJG_JDXJCJG_JCXM");
		// The condition argument is never added; all three filters come from the launching intent.
		request.addParameter("q_JCRQ", getActivity().getIntent().getStringExtra("JCRQ"));
		request.addParameter("q_WRYBH", getActivity().getIntent().getStringExtra("WRYBH"));
		request.addParameter("q_JCDWMC", getActivity().getIntent().getStringExtra("JCDWMC"));
		request.setHttpClient(((AQTApplication) getActivity().getApplication()).getHttpClient());
		HttpAsyncTask loadingTask = new HttpAsyncTask(getActivity(),"请稍后...", new JSONObjectResponseProcesser() {
			@Override
			public boolean disposeFail(String errMsg) {
				return true;
			}
			@Override
			public void updateView(JSONObject result) {
				// No page number is sent and pageInfo is read but not used, so one response is
				// handled as the whole result.
				JSONArray jsonArr = result.optJSONArray("dataInfos");
				result.optJSONObject("pageInfo");
				if(null != jsonArr){
					progressData(jsonArr);
				}
			}
		});
		loadingTask.execute(request);
	}
	
	public void initView(){
	}
	
	void progressData(JSONArray datas){
		JSONObject obj ;
		try {
			// Each object gets title, center, third, forth and primaryKey from WRYMC, SZD, JCDWMC
			// and WRYBH, written into the array passed in; a failing element stops the loop there.
			for(int i = 0;i<datas.length();i++){
				obj = datas.getJSONObject(i);
				obj.put("title", obj.optString("WRYMC", ""));
				obj.put("center", "地址："+obj.optString("SZD", ""));
				obj.put("third", "监测点位名称："+obj.optString("JCDWMC", ""));
				obj.put("forth", "");
				obj.put("primaryKey", obj.optString("WRYBH", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
