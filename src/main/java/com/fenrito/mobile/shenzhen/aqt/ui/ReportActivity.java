/*
 * Shows a swipeable set of daily air-quality report pages, one per location: a city-wide entry,
 * then the current monitoring port or a fixed fallback entry, then every entry
 * `dbutil.selectChecked()` returns. `initData` builds that location list, inflates one page view
 * per entry, adds a row of indicator dots and wires a `PagerAdapter` that hands out those prebuilt
 * views. The shared `currentPage` index decides which page is filled and from which query, and it
 * is read by the page listener, `getDataFromDB` and `ReportTask`. The refresh button runs
 * `ReportTask`, which downloads the records for all ports, inserts or updates each one in the
 * local database and then repaints the current page from that database. `initView` has to run
 * before `initData`, because `initData` writes to the widgets that `initView` looks up.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
import com.fenrito.mobile.shenzhen.aqt.bean.DayAQI;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportActivity extends BaseActivity {
	/**
	 * Number of pages; after `initData` it equals `cityList.size()`, which is at least 2.
	 */
	int count;
	ArrayList<CityPosition> cityList = new ArrayList<CityPosition>();
	ArrayList<View> views;
	ViewPager report_viewpager;
	PagerAdapter mPagerAdapter;
	ReportTask task = null;
	String dataFormat = null;
	/**
	 * Index of the page on screen. It starts at 0, so the first load reads the city-wide record.
	 */
	int currentPage = 0;
	ImageView report_flush;
	TextView report_city;

	RotateAnimation rotateAnimation = null;
	CurrentPort currentPort = null;
	DBUtil dbutil = null;
	JsonUtil jsonutil = null;
	private ViewGroup current_groupview;// 放置圆点的容器
	private ImageView[] mImageViews; // 圆点图片集合
	private ImageView mImageView;// 单个圆点图片

	@Override
	public void initView() {
		setContentView(R.layout.report);
		report_viewpager = (ViewPager) findViewById(R.id.report_viewpager);
		report_city = (TextView) findViewById(R.id.report_city);
		report_flush = (ImageView) findViewById(R.id.report_flush);
		current_groupview = (ViewGroup) findViewById(R.id.report_groupview);
	}

// 初始化据点当前的有效空气质量监测报告
	@Override
	public void initData() {
		dbutil = new DBUtil();
		jsonutil = new JsonUtil();
		currentPort = BaseService.getTheCurrentPort();
		// Index 0 must stay the city-wide entry, because `getDataFromDB` queries index 0 with
		// `querySZDayAQI()` and not by name.
		cityList.add(new CityPosition("深圳市", null, null));
		// Index 1 always holds the current port, or a fallback entry when `BaseService` has none;
		// its title is shown with a fixed label in place of its name.
		if (currentPort != null) {
			cityList.add(new CityPosition(currentPort.getPortName(), 1, 1));
			System.out.println("currentPort.getPortName()"
					+ currentPort.getPortName());
		} else {
			cityList.add(new CityPosition("荔园", R.drawable.city1, 1, 10));
		}
		// Checked entries are appended after the two fixed ones, so three checked rows give
		// `count` = 5.
		ArrayList<CityPosition> next = dbutil.selectChecked();
		for (int i = 0; i < next.size(); i++) {
			cityList.add(next.get(i));

		}
		count = cityList.size();
		if (currentPage == 1) {
			report_city.setText("我的位置");
		} else {
			report_city.setText(cityList.get(currentPage).getName());
		}
		LayoutInflater mLi = LayoutInflater.from(this);
		views = new ArrayList<View>();

		// Every page view is inflated once here and reused for the life of the activity; the
		// adapter only attaches and detaches these views.
		for (int i = 0; i < count; i++) {
			View view = mLi.inflate(R.layout.reportpage, null);
			views.add(view);
		}

		// One dot per page, in page order. Dot 0 starts highlighted because the pager opens on
		// page 0.
		mImageViews = new ImageView[views.size()];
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

		// 实例化适配器
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page views themselves serve as the adapter's item keys, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// The default result keeps every page in place, so the `notifyDataSetChanged()`
				// call in `commData` does not re-create any page view.
				return super.getItemPosition(object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// Returns the same view it attached, which is what `isViewFromObject` matches
				// against.
				return views.get(position);
			}

		};
		// 页面改变时监听器
		report_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// `currentPage` has to be updated before `getDataFromDB()` runs below,
						// since that method picks both the view and the query from it.
						getPageIndex(position);
						if (position == 1) {
							report_city.setText("我的位置");
						} else {
							report_city.setText(cityList.get(position).getName());
						}

						getDataFromDB();
						// Highlights only the dot at the selected position and resets all the
						// others.
						for (int i = 0; i < mImageViews.length; i++) {
							if (i == position) {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_press);
							} else {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_nomal);
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		// 为ViewPager添加PagerAdater
		report_viewpager.setAdapter(mPagerAdapter);
		report_viewpager.setOffscreenPageLimit(0);
		// 显示当前页的空气质量信息
		getDataFromDB();

	}

// 刷新事件
	@Override
	public void bindEvent() {

		report_flush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (report_flush != null) {
					// The spinner started here is stopped in `ReportTask.onPostExecute`. With no
					// network connection the user only gets a toast.
					if (CommUtils.isNetConnect()) {
						@SuppressWarnings("unused")
						Date current = new Date();
						WebservicesUtil.AnimalRun(getApplicationContext(),
								rotateAnimation, report_flush);
						// A new task is created on each click because an `AsyncTask` instance can
						// be executed only once.
						task = new ReportTask();
						task.execute("");
					} else {
						Toast mToast = Toast.makeText(getApplicationContext(),
								"请连接网络", Toast.LENGTH_SHORT);
						mToast.show();
					}
				}
			}
		});
	}

	private void getPageIndex(int position) {
		currentPage = position;
	}

	private void doTask(int position) {
		report_city.setText(cityList.get(position).getName());
		task = new ReportTask();
		task.execute("");

	}

	/**
	 * Fills one page's widgets from a record. A field whose value is the empty string leaves its
	 * widget untouched, so the page keeps whatever it showed before.
	 */
	private void commData(View container, DayAQI portAqi) {
		TextView report_year = (TextView) container
				.findViewById(R.id.report_year);
		TextView report_month = (TextView) container
				.findViewById(R.id.report_month);
		TextView report_date = (TextView) container
				.findViewById(R.id.report_date);
		TextView report_aqi = (TextView) container.findViewById(R.id.report_aqi);
		TextView report_class = (TextView) container
				.findViewById(R.id.report_class);
		TextView weekView = (TextView) container.findViewById(R.id.report_week);
		TextView report_pm2d5 = (TextView) container
				.findViewById(R.id.report_pm2d5);
		TextView report_so2 = (TextView) container.findViewById(R.id.report_so2);
		TextView report_no2 = (TextView) container.findViewById(R.id.report_no2);
		TextView report_pm10 = (TextView) container
				.findViewById(R.id.report_pm10);
		TextView report_co = (TextView) container.findViewById(R.id.report_co);
		TextView report_o3 = (TextView) container.findViewById(R.id.report_o3);
		TextView report_o3_max = (TextView) container
				.findViewById(R.id.report_o3_max);
		TextView report_week = (TextView) container
				.findViewById(R.id.report_week);
		String temp;
		if (!"".equals(portAqi.getKLWXY25ND())) {
			temp = portAqi.getKLWXY25ND();
			report_pm2d5.setText(temp);
		}
		if (!"".equals(portAqi.getSO2ND())) {
			temp = portAqi.getSO2ND();
			report_so2.setText(temp);
		}
		if (!"".equals(portAqi.getNO2ND())) {
			temp = portAqi.getNO2ND();
			report_no2.setText(temp);
		}

		if (!"".equals(portAqi.getKLWXY10XSPJND())) {
			temp = portAqi.getKLWXY10XSPJND();
			report_pm10.setText(temp);
		}
		if (!"".equals(portAqi.getCOND())) {
			report_co.setText(portAqi.getCOND());
		}
		if (!"".equals(portAqi.getO3XSND())) {
			temp = portAqi.getO3XSND();
			report_o3.setText(temp);
		}
		if (!"".equals(portAqi.getO3BXSHDPJ())) {
			temp = portAqi.getO3BXSHDPJ();
			report_o3_max.setText(temp);
		}

		// `JCSJ` must be in yyyy-MM-dd form. `Calendar.MONTH` is zero-based, so March comes back
		// as 2 and is shown as 3. On a parse failure the date widgets keep their old text, but the
		// AQI below is still processed.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String time = portAqi.getJCSJ();
			if (!"".equals(time)) {
				Date date = sf.parse(time);
				Calendar cal = Calendar.getInstance();// 获取指定日期 转换成 对应的时间
				cal.setTime(date);
				report_year.setText(cal.get(Calendar.YEAR) + "");
				report_month.setText(1 + cal.get(Calendar.MONTH) + "");
				report_date.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
				report_week.setText(this.getWeekDay(cal));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (!"".equals(portAqi.getAQI())) {
			String str = portAqi.getAQI();
			// Cuts off the decimal part, so "57.6" is shown and graded as "57".
			if (str.contains(".")) {
				str = str.substring(0, str.indexOf("."));
			}
			report_aqi.setText(str);
			// Only numeric text gets a colour and class. Levels 1 to 6 from `compareAQI` each pick
			// one colour and label, for example level 2 gives yellow; any other level leaves the
			// previous colour and label in place.
			if (CommUtils.isNumber(str)) {
				int i = WebservicesUtil.compareAQI(Integer.parseInt(str));
				if (i == 1) {
					report_aqi.setTextColor(Color.GREEN);
					report_class.setTextColor(Color.GREEN);
					report_class.setText("优");
				} else if (i == 2) {
					report_aqi.setTextColor(Color.argb(0xff, 0xff, 0xff, 0x11));
					report_class.setTextColor(Color.argb(0xff, 0xff, 0xff, 0x11));
					report_class.setText("良");
				} else if (i == 3) {
					report_aqi.setTextColor(Color.argb(0xff, 0xff, 0xa8, 0x18));
					report_class.setTextColor(Color.argb(0xff, 0xff, 0xa8, 0x18));
					report_class.setText("轻度污染");
				} else if (i == 4) {
					report_aqi.setTextColor(Color.RED);
					report_class.setTextColor(Color.RED);
					report_class.setText("中度污染");
				} else if (i == 5) {
					report_aqi.setTextColor(Color.argb(0xff, 0x80, 0x00, 0x80));
					report_class.setTextColor(Color.argb(0xff, 0x80, 0x00, 0x80));
					report_class.setText("重度污染");
				} else if (i == 6) {
					report_aqi.setTextColor(Color.argb(0xff, 0x55, 0x00, 0x00));
					report_class.setTextColor(Color.argb(0xff, 0x55, 0x00, 0x00));
					report_class.setText("严重污染");
				}
			}

		}
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the record for `currentPage` from the local database and fills that page. A null
	 * record leaves the page unchanged, and any exception is silently dropped.
	 */
	public void getDataFromDB() {

		View container = views.get(currentPage);
		try {
			DayAQI portAqi;
			if (currentPage == 0) {
				portAqi = dbutil.querySZDayAQI();
			} else {
				portAqi = dbutil.queryDayAQIByPortName(cityList.get(currentPage)
						.getName());
			}
			if (portAqi != null) {
				commData(container, portAqi);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * `DAY_OF_WEEK` runs from 1 for Sunday to 7 for Saturday. A null calendar or any other value
	 * gives the Monday label.
	 */
	private String getWeekDay(Calendar c) {// 获取星期几
		return (c == null ? "星期一"
				: 2 == c.get(Calendar.DAY_OF_WEEK) ? "星期一"
						: (3 == c.get(Calendar.DAY_OF_WEEK) ? "星期二"
								: (4 == c.get(Calendar.DAY_OF_WEEK) ? "星期三"
										: (5 == c.get(Calendar.DAY_OF_WEEK) ? "星期四"
												: (6 == c.get(Calendar.DAY_OF_WEEK) ? "星期五"
														: (7 == c
																.get(Calendar.DAY_OF_WEEK) ? "星期六"
																: (1 == c
																		.get(Calendar.DAY_OF_WEEK) ? "星期日"
																		: "星期一")))))));
	}

	/**
	 * The page view is captured when the task is constructed, so the progress overlay and the
	 * later repaint belong to the page that was current at click time.
	 */
	@SuppressLint("ResourceAsColor")
	class ReportTask extends AsyncTask<String, String, List<DayAQI>> {
		View container = views.get(currentPage);
		RelativeLayout tongbu;

		@Override
		protected void onPreExecute() {
			tongbu = (RelativeLayout) container.findViewById(R.id.tongbu);

			tongbu.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected List<DayAQI> doInBackground(String... params) {
			// Runs off the main thread. All database writes are done afterwards in `onPostExecute`
			// on the UI thread.
			return jsonutil.seletDayAQIAllPort();
		}

		@Override
		protected void onPostExecute(List<DayAQI> result) {
			tongbu.setVisibility(View.INVISIBLE);
			WebservicesUtil.stopAnimalRun(report_flush);
			// A null or empty result only hides the overlay and stops the spinner; the database
			// stays untouched.
			if (result != null && result.size() > 0) {
				for (DayAQI dayAQI : result) {
					// 表中还没有该站点的日报时插入
					if (dbutil.queryDayAQIByPortName(dayAQI.getJCDWMC()) == null) {
						dbutil.addDataToDay(dayAQI);
					} else {
						dbutil.updateDayQAI(dayAQI);
					}
				}
				// Repaints from the database, so the page shows the values as saved and not the
				// raw download.
				getDataFromDB();

			}
			super.onPostExecute(result);
		}

	}

}
