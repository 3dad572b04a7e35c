/*
 * Tabbed detail screen for one record, received as a JSON string in the data extra. onCreate gets
 * the fragment manager, inflates the layout, wires six menu views to this listener, parses the
 * extra into dataObj and shows the overview fragment. The other five tab fragments are created
 * lazily on their first tap and reused afterwards. Each one gets, once, a map holding q_WRYBH
 * taken from dataObj. goFragment swaps whichever fragment is chosen into R.id.fragment.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcPwxkzFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcWryjbxxDetailFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcWryjcxxFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcXfFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcXypjFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.WfcXzcfFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WfcWryjbxxActivity extends FragmentActivity implements View.OnClickListener {
	
	
	protected FragmentManager mFragmentManager;
	/**
	 * Order matches menu1 to menu6 in initView. Index 0 is the overview tab.
	 */
	String[] menus = new String[]{"概况","排污许可证","监测信息","信访","行政处罚","信用评价"};
	
	WfcWryjbxxDetailFragment jbxxFragment;
	WfcPwxkzFragment pwxkzDetailFragment;
	WfcWryjcxxFragment jcxxFragment;
	WfcXfFragment xfFragment;
	WfcXzcfFragment xzcfFragment;
	WfcXypjFragment xypjFragment;
	
	/**
	 * Stays null if the data extra is missing or not valid JSON. Tabs 2 to 6 read WRYBH from it,
	 * so they need a parsed object.
	 */
	JSONObject dataObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before goFragment, which needs it for the first transaction.
		mFragmentManager =  this.getSupportFragmentManager();
		setContentView(R.layout.wfc_zdwry_detail_layout);
		initView();
		initData();
		if (jbxxFragment == null) {
			jbxxFragment =  new WfcWryjbxxDetailFragment();
		}
			
		// The overview fragment is shown without any parameter map, unlike the other tabs.
		goFragment(jbxxFragment,"");
	}
	
	public void initView() {
		initMenuItem(R.id.menu1,R.drawable.wfc_wryjbxx_menu_gk,menus[0]);
		initMenuItem(R.id.menu2,R.drawable.wfc_wryjbxx_menu_pwxkz,menus[1]);
		initMenuItem(R.id.menu3,R.drawable.wfc_wryjbxx_menu_jcxx,menus[2]);
		initMenuItem(R.id.menu4,R.drawable.wfc_wryjbxx_menu_xf,menus[3]);
		initMenuItem(R.id.menu5,R.drawable.wfc_wryjbxx_menu_xzcf,menus[4]);
		initMenuItem(R.id.menu6,R.drawable.wfc_wryjbxx_menu_xypj,menus[5]);
	}
	
	void initData() {
	   try {
		dataObj = new JSONObject(getIntent().getStringExtra("data"));
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	}
	
	/**
	 * Expects each menu id to be a container holding text_mununame and menu_image children. The
	 * activity itself handles the click.
	 */
	void initMenuItem(int menuId,int drawable,String text) {
		View view =  findViewById(menuId);
		view.setOnClickListener(this);
		TextView menuItem = (TextView) view.findViewById(R.id.text_mununame);
		ImageView menuImage = (ImageView) view.findViewById(R.id.menu_image);
		menuImage.setBackgroundResource(drawable);
		menuItem.setText(text);
	}
	
	/**
	 * 显示fragment
	 * @param fragment:界面的Fragment实例
	 */
	private void goFragment(Fragment fragment,String pagetag){
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// replace drops whatever fragment is in the container. Every tab uses the same empty tag.
		transaction.replace(R.id.fragment, fragment, pagetag);
		transaction.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu1:
			if (jbxxFragment == null) {
				jbxxFragment =  new WfcWryjbxxDetailFragment();
			}
			goFragment(jbxxFragment,"");
			break;
		case R.id.menu2:
			// The map is set only when the fragment is first made, so later taps reuse the same
			// q_WRYBH. optString falls back to "" when WRYBH is absent.
			if (pwxkzDetailFragment == null) {
				pwxkzDetailFragment =  new WfcPwxkzFragment();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("q_WRYBH", dataObj.optString("WRYBH",""));
				pwxkzDetailFragment.setPrimary(param);
			}
			goFragment(pwxkzDetailFragment,"");
			break;
		case R.id.menu3:
			if (jcxxFragment == null) {
				jcxxFragment =  new WfcWryjcxxFragment();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("q_WRYBH", dataObj.optString("WRYBH",""));
				jcxxFragment.setPrimary(param);
			}
			goFragment(jcxxFragment,"");
			break;
		case R.id.menu4:

			if (xfFragment == null) {
				xfFragment =  new WfcXfFragment();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("q_WRYBH", dataObj.optString("WRYBH",""));
				xfFragment.setPrimary(param);
			}
			goFragment(xfFragment,"");
			break;
		case R.id.menu5:
			if (xzcfFragment == null) {
				xzcfFragment =  new WfcXzcfFragment();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("q_WRYBH", dataObj.optString("WRYBH",""));
				xzcfFragment.setPrimary(param);
			}
			goFragment(xzcfFragment,"");
			break;
		case R.id.menu6:
			if (xypjFragment == null) {
				xypjFragment =  new WfcXypjFragment();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("q_WRYBH", dataObj.optString("WRYBH",""));
				xypjFragment.setPrimary(param);
			}
			goFragment(xypjFragment,"");
			break;
		default:
			break;
		}
		
	}

}
