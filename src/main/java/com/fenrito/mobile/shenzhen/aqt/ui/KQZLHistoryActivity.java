/*
 * Shows an hourly air-quality history for one monitoring point as seven swipeable line charts, one
 * per code in theparams. initData builds seven pages with indicator dots, fixes the query time one
 * hour back and starts a HistoryTask. The task fetches rows on a background thread; onPostExecute
 * stores them in KQZLBeanList and posts message 1. The handler copies the current page's field
 * into dx and dy, and commData draws them through either the AQI chart setup or setPollutantChart.
 * currentPage is shared state: the pager listener sets it, and the handler, every chart helper and
 * the task's query all read it.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartSeriesStyle;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartTypes;
import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.KQZLHistoryBean;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.base.util.DimensionUtils;
import com.fenrito.mobile.shenzhen.utils.HttpUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 空气质量历史记录
 */
public class KQZLHistoryActivity extends BaseActivity {
	HttpUtil httpUtil;
	JsonUtil jsonUtil;
	TextView history_city;
	ImageView history_flush;
	ViewPager history_viewpager;
	RelativeLayout history_tongbu;
	/**
	 * Seven chart pages built once in initData; the adapter hands out these same objects, so each
	 * page keeps its ChartView across swipes.
	 */
	ArrayList<View> views;
	private ViewGroup history_groupview; // 引导图标界面
	/**
	 * Indicator dots, one per page, in the same order as views; onPageSelected sets exactly one of
	 * them to the pressed image.
	 */
	private ImageView[] mImageViews; // 导航图标集合
	private ImageView mImageView;
	PagerAdapter mPagerAdapter;
	/**
	 * Index into views and theparams, 0 to 6; set by onPageSelected and read by the handler, the
	 * chart helpers and HistoryTask when it builds its query.
	 */
	int currentPage = 0;
	RotateAnimation rotateAnimation = null;
	/**
	 * dataFormat and currentHour hold the date and time one hour before initData ran; every query,
	 * refreshes included, reuses them, so the window does not move while the activity stays open.
	 */
	String dataFormat;
	String currentHour;

	// 各参数对应的页面位置
	// 0: AQI
	// 1:一氧化碳
	// 2:二氧化硫
	// 3:二氧化氮
	// 4:臭氧
	// 5:可吸入颗粒物PM2.5
	// 6:可吸入颗粒物PM10
	String[] theparams = { "AQI", "COND", "SO2ND", "NO2ND", "O3XSND", "KLWXY25ND", "KLWXY10XSPJND", };

	@Override
	public void initView() {
		// Binds the views that initData, bindEvent and HistoryTask use; they must be bound before
		// any of those run.
		this.setContentView(R.layout.activity_kqzlhistory);
		history_viewpager = (ViewPager) findViewById(R.id.history_viewpager);
		history_city = (TextView) findViewById(R.id.history_city);
		history_flush = (ImageView) findViewById(R.id.history_flush);
		history_groupview = (ViewGroup) findViewById(R.id.history_groupview);
		history_tongbu = (RelativeLayout) findViewById(R.id.history_tongbu);
	}

	/**
	 * Holds only the latest task; each refresh replaces it, so onBackPressed cancels only the most
	 * recent one.
	 */
	HistoryTask task = null;
	/**
	 * Rows behind the charts, expected to be at most 24 hourly entries; onPostExecute replaces the
	 * list as a whole and the handler reads it on every redraw.
	 */
	List<KQZLHistoryBean> KQZLBeanList = new ArrayList<KQZLHistoryBean>();

	@Override
	public void initData() {
		httpUtil = new HttpUtil();
		jsonUtil = new JsonUtil();
		// 动态获取当前时间-1小时
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());//设置参数时间
		c.add(Calendar.HOUR_OF_DAY, -1);//把时间往前移动一小时.(整数往后推,负数往前移动)
		// Both values come from the shifted calendar, so at 00:30 the time becomes 23:30 and the
		// date also moves back one day.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		dataFormat = sdf1.format(c.getTime());
		currentHour = sdf2.format(c.getTime());
		// The extras carry the station name under jcdmc. The station query later URL-encodes this
		// label text. Without extras the label keeps its layout text.
		if (this.getIntent().getExtras() != null) {
			history_city.setText(this.getIntent().getExtras().getString("jcdmc"));
		}
		LayoutInflater mLi = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Seven pages, one per theparams entry; the count must match theparams, because
		// currentPage indexes both.
		for (int i = 0; i < 7; i++) {
			View view = mLi.inflate(R.layout.history, null);
			views.add(view);
		}
		mImageViews = new ImageView[views.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(this);
			// 默认选中第一张图片
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_press);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_nomal);
			}
			mImageViews[i] = mImageView;
			history_groupview.addView(mImageViews[i]);
		}

		history_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 设置当前页
				currentPage = position;
				// Redraws the newly selected page from the rows already in KQZLBeanList; swiping
				// never refetches.
				handler.sendEmptyMessage(1);
				for (int i = 0; i < mImageViews.length; i++) {
					if (i == position) {
						mImageViews[i].setBackgroundResource(R.drawable.point_press);
					} else {
						mImageViews[i].setBackgroundResource(R.drawable.point_nomal);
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
		// Adapter over the fixed views list: instantiateItem adds the stored view and returns that
		// same view as the key, which is why isViewFromObject can compare by identity.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// The default PagerAdapter answer is POSITION_UNCHANGED, so the
				// notifyDataSetChanged calls in the chart helpers keep existing pages rather than
				// recreating them.
				return super.getItemPosition(object);
			}

			// Detaches the stored view but leaves it in views; it is added back when the page
			// returns.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		history_viewpager.setAdapter(mPagerAdapter);
		// Started after the adapter is set and while currentPage is still 0, so the first query
		// uses the first code.
		task = new HistoryTask();
		task.execute(new String[] {});
	}

	/**
	 * Created on the UI thread, so message 1 from onPostExecute and from onPageSelected is handled
	 * there, where the chart views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					// Only message 1 is handled. The page is looked up by the current index, so
					// the chart that is filled is the one on screen.
					View container = views.get(currentPage);
					// KQZLBeanList must hold at most 24 entries, the size of dx and dy. Any
					// exception while filling the arrays or drawing is silently dropped by the
					// catch below. Both arrays start empty, so slots past the list keep no
					// values from an earlier page or load.
					dx = new String[24];
					dy = new double[24];
					for (int i = 0; i < KQZLBeanList.size(); i++) {
						KQZLHistoryBean bean = KQZLBeanList.get(i);
						// Each branch reads the field for one page code. A value that
						// CommUtils.isNumber rejects is plotted as 0, so a missing reading shows
						// as a drop to the axis.
						if (currentPage == 0) {
							if (CommUtils.isNumber(bean.getAQI())) {
								dy[i] = Double.parseDouble(bean.getAQI());
							}else {
								dy[i] = 0;
							}
							
						} else if (currentPage == 1) {
							if (CommUtils.isNumber(bean.getCOND())) {
								dy[i] = Double.parseDouble(bean.getCOND());
							}else {
								dy[i] = 0;
							}
						} else if (currentPage == 2) {
							if (CommUtils.isNumber(bean.getSO2ND())) {
								dy[i] = Double.parseDouble(bean.getSO2ND());
							}else {
								dy[i] = 0;
							}
						} else if (currentPage == 3) {
							if (CommUtils.isNumber(bean.getNO2ND())) {
								dy[i] = Double.parseDouble(bean.getNO2ND());
							}else {
								dy[i] = 0;
							}
						} else if (currentPage == 4) {
							if (CommUtils.isNumber(bean.getO3XSND())) {
								dy[i] = Double.parseDouble(bean.getO3XSND());
							}else {
								dy[i] = 0;
							}
						} else if (currentPage == 5) {
							if (CommUtils.isNumber(bean.getKLWXY25ND())) {
								dy[i] = Double.parseDouble(bean.getKLWXY25ND());
							}else {
								dy[i] = 0;
							}
						} else if (currentPage == 6) {
							if (CommUtils.isNumber(bean.getKLWXY10XSPJND())) {
								dy[i] = Double.parseDouble(bean.getKLWXY10XSPJND());
							}else {
								dy[i] = 0;
							}
						}
						// JCSJ is expected as "date time". Only the part after the first space is
						// kept as the X label. Values of 5 characters or fewer leave the label
						// empty.
						if (!"".equals(bean.getJCSJ()) && bean.getJCSJ().length()>5) {
							dx[i] = bean.getJCSJ().split(" ")[1];
						}
					}
					// commData reads dx and dy from the fields rather than from arguments, so both
					// must be filled before this call.
					commData(container);
				}
			} catch (Exception ex) {
			}
		}
	};
	/**
	 * dx holds the X labels and dy the values for the 24 slots; the handler replaces both before
	 * every draw.
	 */
	String[] dx = new String[24];
	double[] dy = new double[24];
	/**
	 * Finds the largest value in d, starting from 0, then adds headroom that depends on the page
	 * code. On SO2ND a highest value of 37 gives 57, on COND 1.2 gives 1.7, and other codes add
	 * 50. Unused slots hold 0, so they never raise the maximum.
	 */
	private double getYAxisMaxValue(double[] d){
		double temp = 0;
		for (int i = 0; i < d.length; i++) {
			if (temp < d[i]) {
				temp = d[i];
			}
		}
		if ("COND".equals(theparams[currentPage])) {
			return temp+0.5;
		}else 
			if ("SO2ND".equals(theparams[currentPage])) {
				return temp+20;
			}else 
				if ("AQI".equals(theparams[currentPage])) {
					return temp+50;
				}else 
					if ("NO2ND".equals(theparams[currentPage])) {
						return temp+50;
					}else 
						if ("O3XSND".equals(theparams[currentPage])) {
							return temp+50;
						}else 
							if ("KLWXY25ND".equals(theparams[currentPage])) {
								return temp+50;
							}else 
								if ("KLWXY10XSPJND".equals(theparams[currentPage])) {
									return temp+50;
								}else {
									return temp+50;
								}
	}
	/**
	 * Chooses the setup by page code. AQI gets a fixed 0 to 500 scale with class bands. Every
	 * other code goes to setPollutantChart, whose scale comes from the data.
	 */
	private void commData(View container) {
		if ("AQI".equals(theparams[currentPage])) {
			ChartView chartView = (ChartView) container.findViewById(R.id.chartView);
			setChartTitle(chartView);
			chartView.getAreas().get(0).getDefaultXAxis().setLabelsAdapter(null);
			chartView.setBackgroundResource(R.drawable.shape_aqi_chart_bg);
			// The layout's chart must already hold a series, since get(0) is called before the
			// list is cleared; otherwise the exception ends the draw in the handler's catch.
			chartView.getSeries().get(0).getPoints().clear();
			chartView.getSeries().clear();
			// A new series is built on each draw and replaces the old one, so points never pile up
			// across refreshes.
			ChartSeries series = new ChartSeries();
			series.setType(ChartTypes.Line);
			series.setLineWidth(DimensionUtils.dip2Px(getApplicationContext(), 2));
			ChartSeriesStyle seriesStyle = new ChartSeriesStyle();
			chartView.getChart().setSeriesStyle(seriesStyle);
			TextPaint tp = new TextPaint();
			tp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
			tp.setColor(Color.parseColor("blue"));
			series.setTextPaint(tp);
			ChartArea chartArea = chartView.getAreas().get(0);
			// configure main X and Y axis
			ChartAxis xAxis = chartArea.getDefaultXAxis();
			// Cleared first because the loop below adds six new labels on each draw.
			xAxis.getCustomLabels().clear();
			xAxis.setSpacing(DimensionUtils.dip2Px(getApplicationContext(), 12));
			// X runs from 0.1 to 24 in steps of 4, spanning the 24 slot indexes.
			xAxis.getScale().setMinimum(0.1);
			xAxis.getScale().setMaximum(24d);
			xAxis.getScale().setInterval(4d);
			xAxis.setLabelsAdapter(null);
			xAxis.setGridVisible(true);
			xAxis.setTickMarkSize(DimensionUtils.dip2Px(getApplicationContext(), 4));
			xAxis.getLinePaint().setStrokeWidth(DimensionUtils.dip2Px(getApplicationContext(), 2));
			xAxis.getLinePaint().setColor(Color.WHITE);
			xAxis.setTitleAlignment(Alignment.Center);
			Paint xp = xAxis.getLabelPaint();
			xp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
			xp.setColor(Color.BLUE);
			ChartAxis yAxis = chartArea.getDefaultYAxis();
			yAxis.setGridVisible(true);
			yAxis.setLabelAlignment(Alignment.Far);
			Paint yp = yAxis.getLabelPaint();
			yp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
			yp.setColor(Color.BLUE);
			yAxis.getScale().setMinimum(0d);
			// The AQI scale is fixed at 0 to 500 in steps of 50 whatever the data, matching the
			// highest band set in setYAxisClassColor.
			double intervel = 50d;
			double maxYValue = 500d;
			yAxis.getScale().setMaximum(maxYValue);
			yAxis.getScale().setInterval(intervel);
			yAxis.getScale().setDesiredIntervalCount(5);
			setYAxisTitle(yAxis);
			// All 24 slots are plotted at x equal to their index. Time labels go only on slots 0,
			// 4, 8, 12, 16 and 20. A slot past the loaded rows is plotted with value 0 and a null
			// label.
			for (int i = 0; i < dx.length; i++) {
				ChartPoint point = new ChartPoint(i, dy[i]);
				series.getPoints().add(point);
				if (i % 4 == 0) {
					ChartAxis.Label label = new ChartAxis.Label(dx[i], i);
					chartArea.getDefaultXAxis().getCustomLabels().add(label);
				}
			}
			chartView.getSeries().add(series);
			// Bands are applied after the series is added; the second setYAxisTitle call uses the
			// same page code, so it gives the same title.
			setYAxisClassColor(chartView);
			setYAxisTitle(yAxis);
			// With getItemPosition left at its default this keeps the pages as they are, and
			// invalidate repaints the chart with the new series.
			mPagerAdapter.notifyDataSetChanged();
			chartView.invalidate();
		} else if ("COND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		} else if ("SO2ND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		}else if ("NO2ND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		}else if ("O3XSND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		}else if ("KLWXY25ND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		}else if ("KLWXY10XSPJND".equals(theparams[currentPage])) {
			setPollutantChart(container);
		}
	}
	/**
	 * Same setup as the AQI branch of commData except for the Y scale. The step comes from the
	 * page code and the maximum from getYAxisMaxValue, so the axis follows the data rather than a
	 * fixed range.
	 */
	private void setPollutantChart(View container) {
		ChartView chartView = (ChartView) container.findViewById(R.id.chartView);
		setChartTitle(chartView);
		chartView.getAreas().get(0).getDefaultXAxis().setLabelsAdapter(null);
		chartView.setBackgroundResource(R.drawable.shape_aqi_chart_bg);
		chartView.getSeries().get(0).getPoints().clear();
		chartView.getSeries().clear();
		ChartSeries series = new ChartSeries();
		series.setType(ChartTypes.Line);
		series.setLineWidth(DimensionUtils.dip2Px(getApplicationContext(), 2));
		ChartSeriesStyle seriesStyle = new ChartSeriesStyle();
		chartView.getChart().setSeriesStyle(seriesStyle);
		TextPaint tp = new TextPaint();
		tp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
		tp.setColor(Color.parseColor("blue"));
		series.setTextPaint(tp);
		ChartArea chartArea = chartView.getAreas().get(0);
		// configure main X and Y axis
		ChartAxis xAxis = chartArea.getDefaultXAxis();
		xAxis.getCustomLabels().clear();
		xAxis.setSpacing(DimensionUtils.dip2Px(getApplicationContext(), 12));
		xAxis.getScale().setMinimum(0.1);
		xAxis.getScale().setMaximum(24d);
		xAxis.getScale().setInterval(4d);
		xAxis.setLabelsAdapter(null);
		xAxis.setGridVisible(true);
		xAxis.setTickMarkSize(DimensionUtils.dip2Px(getApplicationContext(), 4));
		xAxis.getLinePaint().setStrokeWidth(DimensionUtils.dip2Px(getApplicationContext(), 2));
		xAxis.getLinePaint().setColor(Color.WHITE);
		xAxis.setTitleAlignment(Alignment.Center);
		Paint xp = xAxis.getLabelPaint();
		xp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
		xp.setColor(Color.BLUE);
		ChartAxis yAxis = chartArea.getDefaultYAxis();
		yAxis.setGridVisible(true);
		yAxis.setLabelAlignment(Alignment.Far);
		yAxis.getScale().setDesiredIntervalCount(5);
		Paint yp = yAxis.getLabelPaint();
		yp.setTextSize(DimensionUtils.dip2Px(getApplicationContext(), 12));
		yp.setColor(Color.BLUE);
		yAxis.getScale().setMinimum(0d);
		// Step sizes: SO2ND 5, COND 0.5, KLWXY25ND 10, and NO2ND, O3XSND and KLWXY10XSPJND 20; any
		// other code keeps 50.
		double intervel = 50d;
		if ("SO2ND".equals(theparams[currentPage])) {
			intervel = 5d;
		}else 
			if ("COND".equals(theparams[currentPage])) {
			intervel = 0.5d;
		}else 
			if ("NO2ND".equals(theparams[currentPage])) {
				intervel = 20d;
			}else 
				if ("O3XSND".equals(theparams[currentPage])) {
					intervel = 20d;
				}else 
					if ("KLWXY25ND".equals(theparams[currentPage])) {
						intervel = 10d;
					}else 
						if ("KLWXY10XSPJND".equals(theparams[currentPage])) {
							intervel = 20d;
						}
		// On KLWXY25ND with a highest value of 42, the axis runs from 0 to 92 in steps of 10.
		double maxYValue = getYAxisMaxValue(dy);
		yAxis.getScale().setMaximum(maxYValue);
		yAxis.getScale().setInterval(intervel);
		yAxis.getScale().setDesiredIntervalCount(5);
		setYAxisTitle(yAxis);
		for (int i = 0; i < dx.length; i++) {
			ChartPoint point = new ChartPoint(i, dy[i]);
			series.getPoints().add(point);
			if (i % 4 == 0) {
				ChartAxis.Label label = new ChartAxis.Label(dx[i], i);
				chartArea.getDefaultXAxis().getCustomLabels().add(label);
			}
		}
		chartView.getSeries().add(series);
		setYAxisClassColor(chartView);
		setYAxisTitle(yAxis);
		mPagerAdapter.notifyDataSetChanged();
		chartView.invalidate();
	}

	/**
	 * AQI gets an empty title. COND is labelled in milligrams per cubic metre and every other code
	 * in micrograms per cubic metre, both drawn in a bold blue 10dp title paint.
	 */
	private void setYAxisTitle(ChartAxis chartAxis) {
		if ("AQI".equals(theparams[currentPage])) {
			chartAxis.setTitle("");
		} else if ("COND".equals(theparams[currentPage])) {
			chartAxis.setTitle("毫克/立方米");
			Paint p = chartAxis.getTitlePaint();
			p.setTextSize(DimensionUtils.dip2Px(KQZLHistoryActivity.this, 10));
			p.setColor(Color.BLUE);
			p.setFakeBoldText(true);
		}else{
			chartAxis.setTitle("微克/立方米");
			Paint p = chartAxis.getTitlePaint();
			p.setTextSize(DimensionUtils.dip2Px(KQZLHistoryActivity.this, 10));
			p.setColor(Color.BLUE);
			p.setFakeBoldText(true);
		}
	}

	@Override
	public void bindEvent() {
		// Refresh reruns the query with the date and time fixed in initData; the rotation started
		// here is stopped in onPostExecute.
		history_flush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				task = new HistoryTask();
				// doInBackground does not read its params; the query is built from fields.
				task.execute(new String[] { "" });
				WebservicesUtil.AnimalRun(getApplicationContext(), rotateAnimation, history_flush);
			}
		});
	}

	/**
	 * Replaces any existing titles with one ChartTitle whose background image is chosen by the
	 * page code.
	 */
	private void setChartTitle(ChartView cv) {
		ChartTitle chartTitle = new ChartTitle();
		if ("AQI".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.title_test));
		} else if ("COND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_cond));
		} else if ("SO2ND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_so2nd));
		}else if ("NO2ND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_no2nd));
		}else if ("O3XSND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_o3xsnd));
		}else if ("KLWXY25ND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_klwxy25nd));
		}else if ("KLWXY10XSPJND".equals(theparams[currentPage])) {
			chartTitle.setBackground(getResources().getDrawable(R.drawable.tubiao_title_klwxy10xspjnd));
		}
		List<ChartTitle> titles = cv.getTitles();
		if (titles.size() > 0) {
		}
		titles.clear();
		titles.add(chartTitle);
	}

	/**
	 * Y轴分级
	 * @param cv  图表对象
	 */
	private void setYAxisClassColor(ChartView cv) {
		// Only AQI gets bands; every other code clears this chart's strip lines.
		if ("COND".equals(theparams[currentPage])) {
			cv.getAreas().get(0).getDefaultYAxis().getStripLines().clear();
		} else if ("AQI".equals(theparams[currentPage])) {
			cv.getAreas().get(0).getDefaultYAxis().getStripLines().clear();
			List<ChartAxisStripLine> stripLines = cv.getAreas().get(0).getDefaultYAxis().getStripLines();
			// value walks through the band starts: 0 selects 0 to 50 and becomes 51, then 102,
			// 153, 204 and 254. At 254 the last branch covers 251 to 500 and value stops changing,
			// so the passes with i equal to 5 and 6 both add that band.
			int value = 0;
			for (int i = 0; i <= 6; i++) {
				Drawable icon;
				ChartAxisStripLine stripLine = new ChartAxisStripLine();
				String cstr = "";
				if (value <= 50) {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_excellent);
					stripLine.setStart(0d);
					stripLine.setEnd(50d);
					value = value+50+1;
					cstr = "良好";
				} else if (value >= 51 && value <= 100) {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_good);
					stripLine.setStart(51d);
					stripLine.setEnd(100d);
					value = value+50+1;
					cstr = "中等";
				} else if (value >= 101 && value <= 150) {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_little);
					stripLine.setStart(101d);
					stripLine.setEnd(150d);
					value = value+50+1;
					cstr = "对敏感人群不健康";
				} else if (value >= 151 && value <= 200) {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_middle);
					stripLine.setStart(151d);
					stripLine.setEnd(200d);
					value = value+50+1;
					cstr = "不健康";
				} else if (value >= 201 && value <= 250) {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_serious);
					stripLine.setStart(201d);
					stripLine.setEnd(250d);
					value = value+50;
					cstr = "非常不健康";
				} else {
					icon = getResources().getDrawable(R.drawable.icon_aqi_class_heavy);
					stripLine.setStart(251d);
					stripLine.setEnd(500d);
					cstr = "有毒害";
				}
				// Each band gets its class icon as background and a label aligned to the near
				// edge; Paint.setTextSize takes pixels, so 20f is not scaled by density.
				stripLine.setBackground(icon);
				stripLine.setHorizontalAlignment(Alignment.Near);
				stripLine.getTextPaint().setColor(Color.BLACK);
				stripLine.getTextPaint().setTextSize(20f);
				stripLine.setText(cstr);
				stripLines.add(stripLine);
			}
		}else {
			cv.getAreas().get(0).getDefaultYAxis().getStripLines().clear();
		}
	}
	
	/**
	 * Shows the history_tongbu overlay, fetches and parses rows off the UI thread, then on the UI
	 * thread stores them in KQZLBeanList and posts message 1.
	 */
	private class HistoryTask extends AsyncTask<String, String, List<KQZLHistoryBean>> {
		String name = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			history_tongbu.setVisibility(View.VISIBLE);
			// Unlike initData, this reads the extras with no null check, so the activity must be
			// started with them.
			name = getIntent().getExtras().getString("jcdmc");
		}

		@Override
		protected List<KQZLHistoryBean> doInBackground(String... params) {
			String url;
			// When name equals this city name, the query asks for AQI with the ALL service and no
			// station filter. Any other name asks only for the current page's code, filtered by
			// the URL-encoded station name from history_city.
			if ("深圳市".equals(name)) {
				url = "http://203.0.113.10/szkqzl/invoke/?q_ITEM=jcsj," + "AQI&q_JCSJ=" + dataFormat + "%20" + currentHour + "&imei=IMEI_PLACEHOLDER&service=QUERY_KQZL_HISTORY_ALL&userid=demo_user&password=PASSWORD_PLACEHOLDER&clientType=ANDROID&version=1.0#";
			} else {
				url = "http://203.0.113.10/szkqzl/invoke/?q_ITEM=jcsj," + theparams[currentPage] + "&q_JCSJ=" + dataFormat + "%20" + currentHour + "&imei=IMEI_PLACEHOLDER&service=QUERY_KQZL_HISTORY_LIST&userid=demo_user&password=PASSWORD_PLACEHOLDER&q_JCDWMC=" + URLEncoder.encode(history_city.getText().toString()) + "&clientType=ANDROID&version=1.0";
			}
			// httpUtil and jsonUtil are created in initData, which must run before any task
			// starts.
			return jsonUtil.getHistoryBeansList(httpUtil.getHistoryXML(url));
		}

		@Override
		protected void onPostExecute(List<KQZLHistoryBean> result) {
			if (result != null) {
				try {
				if ("深圳市".equals(name)) {
					// A reply for the city name needs at least 264 rows, because 264 rows in
					// blocks of 11 fill exactly the 24 chart slots; rows past 264 are ignored.
					if (result.size() >= 264) {
						// 每11条取平均值，刷新时重新汇总
						KQZLBeanList = new ArrayList<KQZLHistoryBean>();
						int flag = 0;
						Double AQICount = 0.0;
						Double KLWXY25NDCount = 0.0;
						Double KLWXY10XSPJNDCount = 0.0;
						Double SO2NDCount = 0.0;
						Double NO2NDCount = 0.0;
						Double CONDCount = 0.0;
						Double O3XSNDCount = 0.0;
						// Each block's sums are divided by 11 even when some values were not
						// numeric: ten AQI values summing 550 plus one non-number give 50. The
						// bean takes the timestamp of the block's last row.
						for (int i = 0; i < 264; i++) {
							flag++;
							String aqi = result.get(i).getAQI();
							String pm2d5 = result.get(i).getKLWXY25ND();
							String pm10 = result.get(i).getKLWXY10XSPJND();
							String so2 = result.get(i).getSO2ND();
							String no2 = result.get(i).getNO2ND();
							String co = result.get(i).getCOND();
							String o3 = result.get(i).getO3XSND();
							if (CommUtils.isNumber(aqi)) {
								 AQICount+=Double.parseDouble(aqi);
							}
							if (CommUtils.isNumber(pm2d5)) {
								KLWXY25NDCount += Double.parseDouble(pm2d5);
							}
							if (CommUtils.isNumber(pm10)) {
								KLWXY10XSPJNDCount+=Double.parseDouble(pm10);
							}
							if (CommUtils.isNumber(so2)) {
								SO2NDCount+=Double.parseDouble(so2);
							}
							if (CommUtils.isNumber(no2)) {
								NO2NDCount+=Double.parseDouble(no2);
							}
							if (CommUtils.isNumber(co)) {
								CONDCount+=Double.parseDouble(co);
							}
							if (CommUtils.isNumber(o3)) {
								O3XSNDCount+=Double.parseDouble(o3);
							}
								if (flag == 11) {
									// The averages become strings by concatenation, and the
									// handler parses them back with Double.parseDouble.
									KQZLHistoryBean bean = new KQZLHistoryBean(null, null, AQICount/11+ "", KLWXY25NDCount/11 + "", KLWXY10XSPJNDCount/11 + "", SO2NDCount/11 + "", NO2NDCount /11+ "", CONDCount/11 + "", O3XSNDCount/11  + "",result.get(i)	.getJCSJ());
									KQZLBeanList.add(bean);
									flag = 0;
									AQICount = 0.0;
									KLWXY25NDCount = 0.0;
									KLWXY10XSPJNDCount = 0.0;
									SO2NDCount = 0.0;
									NO2NDCount = 0.0;
									CONDCount = 0.0;
									O3XSNDCount = 0.0;
								}
						}
						history_tongbu.setVisibility(View.INVISIBLE);
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), "数据获取异常", Toast.LENGTH_SHORT).show();
					}
					// Runs for both outcomes. After a short reply the toast shows and the charts
					// are redrawn from the previous KQZLBeanList. After a full reply message 1 is
					// posted a second time.
					history_tongbu.setVisibility(View.INVISIBLE);
					handler.sendEmptyMessage(1);
				} else {
					// Station rows are used as returned, with no averaging; the handler expects at
					// most 24.
					KQZLBeanList = result;
					history_tongbu.setVisibility(View.INVISIBLE);
					handler.sendEmptyMessage(1);
				}
				} catch (Exception e) {
				}
			}
			// Also reached for a null result, so the refresh animation is stopped; a null result
			// leaves KQZLBeanList and the charts unchanged.
			WebservicesUtil.stopAnimalRun(history_flush);
			super.onPostExecute(result);
		}
	}

	// 按返回键停止任务
	@Override
	public void onBackPressed() {
		// cancel(true) interrupts the background thread; a cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so no redraw is posted after leaving.
		if (task != null) {
			task.cancel(true);
		}
		super.onBackPressed();
	}

}
