/*
 * Main screen. onCreate finds the views, builds the station pages, wires the tabs and buttons,
 * then calls JsonUtil.updateData, which reports back through the handler with message 1. Page 0 is
 * the port from BaseService.getTheCurrentPort or a fixed default station, followed by the checked
 * stations from the database. The start page is the one whose port ID matches
 * ConfigUtil.getForwardPortId. The bottom radio group shows one lazily created tab fragment or
 * returns to the station pages.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.AQIMainPagerAdapter;
import com.fenrito.mobile.shenzhen.aqt.adapter.PositionAdapter;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIFenxiFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIMapFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.AQIMoreFragment;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 主界面：底部标签在站点页、地图、分析和更多之间切换。
 * 站点页同CurrentListActivity：第0页为离用户最近的站点（我的位置），其后为选中的站点，
 * 每页为一个片段（AQIMainPagerAdapter），翻页时刷新附近的页面，圆点跟随当前页。
 */
public class AQIMainActivity extends FragmentActivity {
	/** 站点页（标题栏、翻页、圆点） */
	View shishi;
	TextView current_city;
	ImageView flush;
	ViewPager mViewPager;
	ViewGroup current_groupview;
	ImageView[] mImageViews;
	PositionAdapter adapter;
	AQIMainPagerAdapter mPagerAdapter;
	ArrayList<CityPosition> cityList = new ArrayList<CityPosition>();
	ArrayList<HotCityBean> positionList = new ArrayList<HotCityBean>();
	/**
	 * Page last selected; the handler refreshes around it after an update.
	 */
	int currentPage = 0;
	DBUtil dbUtil;
	JsonUtil jsonutil;
	/** 地图、分析、更多（首次选中时建立） */
	Fragment[] tabs = new Fragment[3];

	/** 数据更新完成（what 1）：重建城市列表，刷新站点页，停止刷新图标 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// loadPositionList builds a new list object, so the new reference is passed on to
				// the adapter next.
				loadPositionList();
				adapter.refreshListDataSource(positionList);
				mPagerAdapter.refreshDataSource(currentPage);
				// Stops the refresh icon animation started by the refresh button.
				WebservicesUtil.stopAnimalRun(flush);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aqimain_layout);
		dbUtil = new DBUtil();
		jsonutil = new JsonUtil();
		shishi = findViewById(R.id.tabcontent);
		current_city = (TextView) findViewById(R.id.current_city);
		flush = (ImageView) findViewById(R.id.reflush_pb);
		mViewPager = (ViewPager) findViewById(R.id.myviewpager_current);
		current_groupview = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		initPages();
		bindEvent();
		// 更新站点数据和城市列表，完成后刷新
		jsonutil.updateData(handler);
	}

	/** 城市列表：北京、上海、广州和选中的城市 */
	private void loadPositionList() {
		// Fixed order: the three named cities first, then the rows returned by queryAllPostion(1).
		positionList = new ArrayList<HotCityBean>();
		positionList.add(dbUtil.qureyPosition("北京"));
		positionList.add(dbUtil.qureyPosition("上海"));
		positionList.add(dbUtil.qureyPosition("广州"));
		positionList.addAll(dbUtil.queryAllPostion(1));
	}

	/** 站点页：同CurrentListActivity的城市列表，转到ConfigUtil.forwardPortId的站点 */
	private void initPages() {
		loadPositionList();
		CurrentPort currentPort = BaseService.getTheCurrentPort();
		if (currentPort != null) {
			cityList.add(new CityPosition(currentPort.getPortName(), 1, 1));
		} else {
			// Without a located port, page 0 uses this fixed station.
			cityList.add(new CityPosition("荔园", R.drawable.city1, 1, 10));
		}
		cityList.addAll(dbUtil.selectChecked());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new PositionAdapter(positionList, getApplicationContext(), dm.heightPixels);
		mPagerAdapter = new AQIMainPagerAdapter(getSupportFragmentManager(), cityList, adapter);
		// One dot per page, created once here from the page count.
		mImageViews = new ImageView[cityList.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(this);
			current_groupview.addView(mImageViews[i]);
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		int page = 0;
		// The search starts at 1, so page 0 is never chosen by port ID; with several matches the
		// last wins, with none page 0 stays. Example: a match at index 2 opens page 2.
		for (int i = 1; i < cityList.size(); i++) {
			if (ConfigUtil.getForwardPortId().equals(cityList.get(i).getPortId())) {
				page = i;
			}
		}
		mViewPager.setCurrentItem(page);
		// Called directly so the title and dots are set even when the ViewPager reports no page
		// change, as when staying on page 0.
		selectPage(page);
	}

	/** 当前页：标题、圆点，并刷新附近页面的数据 */
	private void selectPage(int position) {
		currentPage = position;
		current_city.setText(position == 0 ? "我的位置" : cityList.get(position).getName());
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setBackgroundResource(i == position ? R.drawable.point_press : R.drawable.point_nomal);
		}
		mPagerAdapter.refreshDataSource(position);
	}

	private void bindEvent() {
		((RadioGroup) findViewById(R.id.rg_main_btns)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rd_ribao shows the map (0), rd_yubao analysis (1), rd_gengduo more (2); any
				// other button gives -1, which hides all tab fragments and shows the station
				// pages.
				showTab(checkedId == R.id.rd_ribao ? 0 : checkedId == R.id.rd_yubao ? 1 : checkedId == R.id.rd_gengduo ? 2 : -1);
			}
		});
		findViewById(R.id.addcity).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AQIMainActivity.this, AddCityActivity.class));
				// This screen ends here; the pages are built only in onCreate, so changes to
				// checked stations appear only in a new instance.
				finish();
			}
		});
		findViewById(R.id.reflush).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommUtils.isNetConnect()) {
					WebservicesUtil.AnimalRun(getApplicationContext(), null, flush);
					// 清除缓存的深圳市数据，使第一页显示新取到的数据
					ConfigUtil.setSzPortAqi(null);
					jsonutil.updateData(handler);
				} else {
					Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 分享当前页的截屏，同CurrentListActivity
		findViewById(R.id.zhuanfa).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String picStr = CommUtils.takeScreenShot(mViewPager);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(picStr))));
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
	}

	/** 显示第index个标签的片段（-1为站点页），其他隐藏 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// Each tab other than the chosen one is hidden; the chosen one is added on first
			// selection and only shown after that, so tab fragments keep their state between
			// switches.
			if (i != index) {
				if (tabs[i] != null) {
					ft.hide(tabs[i]);
				}
			} else if (tabs[i] == null) {
				tabs[i] = i == 0 ? new AQIMapFragment() : i == 1 ? new AQIFenxiFragment() : new AQIMoreFragment();
				ft.add(R.id.realtabcontent, tabs[i]);
			} else {
				ft.show(tabs[i]);
			}
		}
		ft.commit();
		// The station pages are a separate view, visible only for index -1.
		shishi.setVisibility(index == -1 ? View.VISIBLE : View.GONE);
	}
}
