/*
 * Shows one administrative penalty record. The data extra is parsed as a JSON object, and
 * LayoutParser, which has read the same layout resource used as the content view, binds those
 * values to it. initViews does this work; the initView override is empty.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrito.mobile.base.util.LayoutParser;
import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 行政处罚详细展示
 */
public class WfcXzcfActivity extends BaseActivity {
	private LayoutParser layoutParser = null;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfc_xzcf_detail_layout);
		layoutParser = new LayoutParser(this);
		layoutParser.parseLayoutById(R.layout.wfc_xzcf_detail_layout);
		initViews();
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
	}

	@Override
	public void initView() {
	}
	
	
	public void initViews() {
		try {
			JSONObject data = new JSONObject(this.getIntent().getStringExtra("data"));
			layoutParser.bindJson(data);	
			((TextView) this.findViewById(R.id.title_tv)).setText("处罚详情");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
