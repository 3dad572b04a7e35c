/*
 * Entry screen that routes each tapped image to the shared QueryMainActivity. goActivity checks
 * the view id and puts three extras on the intent: the fully qualified fragment class name, the
 * name of a query layout and the screen title. Views whose id matches no case open nothing.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 污废处主页面
 */
public class WfcMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfc_main_layout);
	}
	
	public void goActivity(View view) {
		// The intent is built before the switch. In the default case it is thrown away without
		// starting anything.
		Intent intent = new Intent(this,QueryMainActivity.class);
		switch (view.getId()) {
		     //重点污染源
			case R.id.img_wfc_zdwry:
				// The fragment class and layout are passed as plain strings, so renaming a
				// fragment class or a query layout means updating these literals too.
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcWryjbxxFragment");
				intent.putExtra("queryLayout", "query_wryjbxx_pop_layout");
				intent.putExtra("title", "重点污染源");
				startActivity(intent);
				break;
			 //监测信息
			case R.id.img_wfc_jcxx:
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcWryjcxxFragment");
				intent.putExtra("queryLayout", "query_wryjcxx_pop_layout");
				intent.putExtra("title", "监测信息");
				startActivity(intent);
				break;
             //信访
			case R.id.img_wfc_xf:
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcXfFragment");
				intent.putExtra("queryLayout", "query_xf_pop_layout");
				intent.putExtra("title", "信访");
				startActivity(intent);
				break;
			 //行政处罚
			case R.id.img_wfc_xzcf:
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcXzcfFragment");
				intent.putExtra("queryLayout", "query_xzcf_pop_layout");
				intent.putExtra("title", "行政处罚");
				startActivity(intent);
				break;
			 //环境信用评价
			case R.id.img_wfc_hjxypj:
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcXypjFragment");
				intent.putExtra("queryLayout", "query_hjxypj_pop_layout");
				intent.putExtra("title", "环境信用评价");
				startActivity(intent);
				break;
			 //排污许可证
			case R.id.img_wfc_pwxkz:
				intent.putExtra("fragClass", "com.fenrito.mobile.shenzhen.aqt.fragment.WfcPwxkzFragment");
				intent.putExtra("queryLayout", "query_pwxkz_pop_layout");
				intent.putExtra("title", "排污许可证");
				startActivity(intent);
				break;

		default:
			break;
		}
	}


}
