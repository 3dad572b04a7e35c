/*
 * Shows the monitored items of one record. The record's JCRQ, WRYBH and JCDWMC are read from the
 * launching intent and sent to the GET_WRYJG_JDXJCJG_JCXM service through the application's shared
 * HTTP client. When the reply has a non-empty dataInfos array, progressData adds one label/value
 * row per item, each followed by a divider, to linear_content. onCreate runs initView before query
 * so the container exists before the reply arrives. query takes its values from the intent extras,
 * not from its argument.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.mobile.base.net.http.HttpAsyncTask;
import com.fenrito.mobile.base.net.http.ui.JSONObjectResponseProcesser;
import com.fenrito.mobile.base.util.StringUtils;
import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.utils.WfcRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监测信息详细
 */
public class WfcJcxxDetailActivity extends BaseActivity{
	/**
	 * Container that progressData appends to: two children per item, the row and then its divider.
	 */
	private LinearLayout linearContent;
	private Map<String, Object> primary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfc_jcxx_detail_layout);
		// Must come before query, because the response handler writes into linearContent.
		initView();
		query(primary);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void bindEvent() {

	}

	@Override
	public void initView() {
		linearContent = (LinearLayout) findViewById(R.id.linear_content);
		((TextView) findViewById(R.id.title_tv)).setText("监测信息");	
	}

	public void query(Map<String, Object> parameters) {
		WfcRequest request = new WfcRequest(this);
		request.addParameter("service", "GET_WRYJG_JDXJCJG_JCXM");
		// getStringExtra returns null when the extra is absent, so the caller must put all three
		// keys on the intent.
		request.addParameter("q_JCRQ", this.getIntent().getStringExtra("JCRQ"));
		request.addParameter("q_WRYBH", this.getIntent().getStringExtra("WRYBH"));
		request.addParameter("q_JCDWMC", this.getIntent().getStringExtra("JCDWMC"));		
		// Reuses the client held by the application object instead of creating one for each
		// request.
		request.setHttpClient(((AQTApplication) getApplication()).getHttpClient());
		new HttpAsyncTask(this, "请稍后...", new JSONObjectResponseProcesser() {

			@Override
			public void updateView(JSONObject result) {
				// A null result, a missing dataInfos key or an empty array leaves the screen with
				// only its title.
				if(result != null &&  result.optJSONArray("dataInfos") != null && result.optJSONArray("dataInfos").length() > 0) {
					WfcJcxxDetailActivity.this.progressData(result.optJSONArray("dataInfos"));
				}					
			}
			@Override
			public boolean disposeFail(String errMsg) {
				return true;
			}
		}).execute(request);
	}
			
	private void progressData(JSONArray dataInfos) {
		
		try {
			// These four parameter objects are shared by every row built in the loop, so changing
			// one changes them all.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
			// Label and value have zero width and weights 3 and 8, so they split the row's
			// leftover width 3:8. For example, 1100 px left after the colon gives 300 px to the
			// label and 800 px to the value, before margins.
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0,
	                ViewGroup.LayoutParams.WRAP_CONTENT,3);
			// Full-width divider exactly 1 px high.
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT, 1);
			LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0,
	                ViewGroup.LayoutParams.WRAP_CONTENT,8);
			valueParams.setMargins(8, 5, 8, 5);
			
			// Any JSONException from getJSONObject stops the loop in the catch below. Rows already
			// added stay on screen.
			for (int i = 0; i < dataInfos.length(); i++) {
				JSONObject objItem = dataInfos.getJSONObject(i);	
				LinearLayout linearItem = new LinearLayout(this);	
				
				
				linearItem.setLayoutParams(params);
				linearItem.setPadding(10, 18, 10, 18);
				
				TextView labelText = new TextView(this);
				labelText.setLayoutParams(labelParams);
				labelText.setText(objItem.optString("JCXMMC"));
				labelText.setTextColor(this.getResources().getColor(R.color.sky_blue));
				labelText.setTextSize(18);
				
				// The colon view gets no layout params of its own, so addView gives it
				// wrap-content size between label and value.
				TextView fengeText = new TextView(this);
				fengeText.setText(":");
				fengeText.setTextColor(this.getResources().getColor(R.color.sky_blue));				
				
				TextView contentText = new TextView(this);
				contentText.setLayoutParams(valueParams);
				// optString gives "" for a missing key. A JCXMND of "0.5" with YZDW "mg/L" shows
				// "0.5(mg/L)"; with an empty YZDW it shows just "0.5".
				String unit = StringUtils.isNotEmpty(objItem.optString("YZDW")) ? ("(" +objItem.optString("YZDW") +  ")") : "";
				contentText.setText(objItem.optString("JCXMND") + unit);
				contentText.setTextColor(this.getResources().getColor(R.color.gray));	
				contentText.setTextSize(18);

				linearItem.addView(labelText);	
				linearItem.addView(fengeText);					
				linearItem.addView(contentText);	
				// Divider view, added after its row so each item ends with a line.
				View  view = new View(this);		
				view.setLayoutParams(dividerParams);
				view.setBackgroundColor(this.getResources().getColor(R.color.gray_white));
				linearContent.addView(linearItem);
				linearContent.addView(view);
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
