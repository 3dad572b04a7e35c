/*
 * Shows air-quality pages in a ViewPager with one page per city. Page 0 is the located station, or
 * a fallback station when there is none, and the other pages are the cities the database returns
 * as checked. Creating the activity builds the hot-city list, the pages and the dot indicators,
 * may jump to a forwarded station id, and starts CityPostionTask, whose result CommData draws into
 * the page view held in container; swiping redraws from the database instead. SZTask and the
 * forecast path (fullYubao, then YuBaoTask) cache what they fetch in ConfigUtil. An optional
 * version check can open an update dialog, start a download thread that reports through mHandler,
 * and then install, but only when the archive has this app's package name and signatures.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.PositionAdapter;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.WeatherBean;
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.CharacterParser;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.HttpHelper;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.PinyinComparator;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前空气质量活动类
 * <p>类名称：CurrentActivity
 */
@SuppressLint("ResourceAsColor")
public class CurrentActivity extends Activity {

	/**
	 * Message codes that the download thread sends to mHandler: DOWN_UPDATE for progress,
	 * DOWN_OVER when the stream has ended.
	 */
	private final static int DOWN_UPDATE = 1;
	private final static int DOWN_OVER = 2;
	private Context mContext;
	private String apkUrl;
	private ProgressBar mProgress;
	private TextView mProgressPercent;
	private static final String savePath = Environment.getExternalStorageDirectory() +File.separator+ "EMOP_DATA";
	/**
	 * Built once when the class loads, from the external-storage folder plus a yyyyMMdd stamp, so
	 * the download and the install always use the same path for the life of the process.
	 */
	private static final String saveFileName = savePath + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date())+".apk";
	LinearLayout addcity;
	TextView current_city;
	LinearLayout zhuanfa;
	LinearLayout reflush;
	/**
	 * Passed to PositionAdapter when it is created in initData, so it must be measured before
	 * initData runs.
	 */
	int screenHeight;// 屏幕的高度
	private ViewGroup current_groupview;
	private ImageView[] mImageViews;
	private ViewPager mViewPager;
	PagerAdapter mPagerAdapter;
	private ImageView mImageView;
	private ListView areaCheckListView;
	ArrayList<View> views;
	PositionAdapter adapter;
	int count;
	/**
	 * Index i here is page i of the pager; views, mImageViews and the tokens of portIdString use
	 * the same order.
	 */
	ArrayList<CityPosition> cityList = new ArrayList<CityPosition>();
	CityPostionTask task = null;
	ImageView flush;
	String dataFormat = null;
	/**
	 * Index of the visible page, written only through getPageIndex; CityPostionTask, getDataFromDB
	 * and szData read it to pick a city and a view.
	 */
	int currentPage = 0;
	ArrayList<HotCityBean> listcity;
	RotateAnimation rotateAnimation = null;
	PortAQI currentPortAQI = null;
	Calendar c = Calendar.getInstance();
	/**
	 * Port ids of all pages joined with a trailing comma, for example "3,15," for two pages, split
	 * again to find the page of a forwarded id.
	 */
	private String portIdString = "";
	WeatherBean weatherBean = null;
	DBUtil dbUtil = null;
	JsonUtil jsonutil = null;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Parallel to areas: row i of the city dialog shows areas[i] and its tick state is
	 * areaState[i].
	 */
	private boolean[] areaState;
	private String[] areas;
	/**
	 * Rows for the shared PositionAdapter: three fixed cities first, then the rows from
	 * queryAllPostion(1); it is rebuilt the same way in four places.
	 */
	ArrayList<HotCityBean> positionList = new ArrayList<HotCityBean>();
	/**
	 * Page whose title reads as the user's own location; -1 means no such page.
	 */
	int GPSPage = -1;
	int id =-1;
	/**
	 * View of the page being drawn; CityPostionTask, CommData, getDataFromDB and szData all look
	 * up their widgets in it.
	 */
	public View container=null;
	/**
	 * Given to jsonutil.updateData on refresh; message 1 rebuilds positionList from the database
	 * and refreshes both adapters, and any exception leaves the list as far as it got.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					positionList.clear();
					positionList.add(dbUtil.qureyPosition("北京"));
					positionList.add(dbUtil.qureyPosition("上海"));
					positionList.add(dbUtil.qureyPosition("广州"));
					ArrayList<HotCityBean> temp = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(1);
					if (temp != null && temp.size() > 0) {
						for (HotCityBean bean : temp) {
							positionList.add(bean);
						}
					}
					adapter.notifyDataSetChanged();
					mPagerAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			super.handleMessage(msg);
		}
	};
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Finishing here means coming back goes through onCreate again, so the pages are
			// rebuilt with whatever the add-city screen saved.
			case R.id.addcity:
				Intent in = new Intent(CurrentActivity.this,
						AddCityActivity.class);
				startActivity(in);
				finish();
				break;
			case R.id.reflush:
				// 刷新当前页数据
				if(flush!=null){
					try {
						// Without a network only a toast is shown; the spinner is not started, so
						// nothing is left running.
						if(CommUtils.isNetConnect()){
							Date d = new Date();
							dataFormat = c.get(Calendar.YEAR) + "-"
									+ (c.get(Calendar.MONTH) + 1) + "-"
									+ c.get(Calendar.DAY_OF_MONTH) + " "
									+ d.getHours() + ":" + d.getMinutes() + ":"
									+ d.getSeconds();
							// Starts spinning the refresh icon; CityPostionTask.onPostExecute
							// stops it whether or not data came back.
							WebservicesUtil.AnimalRun(getApplicationContext(), rotateAnimation,flush);
							doTask(currentPage);
							// Refreshes the stored city rows; when done the handler above rebuilds
							// positionList.
							jsonutil.updateData(handler);
						}else{
							Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// DBUtil and JsonUtil must exist before initView and initData, because initData queries
		// the database at once and starts tasks that use jsonutil.
		super.onCreate(savedInstanceState);
		dbUtil = new DBUtil();
		jsonutil = new JsonUtil();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenHeight = mDisplayMetrics.heightPixels;
		initView();// 渲染布局
		initData();// 初始化数据
		bindEvent();
	}

	/**
	 * 渲染布局
	 * <p>类名称：CurrentActivity
	 */
	public void initView() {
		setContentView(R.layout.current);
		mContext = this;
		addcity = (LinearLayout) this.findViewById(R.id.addcity);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		current_city = (TextView) this.findViewById(R.id.current_city);
		zhuanfa = (LinearLayout) this.findViewById(R.id.zhuanfa);
		reflush = (LinearLayout) this.findViewById(R.id.reflush);
		flush = (ImageView) this.findViewById(R.id.reflush_pb);
		current_groupview = (ViewGroup) findViewById(R.id.current_groupview);
		
	}

	/**
	 * 初始化数据
	 * <p>类名称：CurrentActivity
	 */
	public void initData() {
		// The first three rows of positionList are always these cities, looked up by name.
		positionList.add(dbUtil.qureyPosition("北京"));
		positionList.add(dbUtil.qureyPosition("上海"));
		positionList.add(dbUtil.qureyPosition("广州"));
		// 首次进入时检查版本更新
		if (ConfigUtil.getForwardPortId() == -1) {
			new VersionInfoTask().execute();
			// Because the value is now 2, the forward lookup later in this same method searches
			// the pages for port id 2.
			ConfigUtil.setForwardPortId(2);
		}
		// 获取当前定位站点
		CurrentPort currentPort = BaseService.getTheCurrentPort();
		ArrayList<HotCityBean> temp = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(1);
		if (temp != null && temp.size() > 0) {
			for (HotCityBean bean : temp) {
				positionList.add(bean);
			}
		}
		// 判断GPS定位是否为空
		if (currentPort != null) {
			// The located station's name becomes the title source for page 0.
			cityList.add(new CityPosition(currentPort.getPortName(), 1, 1));
			System.out.println("currentPort.getPortName()"+currentPort.getPortName());
		} else {
			cityList.add(new CityPosition("荔园", R.drawable.city1, 1, 10));
		}
		// 遍历数据库取出被选中的城市并且放在cityList中
		ArrayList<CityPosition> next = dbUtil.selectChecked();
		for (int i = 0; i < next.size(); i++) {
			cityList.add(next.get(i));
		}
		// 根据当前页设置名称
		if (currentPage == 0) {
			GPSPage = 0;
			current_city.setText("我的位置");
		} else {
			current_city.setText(cityList.get(currentPage).getName());
		}
		adapter = new PositionAdapter(positionList, getApplicationContext(),screenHeight);
		count = cityList.size();
		LayoutInflater mLi = LayoutInflater.from(this);
		views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// Appends this page's port id, so portIdString ends up in page order.
			portIdString += cityList.get(i).getPortId() + ",";
			View view = mLi.inflate(R.layout.currentpage, null);
			views.add(view);
			LinearLayout aqi_layout = (LinearLayout) view.findViewById(R.id.aqi_layout);
			LinearLayout aqi_layout1 = (LinearLayout) view.findViewById(R.id.aqi_layout1);
			// Only page 0 starts the Shenzhen task and shows the first AQI layout; every other
			// page shows the second layout instead.
			if (i == 0) {
				/* 第一页显示深圳市数据 */
				new SZTask() {
					public void szData(PortAQI p) {
						CurrentActivity.this.szData(p);
					}
				}.execute();
				aqi_layout.setVisibility(View.VISIBLE);
				aqi_layout1.setVisibility(View.GONE);
				// Both branches fill the forecast views with index 0, so every page gets the same
				// forecast.
				fullYubao(view,0);
			} else {
				aqi_layout.setVisibility(View.GONE);
				aqi_layout1.setVisibility(View.VISIBLE);
				fullYubao(view,0);
			}
		}
		// One dot per page; dot 0 starts pressed to match page 0.
		mImageViews = new ImageView[views.size()];
		// 图片按钮设置了选中状态
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(this);
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_press);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_nomal);
			}
			mImageViews[i] = mImageView;
			current_groupview.addView(mImageViews[i]);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// currentPage and container are updated before getDataFromDB, which reads both, so the
			// order of these lines matters.
			public void onPageSelected(int position) {
				getPageIndex(position);
				container=views.get(currentPage);
				if (position == GPSPage && GPSPage != -1) {
					current_city.setText("我的位置");
				} else {
					current_city.setText(cityList.get(position).getName());
				}
				// Swiping only redraws the page from values already in the database; no network
				// task is started.
				getDataFromDB();
				for (int i = 0; i < mImageViews.length; i++) {
					if (i == position) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.point_press);// 选中
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.point_nomal);// 未选中
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// getItemPosition keeps the default, which reports every page as unchanged, so
		// notifyDataSetChanged refreshes the pager without recreating the prebuilt page views.
		mPagerAdapter = new PagerAdapter() {
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public int getCount() {
				return views.size();
			}

			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			// Pages are never re-inflated: the same prebuilt views are removed and added back as
			// the pager needs them.
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		Date d = new Date();
		dataFormat = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH) + " " + d.getHours()
				+ ":" + d.getMinutes() + ":" + d.getSeconds();
		mViewPager.setAdapter(mPagerAdapter);
		// ViewPager raises a limit below 1 to 1, so neighbouring pages stay attached.
		mViewPager.setOffscreenPageLimit(0);
		//根据转发的地区切换到指定页面
		int id = ConfigUtil.getForwardPortId();
		System.out.println("id="+id);
		System.out.println("portIdString="+portIdString);
		if(id>=0){
			// contains is only a quick substring test; the exact check compares whole tokens, so
			// id 2 does not match a page whose port is 12, and with duplicate ids the last
			// matching page wins.
			if (portIdString.contains(String.valueOf(id))) {
				String[] str = portIdString.split(",");
				for (int j = 0; j < str.length; j++) {
					if (String.valueOf(id).equals(str[j])) {
						System.out.println(j+"="+str[j]);
						// Changing the item fires onPageSelected, which sets currentPage to j, so
						// the call below keeps that page rather than going back to 0.
						mViewPager.setCurrentItem(j);
					}
				}
			}
		} 
		mViewPager.setCurrentItem(currentPage);
		container=views.get(currentPage);
		
		// Starts the network load for whichever page is current after the forward jump.
		doTask(currentPage);
	}

	private void getPageIndex(int position) {
		this.currentPage = position;
	}

	/**
	 * 请求当前页数据
	 * <p>类名称：CurrentActivity
	 * @param position
	 */
	private void doTask(int position) {
		// The task works out which city to load itself from currentPage when its background step
		// runs.
		task = new CityPostionTask();
		task.execute("");
	}

	/**
	 * 绑定事件
	 * <p>类名称：CurrentActivity
	 */
	public void bindEvent() {
		reflush.setOnClickListener(listener);
		addcity.setOnClickListener(listener);
		zhuanfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// takeScreenShot returns a file path; the share intent carries that image, a link
				// as text, and the same link as sms_body for messaging apps.
				String picStr = CommUtils.takeScreenShot(mViewPager);
				Toast.makeText(getApplicationContext(), "截屏成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");//图片
				File f = new File(picStr);
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_TEXT, "http://203.0.113.10/szkqzl/android.jsp");
				intent.putExtra(Intent.EXTRA_STREAM, u);
				intent.putExtra("sms_body", "http://203.0.113.10/szkqzl/android.jsp");  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
	}

	/*	
	* 绑定页面空气质量数据
	* <p>类名称：CurrentActivity
	*/
	private void CommData(View container, PortAQI portAqi) {
		TextView city = (TextView) container.findViewById(R.id.city);
		TextView current_time = (TextView) container.findViewById(R.id.current_time);
		TextView aqi_id = (TextView) container.findViewById(R.id.current_aqi_id);
		TextView current_zldj = (TextView) container.findViewById(R.id.current_zldj);
		ImageView emotion = (ImageView) container.findViewById(R.id.emotion);
		TextView current_wrw = (TextView) container.findViewById(R.id.current_wrw);
		TextView current_pmh = (TextView) container.findViewById(R.id.current_pmh);
		TextView current_pm = (TextView) container.findViewById(R.id.current_pm);

		TextView aqi_id1 = (TextView) container.findViewById(R.id.current_aqi_id1);
		TextView current_zldj1 = (TextView) container.findViewById(R.id.current_zldj1);
		TextView current_wrw1 = (TextView) container.findViewById(R.id.current_wrw1);
		TextView current_pmh1 = (TextView) container.findViewById(R.id.current_pmh1);
		TextView current_pm1 = (TextView) container.findViewById(R.id.current_pm1);
		// The second AQI layout is filled first and the page's own visibility settings decide
		// which layout the user sees.
		aqi_id1.setText(portAqi.getAQI());
		current_zldj1.setText(portAqi.getKQZLLB());
		// Values that fail the number check are skipped, so the view keeps its previous text.
		if(CommUtils.isNumber(portAqi.getKLWXY25ND())){
			current_pm1.setText(portAqi.getKLWXY25ND());
		}
		if(CommUtils.isNumber(portAqi.getKLWXY25HDND())){
			current_pmh1.setText(portAqi.getKLWXY25HDND());
		}
		if (!"".equals(portAqi.getSYWRW())	&& portAqi.getSYWRW() != null) {
			current_wrw1.setText(portAqi.getSYWRW());
		}
		ImageView choose_image = (ImageView) container.findViewById(R.id.choose_image);
		ListView list_position = (ListView) container.findViewById(R.id.list_position);
		// Every page's list uses the one shared adapter, so one notifyDataSetChanged updates all
		// of them.
		list_position.setAdapter(adapter);
		choose_image.setOnClickListener(new CheckBoxClickListener());
		aqi_id.setText(portAqi.getAQI());
		current_zldj.setText(portAqi.getKQZLLB());
		if(CommUtils.isNumber(portAqi.getKLWXY25HDND())){
			current_pmh.setText(portAqi.getKLWXY25HDND());
		}
		if (!"".equals(portAqi.getSYWRW())	&& portAqi.getSYWRW() != null) {
			String temp = portAqi.getSYWRW();
			// Long pollutant names are cut for the first layout, for example "ABCDEFG" becomes
			// "ABCDEF...".
			if(temp.length()>6){
				temp = temp.substring(0, 6)+"...";
			}
			current_wrw.setText(temp);
		}
		// Unlike the second layout, this value is set without a number check.
		current_pm.setText(portAqi.getKLWXY25ND());
		// compareAQI returns a level from 1 to 6 that picks both the colour and the face image.
		if(CommUtils.isNumber(portAqi.getAQI())){
			// Levels map to green, yellow, orange, red, purple and maroon; any other level leaves
			// the colours and face unchanged.
			int i = WebservicesUtil.compareAQI(Integer.parseInt(portAqi.getAQI()));
			System.out.println(portAqi.getAQI()+"-----"+i);
			if (i == 1) {
				aqi_id.setTextColor(Color.GREEN);
				current_zldj.setTextColor(Color.GREEN);
				aqi_id1.setTextColor(Color.GREEN);
				current_zldj1.setTextColor(Color.GREEN);
				emotion.setBackgroundResource(R.drawable.emotion1);
			} else if (i == 2) {
				aqi_id.setTextColor(Color.argb(255, 255, 255, 17));
				current_zldj.setTextColor(Color.argb(255, 255, 255, 17));
				aqi_id1.setTextColor(Color.argb(255, 255, 255, 17));
				current_zldj1.setTextColor(Color.argb(255, 255, 255, 17));
				emotion.setBackgroundResource(R.drawable.emotion2);
			} else if (i == 3) {
				aqi_id.setTextColor(Color.argb(255, 255, 168, 24));
				current_zldj.setTextColor(Color.argb(255, 255, 168, 24));
				aqi_id1.setTextColor(Color.argb(255, 255, 168, 24));
				current_zldj1.setTextColor(Color.argb(255, 255, 168, 24));
				emotion.setBackgroundResource(R.drawable.emotion3);
			} else if (i == 4) {
				aqi_id.setTextColor(Color.RED);
				current_zldj.setTextColor(Color.RED);
				aqi_id1.setTextColor(Color.RED);
				current_zldj1.setTextColor(Color.RED);
				emotion.setBackgroundResource(R.drawable.emotion4);
			} else if (i == 5) {
				aqi_id.setTextColor(Color.argb(255, 128, 0, 128));
				current_zldj.setTextColor(Color.argb(255, 128, 0, 128));
				aqi_id1.setTextColor(Color.argb(255, 128, 0, 128));
				current_zldj1.setTextColor(Color.argb(255, 128, 0, 128));
				emotion.setBackgroundResource(R.drawable.emotion5);
			} else if (i == 6) {
				aqi_id.setTextColor(Color.argb(255, 99, 16, 16));
				current_zldj.setTextColor(Color.argb(255, 99, 16, 16));
				aqi_id1.setTextColor(Color.argb(255, 99, 16, 16));
				current_zldj1.setTextColor(Color.argb(255, 99, 16, 16));
				emotion.setBackgroundResource(R.drawable.emotion6);
			}
		}
		// The timestamp is split at the first space and last colon: a date part "yyyy-MM-dd"
		// becomes year, month and day, and a time "hh:mm:ss" keeps "hh:mm". A value with no space
		// throws, and every caller catches that.
		String time = portAqi.getJCSJ();
		if(time != null){
			String str1 = time.substring(time.indexOf(" "),time.lastIndexOf(":"));
			String[] str = (time.substring(0, time.indexOf(" ")).split("-"));
			time = "最后更新:"+str[0]+"年"+str[1]+"月"+str[2]+"日"+" "+str1.trim()+"时";
			current_time.setTextColor(Color.WHITE);
			current_time.setText(time.trim());
		}
		city.setTextColor(Color.WHITE);
		mPagerAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 从数据库直接查询数据信息
	 * <p>类名称：CurrentActivity
	 */
	private void getDataFromDB(){
		container=views.get(currentPage);
		// Looks the city up by name; when nothing is stored the page is left unchanged.
		PortAQI portAqi = dbUtil.queryByPortName(cityList.get(currentPage).getName());
		if (portAqi != null) {
			try {
				CommData(container,portAqi);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loads the current city's AQI over the network. The overlay shown at start is the one in the
	 * page that was current then, while the result is drawn into whatever container holds when it
	 * finishes.
	 */
	class CityPostionTask extends AsyncTask<String, String, PortAQI> {
		RelativeLayout tongbu;

		@Override
		protected void onPreExecute() {
			tongbu = (RelativeLayout) container.findViewById(R.id.tongbu);
			tongbu.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected PortAQI doInBackground(String... params) {
			// Runs off the main thread and reads cityList and currentPage at that moment.
			return jsonutil.selectByName(cityList.get(currentPage).getName());
		}

		@Override
		protected void onPostExecute(PortAQI result) {
			tongbu.setVisibility(View.INVISIBLE);
			WebservicesUtil.stopAnimalRun(flush);
			if (result != null) {
				try {
					CommData(container,result);
				} catch (Exception e) {
				}
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * 深圳数据绑定AQI指数（CurrentListActivity和主界面的站点页共用，由使用方的szData绘制）
	 * <p>类名称：CurrentActivity
	 */
	public static class SZTask extends AsyncTask<String, String, PortAQI> {
		/** 绘制深圳数据 */
		public void szData(PortAQI portAqi) {
		}

		@Override
		protected void onPreExecute() {
			if(ConfigUtil.getSzPortAqi()!=null){
				szData(ConfigUtil.getSzPortAqi());
			}
			super.onPreExecute();
		}
		@Override
		protected PortAQI doInBackground(String... params) {
			return new JsonUtil().selectByName("");
		}
		@Override
		protected void onPostExecute(PortAQI result) {
			if (result != null) {
				if(ConfigUtil.getSzPortAqi()==null){
					szData(result);
				}
				ConfigUtil.setSzPortAqi(result);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Draws only four fields of the page at currentPage, using the same level colours as CommData.
	 */
	private void szData(PortAQI portAqi){
		container=views.get(currentPage);
		TextView sz_aqi = (TextView) container.findViewById(R.id.sz_aqi);
		TextView sz_zldj = (TextView) container.findViewById(R.id.sz_kqdj);
		TextView sz_pmh = (TextView) container.findViewById(R.id.sz_pmh);
		TextView sz_pm = (TextView) container.findViewById(R.id.sz_pm);
		sz_aqi.setText(portAqi.getAQI());
		sz_zldj.setText(portAqi.getKQZLLB());
		if(CommUtils.isNumber(portAqi.getKLWXY25HDND())){
			sz_pmh.setText(portAqi.getKLWXY25HDND());
		}
		sz_pm.setText(portAqi.getKLWXY25ND());
		if(CommUtils.isNumber(portAqi.getAQI())){
			int i = WebservicesUtil.compareAQI(Integer.parseInt(portAqi.getAQI()));
			System.out.println(portAqi.getAQI()+"-----"+i);
			if (i == 1) {
				sz_aqi.setTextColor(Color.GREEN);
				sz_zldj.setTextColor(Color.GREEN);
			} else if (i == 2) {
				sz_aqi.setTextColor(Color.argb(255, 255, 255, 17));
				sz_zldj.setTextColor(Color.argb(255, 255, 255, 17));
			} else if (i == 3) {
				sz_aqi.setTextColor(Color.argb(255, 255, 168, 24));
				sz_zldj.setTextColor(Color.argb(255, 255, 168, 24));
			} else if (i == 4) {
				sz_aqi.setTextColor(Color.RED);
				sz_zldj.setTextColor(Color.RED);
			} else if (i == 5) {
				sz_aqi.setTextColor(Color.argb(255, 128, 0, 128));
				sz_zldj.setTextColor(Color.argb(255,128, 0, 128));
			} else if (i == 6) {
				sz_aqi.setTextColor(Color.argb(255, 99, 16, 16));
				sz_zldj.setTextColor(Color.argb(255,99, 16, 16));
			}
		}
	}
	/**
	 * 版本检查任务
	 * <p>类名称：CurrentActivity
	 */
	private class VersionInfoTask extends
	AsyncTask<String, String, Map<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			String url = "https://203.0.113.20/app/version.jsp";
			Map<String, String> map = null;
			// The response must be a JSON array whose first object has a BBH field; any failure,
			// including a null body, makes the result null and no dialog is shown.
			String xml = HttpHelper.httpGet(url);
			try {
				JSONObject jsonObj = new JSONArray(xml.trim()).getJSONObject(0);
				map = new HashMap<String, String>();
				map.put("BBH", jsonObj.get("BBH").toString());
			} catch (Exception e) {
				map = null;
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// 与服务器版本对比
					Double currentVersion = Double.parseDouble(ConfigUtil
							.getVersionName(getApplicationContext()));
					Double newVersion = Double.parseDouble(result.get("BBH") == null ? "1"
							: result.get("BBH"));
					if (!(currentVersion >= newVersion)) {
						showNoticeDialog(newVersion.toString(), "");
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 升级对话框
	 * <p>类名称：CurrentActivity
	 */
	private void showNoticeDialog(String bbmc, String bz) {
		try {
			// 构建对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.logo);
			// 设置标题
			builder.setTitle("发现新版本:" + bbmc);
			// The dialog shows the installed version; apkUrl is set here because the download
			// thread reads it later.
			String showStr = "当前版本:" + ConfigUtil.getVersionName(mContext);
			bz.replaceAll("<br/>", "\n");
			apkUrl = "https://203.0.113.20/app/app.apk";
			builder.setMessage(showStr);
			// 更新
			builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 显示下载对话框
					interceptFlag = false;
					// interceptFlag was cleared just before this, so a cancel from an earlier
					// download dialog does not stop the new download at once.
					showDownloadDialog();
				}
			});
			// 稍后更新
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载对话框
	 * <p>类名称：CurrentActivity
	 */
	private void showDownloadDialog() {
		// 构建软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("下载软件");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.upgrade_progress, null);
		// These fields must be set before the download starts, because mHandler writes to them on
		// every progress message.
		mProgress = (ProgressBar) v.findViewById(R.id.upgrade_progress);
		mProgressPercent = (TextView) v.findViewById(R.id.upgrade_progress_percent);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling sets interceptFlag, which the download loop checks after each chunk
				// it writes; the partial file stays and no install follows, because DOWN_OVER is
				// only sent at the end of the stream.
				dialog.dismiss();
				// 设置取消状态
				interceptFlag = true;
			}
		});
		Dialog downloadDialog = builder.create();
		// The download starts as soon as the dialog is shown.
		downloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk
	 * <p>类名称：CurrentActivity
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		Thread downLoadThread = new Thread(mdownApkRunnable);
		// The thread does not touch views; it reports only through mHandler messages.
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 * <p>类名称：CurrentActivity
	 */
	private void installApk() {
		// Installs only when the file exists and passes hasSameSigner; a file that fails the check
		// is deleted.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Returns true only when the archive declares this app's package name and its set of
	 * signatures equals the installed app's set; missing info or any exception gives false.
	 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing sets makes the order of the signatures irrelevant.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there and may update the
	 * dialog views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// progress is written by the download thread just before each DOWN_UPDATE message.
				mProgress.setProgress(progress);
				mProgressPercent.setText(progress + "%");
				break;
			case DOWN_OVER:
				mProgress.setProgress(100);
				mProgressPercent.setText("100%");
				installApk();
				break;
			default:
				break;
			}
		};
	};

	private int progress;
	private boolean interceptFlag = false;
	Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(apkUrl));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Progress is bytes read over the reported length, for example 51200 of 204800
				// bytes gives 25.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));
				int count = 0;
				byte buf[] = new byte[1024];
				// Each pass reads a chunk, reports progress, and stops with DOWN_OVER when read
				// returns no bytes; otherwise it writes the chunk and repeats unless the download
				// was cancelled.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only index 0 is handled. A cached forecast is drawn with a coloured PM value; with no cache
	 * a YuBaoTask is started for this view.
	 */
	public void fullYubao(View view,int i) {
		YuBaoBean result = ConfigUtil.getYbBean();
		if (i == 0) {
			TextView yubaopm = (TextView) view.findViewById(R.id.sz_yubao_pm);
			TextView yubaoaqi = (TextView) view.findViewById(R.id.sz_yubao_aqi);
			if (result != null) {
				yubaoaqi.setText(result.getMINAQI()+"~"+result.getMAXAQI());
				yubaopm.setText(result.getPMZ());
				// textColor parses PMZ as an int, so PMZ must be an integer string.
				yubaopm.setTextColor(textColor(result.getPMZ()));
			} else {
				new YuBaoTask(view,0).execute();
			}
		}
	}

	/**
	 * Stores each non-null result in ConfigUtil so later fullYubao calls draw from the cache; here
	 * only the text is set, not the PM colour.
	 */
	public static class YuBaoTask extends AsyncTask<String, String, YuBaoBean> {
		View view;
		int position;

		public YuBaoTask(View view, int i) {
			this.view = view;
			this.position = i;
		}

		@Override
		protected YuBaoBean doInBackground(String... params) {
			// A fresh JsonUtil on the background thread; the task is shared by the station pages.
			return new JsonUtil().getYubao();
		}

		@Override
		protected void onPostExecute(YuBaoBean result) {
			if (result != null) {
				ConfigUtil.setYbBean(result);
				if (position == 0) {
					TextView yubaopm = (TextView) view.findViewById(R.id.sz_yubao_pm);
					TextView yubaoaqi = (TextView) view.findViewById(R.id.sz_yubao_aqi);
					yubaoaqi.setText(result.getMINAQI()+"~"+result.getMAXAQI());
					yubaopm.setText(result.getPMZ());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * PM2.5 bands: up to 35 black, 36–75 yellow, 76–115 orange, 116–150 red, 151–250 purple, above
	 * that maroon; for example 80 gives orange.
	 */
	public int textColor(String PM25) {
		int pm2_5 = Integer.parseInt(PM25);
		int color = Color.BLACK;
		if (pm2_5 <= 35) {
			color = Color.BLACK;
		} else if (pm2_5 <= 75) {
			color = Color.argb(255, 255, 255, 17);
		} else if (pm2_5 <= 115) {
			color = Color.argb(255, 255, 168, 24);
		} else if (pm2_5 <= 150) {
			color = Color.RED;
		} else if (pm2_5 <= 250) {
			color = Color.argb(255, 128, 0, 128);
		} else
			color = Color.argb(255, 99, 16, 16);
		return color;
	}
	
	/*	
	* 地区点击切换
	* <p>类名称：CurrentActivity	
	*/
	int counts = 0;
	/**
	 * Attached to the picker image on every page; opens a multi-choice dialog of all areas sorted
	 * by their pinyin initial.
	 */
	class CheckBoxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			ArrayList<HotCityBean> listcity = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(-1);
			for (int i = 0; i < listcity.size(); i++) {
				HotCityBean hb = listcity.get(i);
				String pinyin = characterParser.getSelling(hb.getArea());
				// The upper-cased first letter of the pinyin is the sort key when it is A–Z;
				// anything else sorts under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					hb.setSortLetters(sortString.toUpperCase());
				} else {
					hb.setSortLetters("#");
				}
			}
			// 根据a-z进行排序源数据
			Collections.sort(listcity, pinyinComparator);
			// Built after sorting, so dialog row i is always areas[i].
			areas = new String[listcity.size()];
			areaState = new boolean[listcity.size()];
			for (int i = 0; i < listcity.size(); i++) {
				HotCityBean bean = listcity.get(i);
				areas[i] = bean.getArea();
				if (bean.getFlag() == 0) {
					areaState[i] = false;
				} else {
					areaState[i] = true;
				}
			}
			// The dialog opens with no city checked, so only choices made in this dialog are saved.
			// The database keeps the stored selection until then, so cancelling leaves it as it was.
			for (int i = 0; i < areaState.length; i++) {
				if (areaState[i]) {
					areaState[i] = false;
				}
			}
			counts = 0;
			AlertDialog ad = new AlertDialog.Builder(CurrentActivity.this).setTitle("至多选择三个城市").setMultiChoiceItems(areas, areaState,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton, boolean isChecked) {
							/** 记录选中状态，达到上限时保存选中的城市 */
							areaState[whichButton] = isChecked;
							// counts is the number of checked items after this click.
							counts = 0;
							for (int i = 0; i < areaState.length; i++) {
								if (areaState[i]) {
									counts++;
									System.out.println("counts++="+counts);
								}
							}
							// A fourth city is refused: it is unchecked again, the three checked
							// rows are saved (the others cleared), the list is rebuilt and the
							// dialog closes without waiting for the confirm button.
							if(counts>=4){
								// The decision reads the ListView's checked positions, not
								// areaState, so the refused row is unchecked in the ListView
								// before saving.
								areaCheckListView.setItemChecked(whichButton, false);
								for (int i = 0; i < areas.length; i++) {
									if (areaCheckListView.getCheckedItemPositions().get(i)) {
										System.out.println(areaCheckListView.getAdapter().getItem(i)+"----"+whichButton);
										// Rows are saved by their display name, with "1" for
										// checked and "0" for unchecked.
										dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "1");
									} else {
										dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "0");
									}
								}
								positionList.clear();
								positionList.add(dbUtil.qureyPosition("北京"));
								positionList.add(dbUtil.qureyPosition("上海"));
								positionList.add(dbUtil.qureyPosition("广州"));
								ArrayList<HotCityBean> temp = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(1);
								if (temp != null && temp.size() > 0) {
									for (HotCityBean bean : temp) {
										positionList.add(bean);
									}
								}
								dialog.dismiss();
								adapter.notifyDataSetChanged();
								mPagerAdapter.notifyDataSetChanged();
							}
						}
					}).setPositiveButton("确定",	new DialogInterface.OnClickListener() {
						// The confirm button saves exactly the rows ticked in the dialog's
						// ListView, then rebuilds positionList the same way as the handler.
						@Override
						public void onClick(DialogInterface dialog,	int whichButton) {
							// 保存选中的城市
							for (int i = 0; i < areas.length; i++) {
								if (areaCheckListView.getCheckedItemPositions().get(i)) {
									dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "1");
								}else{
									dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "0");
								}
							}
							positionList.clear();
							positionList.add(dbUtil.qureyPosition("北京"));
							positionList.add(dbUtil.qureyPosition("上海"));
							positionList.add(dbUtil.qureyPosition("广州"));
							ArrayList<HotCityBean> temp = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(1);
							if (temp != null && temp.size() > 0) {
								for (HotCityBean bean : temp) {
									positionList.add(bean);
								}
							}
							adapter.notifyDataSetChanged();
							mPagerAdapter.notifyDataSetChanged();
						}
					}).create();
			// Read right after create and before show; both click handlers run only after the
			// dialog is shown, so the field is already set when they use it.
			areaCheckListView = ad.getListView();
			ad.show();
		}
	}
}
