/*
 * Lets the user pick Shenzhen monitoring stations and open one of them on the main AQI screen. A
 * SlidingMenu on the right lists every station from DBUtil.selectAll, and each station's flag (1 =
 * selected) sets its icon. Tapping a row flips the flag in memory and on screen at once.
 * DataSyncTask then saves it with DBUtil.update and reloads the selected stations into the grid.
 * Tapping a grid image stores that station's portId as the forward port and opens AQIMainActivity,
 * which the back button and the title back button also open.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import java.util.ArrayList;

public class AddCityActivity extends Activity {
	GridView gridview ;
	ListView listview ;
	SlidingMenu menu ;
	Button addposition;

	DBUtil dbUtil;
	GridViews gridAdapter;
	Button title_btn_back;
	MenuListAdapter listAdapter;
	ArrayList<CityPosition> list = new ArrayList<CityPosition>();
	ArrayList<CityPosition> gridList = new ArrayList<CityPosition>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. initView sets the content that the sliding menu attaches to, and
		// bindEvent needs the listview that initData finds.
		initView();
		initData();
		bindEvent();
	}

	public void initView() {

		setContentView(R.layout.addcity);
		gridview = (GridView)findViewById(R.id.grid);
		addposition = (Button) findViewById(R.id.addposition);
		title_btn_back = (Button) findViewById(R.id.title_btn_back);
	}

	public void initData() {
		dbUtil = new DBUtil();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度设置侧边栏展开宽度
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置触摸屏幕的模式
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The width is set by integer math. For example, with width 1080 it is 1080 - 720 = 360,
		// and with width 1000 it is 1000 - 666 = 334.
		menu.setBehindWidth(screenWidth - ((screenWidth * 2) / 3)); // 侧边栏宽度约为屏幕宽度的三分之一
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.addmenu);
		// The list lives in the menu layout, so it can only be found after setMenu.
		listview = (ListView) findViewById(R.id.menu_listview);
		// Both adapters read these fields directly. When DataSyncTask replaces gridList, the grid
		// shows the new list on its next notifyDataSetChanged.
		list = dbUtil.selectAll();
		gridList = dbUtil.selectChecked();
		listAdapter = new MenuListAdapter(getApplicationContext());
		listview.setAdapter(listAdapter);
		gridAdapter = new GridViews(getApplicationContext());
		gridview.setAdapter(gridAdapter);
	}

	public void  bindEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// flag is the new state, the opposite of the current one: 1 becomes 0, and
				// anything else becomes 1. It is worked out before the in-memory flag changes, and
				// bean is the same object as list.get(position).
				int flag = 1; 
				CityPosition  bean = list.get(position);
				if(bean.getFlag() == 1){
					flag = 0;
				}
				if(1==bean.getFlag()){
					list.get(position).setFlag(0);
					view.findViewById(R.id.menu_id).setBackgroundResource(R.drawable.add_icon1);
					view.findViewById(R.id.layout).setBackgroundResource(R.drawable.add_line1);
				}else{
					list.get(position).setFlag(1);
					view.findViewById(R.id.menu_id).setBackgroundResource(R.drawable.add_icon2);
					view.findViewById(R.id.layout).setBackgroundResource(R.drawable.add_line2);
				}
				DataSyncTask aqiadd = new DataSyncTask(bean.getName(),flag); // 保存站点的选中状态并刷新已选列表
				// doInBackground only returns "1"; the database write happens in onPostExecute on
				// the UI thread.
				aqiadd.execute(new String[] {""});
			}

		});
		
	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // position indexes the current gridList, which is replaced after each toggle.
                CityPosition bean =gridList.get(position);
                ConfigUtil.setForwardPortId(bean.getPortId());
                Intent in = new Intent(AddCityActivity.this, AQIMainActivity.class);
                startActivity(in);
                finish();
			}
		});
		
		
		addposition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.toggle();
				} else {
					menu.showMenu();
				}
			}
			
		});
		
		
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AddCityActivity.this,AQIMainActivity.class);
				startActivity(in);
				finish();
			}
		});
		
		
	}
	
	private class GridViews extends BaseAdapter{
		private LayoutInflater inflater;
		public GridViews(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return gridList.size();
		}

		@Override
		public Object getItem(int position) {
			return gridList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but for a reused view it is replaced by the one
			// stored in the tag.
			ViewHoder hoder = new ViewHoder();
			if(convertView==null){
			    convertView =  inflater.inflate(R.layout.gridview_item, null);
			    hoder.iv = (ImageView) convertView.findViewById(R.id.gridiv);
			    convertView.setTag(hoder);
			}else{
				hoder =(ViewHoder)convertView.getTag();
			}
			CityPosition bean = gridList.get(position);
			System.out.println("cityname:::"+bean.getName()+"---------");
			// The name is trimmed before matching. An unmatched name gives resource 0, which
			// leaves the image with no background.
			hoder.iv.setBackgroundResource(getCityImageId(bean.getName().trim()));
			return convertView;
		}
		
		class ViewHoder{
			ImageView iv;
		}
	}
	
	private class MenuListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        public MenuListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			if(convertView==null){
				hoder = new ViewHoder();
			    convertView =  inflater.inflate(R.layout.layoutmenu, null);
			    hoder.tv = (TextView) convertView.findViewById(R.id.menu_tv);
			    hoder.iv = (ImageView) convertView.findViewById(R.id.menu_id);
			    hoder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			    convertView.setTag(hoder);
			}else{
				hoder =(ViewHoder)convertView.getTag();
			}
			CityPosition bean = list.get(position);
			hoder.tv.setText(bean.getName());
			System.out.println(position+"===========**********"+bean.getFlag()+"list="+list.size());
			// Both branches set both backgrounds, because a reused row still shows the previous
			// row's look.
			if(1==bean.getFlag()){
				hoder.iv.setBackgroundResource(R.drawable.add_icon2);
				hoder.layout.setBackgroundResource(R.drawable.add_line2);
			}else{
				hoder.iv.setBackgroundResource(R.drawable.add_icon1);
				hoder.layout.setBackgroundResource(R.drawable.add_line1);
			}
			return convertView;
		}
		
		private class ViewHoder{
			TextView tv;
			ImageView iv;
			LinearLayout layout;
		}
		
	}
	
	/**
	 * 添加市区检测站位
	 *
	 */
	class DataSyncTask extends AsyncTask<String, String, String> {
		private String  name;
		private int flag;
		DataSyncTask(String  name_ ,int flag_ ){
			this.name = name_;
			this.flag =flag_;
		}
		@Override
		protected String doInBackground(String... params) {
			return "1";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only the grid's data is reloaded. The menu list's flags were already changed in
			// memory by the click handler.
			dbUtil.update(name, flag);
			gridList = dbUtil.selectChecked();
			gridAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	/**
	 * The name must match one of eleven station names exactly; any other name, including one with
	 * extra spaces, returns 0.
	 */
	public int getCityImageId(String cityName){
		int drawAble = 0;
		if("荔园".equals(cityName)){
			drawAble = R.drawable.city1;
		}else if("洪湖".equals(cityName)){
			 drawAble =R.drawable.city2;
		}else if("华侨城".equals(cityName)){
			 drawAble = R.drawable.city3;
		}else if("南油".equals(cityName)){
			 drawAble =R.drawable.city4;
		}else if("盐田".equals(cityName)){
			 drawAble =R.drawable.city5;
		}else if("龙岗".equals(cityName)){
			 drawAble =R.drawable.city6;
		}else if("西乡".equals(cityName)){
			 drawAble = R.drawable.city7;
		}else if("梅沙".equals(cityName)){
			 drawAble =R.drawable.city8;
		}else if("葵涌".equals(cityName)){
			 drawAble =R.drawable.city9;
		}else if("观澜".equals(cityName)){
			 drawAble =R.drawable.city10;
		}else if("南澳".equals(cityName)){
			 drawAble =R.drawable.city11;
		}
		return drawAble;
	}
	
	
	@Override
	public void onBackPressed() {
		// Back always returns to AQIMainActivity instead of the previous screen, and this activity
		// is finished.
		Intent in = new Intent(this, AQIMainActivity.class);
		startActivity(in);
		finish();
		super.onBackPressed();
	}

}
