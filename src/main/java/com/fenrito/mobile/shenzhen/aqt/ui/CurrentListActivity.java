/*
 * Shows air-quality readings as swipeable pages. Page 0 is the own-position page and also carries
 * the city-wide block; each later page is a city the database marks as checked. Every page holds a
 * list of positions, and one PositionAdapter backs all of these lists. initdata builds the page
 * views and the dot row. A page change or a refresh then calls doTask, which runs SZTask for page
 * 0 and a DataSyncTask whose result CommData writes into the page held in container. The tasks,
 * the handler and the listeners all share currentPage, container, cityList and positionList, so
 * these must stay aligned with mPageViews.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.aqt.ui.CurrentActivity.YuBaoTask;
import com.fenrito.mobile.shenzhen.utils.CharacterParser;
import com.fenrito.mobile.shenzhen.utils.CheckVersion;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.PinyinComparator;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CurrentListActivity extends Activity{
    PositionAdapter adapter;// 城市listview适配器
    LinearLayout addcity, zhuanfa, reflush;// 以下变量是一些界面组件
    TextView current_city;
    ImageView flush;
    private Context mContext;
    // 当前viewpager的的页面小图标,当前页,当前页标识
    private ViewPager mViewPager;
    private ImageView[] mImageViews;
    private ImageView mImageView;
    private ViewGroup mainViewGroup;
    private ViewGroup current_groupview;
    LayoutInflater mInflater;
    private ArrayList<View> mPageViews;
    // 多选城市对话框
    private ListView areaCheckListView;
    private boolean[] areaState;
    private String[] areas;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Index of the page being shown. onPageSelected changes it, and every task reads it again when
     * it runs rather than capturing it at launch.
     */
    int currentPage = 0;
    /**
     * Index of the page titled "我的位置", or -1 when there is none. initdata sets it to 0 while
     * currentPage is still 0.
     */
    int GPSPage = -1;
    /**
     * Port ids of cityList joined in page order, each followed by a comma. For example, ids 1, 5
     * and 12 give "1,5,12,". It is used to find the page that matches the forward port id.
     */
    String portIdString = "";
    DBUtil dbUtil = null;
    JsonUtil jsonutil = null;
    ArrayList<HotCityBean> positionList = new ArrayList<HotCityBean>();
    ArrayList<CityPosition> cityList = new ArrayList<CityPosition>();
    /**
     * Root view of the current page. The tasks look up their widgets under it, so it has to be
     * reassigned whenever currentPage changes.
     */
    public View container = null;
    CityPostionTask task = null;
    MyPagerAdapter mPagerAdapter = null;
    int counts = 0;
    String dataFormat = null;
    /**
     * Captured once when the activity is built. The refresh stamp takes its year, month and day
     * from here, and takes the clock time from a fresh Date.
     */
    Calendar c = Calendar.getInstance();
    RotateAnimation rotateAnimation = null;
    /**
     * Screen height in pixels, read in onCreate and passed to PositionAdapter.
     */
    int screenHeight;

    /**
     * Receives messages from jsonutil.updateData. Message 1 rebuilds positionList from the
     * database. Message 2 only stops the refresh icon animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 has no break, so after the reload and doTask it falls into case 2 and
                // stops the animation too. An exception while reloading is swallowed, and doTask
                // still runs.
                case 1:{
                    try {
                        // Cleared and refilled in place, because the PositionAdapter and each
                        // CheckBoxClickListener hold this same list object. The order is fixed:
                        // the three named cities first, then every row that queryAllPostion(1)
                        // returns.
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
                        // Both adapters are told about the change. Only the list adapter's rows
                        // change here, because the pager keeps its page views.
                        adapter.notifyDataSetChanged();
                        mPagerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    // 数据已更新：重新显示当前页，再（case 2）停止刷新图标
                    doTask(currentPage);
                }
                case 2:
                    WebservicesUtil.stopAnimalRun(flush);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters. mainViewGroup is inflated before initView sets it as the content view.
     * initView looks up the widgets that initdata writes to. bindEvent comes last and attaches
     * listeners to the buttons found in initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtil = new DBUtil();
        jsonutil = new JsonUtil();
        mInflater = getLayoutInflater();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenHeight = mDisplayMetrics.heightPixels;
        mainViewGroup = (ViewGroup) mInflater.inflate(R.layout.fragment_current_list, null);
        mContext = this;
        initView();
        initdata();
        bindEvent();
    }

    public void initView() {
        setContentView(mainViewGroup);
        addcity = (LinearLayout) findViewById(R.id.addcity);
        mViewPager = (ViewPager) findViewById(R.id.myviewpager_current);
        current_city = (TextView) findViewById(R.id.current_city);
        zhuanfa = (LinearLayout) findViewById(R.id.zhuanfa);
        reflush = (LinearLayout) findViewById(R.id.reflush);
        flush = (ImageView) findViewById(R.id.reflush_pb);
        current_groupview = (ViewGroup) findViewById(R.id.mybottomviewgroup);
    }

    /**
     * @title initdata
     * @description 初始化资源
     * @return void
     */
    public void initdata() {
        // 首次进入时检查版本
        if(ConfigUtil.getForwardPortId() == -1){
            // Runs only on the first entry, when the stored forward port id is still -1. Writing 2
            // afterwards stops the version check from running again, and it also makes port 2 the
            // page to jump to below.
            new CheckVersion(mContext).execute();
            ConfigUtil.setForwardPortId(2);
        }
        // Builds the initial positionList in the same order that the handler and the city dialog
        // use when they rebuild it.
        positionList.add(dbUtil.qureyPosition("北京"));
        positionList.add(dbUtil.qureyPosition("上海"));
        positionList.add(dbUtil.qureyPosition("广州"));
        ArrayList<HotCityBean> temp = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(1);
        if (temp != null && temp.size() > 0) {
            for (HotCityBean bean : temp) {
                positionList.add(bean);
            }
        }
        // Page 0 is always the current port, or a fixed default position when BaseService has
        // none. Every page after it comes from selectChecked in the order that call returns.
        CurrentPort currentPort = BaseService.getTheCurrentPort();
        if (currentPort != null) {
            cityList.add(new CityPosition(currentPort.getPortName(), 1, 1));
        } else {
            cityList.add(new CityPosition("荔园", R.drawable.city1, 1, 10));
        }
        ArrayList<CityPosition> next = dbUtil.selectChecked();
        for (int i = 0; i < next.size(); i++) {
            cityList.add(next.get(i));
        }
        // currentPage is still 0 on creation, so this branch always marks page 0 as the position
        // page.
        if (currentPage == 0) {
            GPSPage = 0;
            current_city.setText("我的位置");
        } else {
            current_city.setText(cityList.get(currentPage).getName());
        }
        /** 加载空气质量等级listview */
        adapter = new PositionAdapter(positionList, getApplicationContext(), screenHeight);
        // One view per cityList entry, so the page index and the cityList index stay equal.
        // DataSyncTask and CityPostionTask rely on this when they look up a name by currentPage.
        LayoutInflater mLi = LayoutInflater.from(this);
        mPageViews = new ArrayList<View>();
        View view;
        for (int i = 0; i < cityList.size(); i++) {
            // Every id is followed by a comma, including the last one. split(",") below drops the
            // trailing empty field.
            portIdString = portIdString + cityList.get(i).getPortId() + ",";//获取站点id
            if (i == 0) {
                view = mLi.inflate(R.layout.currentpage_first, null);
                mPageViews.add(view);
                fullYubao(view, 0);
            } else {
                view = mLi.inflate(R.layout.currentpage_others, null);
                mPageViews.add(view);
                fullYubao(view, 0);
            }
        }
        // 加载小图标圆点
        mImageViews = new ImageView[mPageViews.size()];
        // One dot per page, with dot 0 highlighted first. The tasks re-highlight the dots from
        // currentPage after each load.
        for (int i = 0; i < mImageViews.length; i++) {
            mImageView = new ImageView(mContext);
            if (i == 0) {
                mImageView.setBackgroundResource(R.drawable.point_press);
            } else {
                mImageView.setBackgroundResource(R.drawable.point_nomal);
            }
            mImageViews[i] = mImageView;
            current_groupview.addView(mImageViews[i]);
        }
        // Registered before the adapter is set, so the setCurrentItem calls below also go through
        // onPageSelected and update currentPage and container.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 滑动
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 闲置
            public void onPageScrollStateChanged(int state) {
            }

            // 选中
            public void onPageSelected(int position) {
                // Page 0 also gets SZTask, which fills the city-wide block. Every page gets a
                // DataSyncTask that reads the local database for its own city.
                currentPage = position;
                container = mPageViews.get(currentPage);
                if(currentPage == 0){
                	new SZTask().execute();
                }
                new DataSyncTask().execute("");
            }
        });
        // The adapter serves the prebuilt mPageViews and does not inflate pages itself.
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        //取出forwardPortId的值，与portIdString进行比对，相同的话默认跳转到相应的页数
        int id = ConfigUtil.getForwardPortId();
        // contains is only a quick filter, since id 1 would also match inside "12". The equality
        // loop below picks the exact page. For example, id 5 in "1,5,12," splits to ["1","5","12"]
        // and selects page 1.
        if (id >= 0 && portIdString.contains(String.valueOf(id))) {
            String[] str = portIdString.split(",");
            for (int i = 0; i < str.length; i++) {
                if (String.valueOf(id).equals(str[i])) {
                    System.out.println(i + "=" + str[i]);
                    mViewPager.setCurrentItem(i);
                }
            }
        }
        // If the jump above selected another page, onPageSelected has already moved currentPage
        // there, so this call keeps that page. Otherwise it stays on page 0.
        mViewPager.setCurrentItem(currentPage);
        container = mPageViews.get(currentPage);
        // Loads data for the starting page once. A later swipe triggers the same pair of tasks
        // through onPageSelected.
        doTask(currentPage);
    }

    /**
     * The refresh and add-city buttons share one listener that switches on the view id. Sharing
     * has a separate listener.
     */
    public void bindEvent() {
        reflush.setOnClickListener(listener);
        addcity.setOnClickListener(listener);
        // 转发按钮
        zhuanfa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Captures the pager as an image, then hands the image file and a text link to the
                // system share chooser.
                String picStr = CommUtils.takeScreenShot(mViewPager);
                Toast.makeText(getApplicationContext(), "截屏成功", Toast.LENGTH_SHORT).show();
                // 调用系统分享组件
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                File f = new File(picStr);
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_TEXT, "http://203.0.113.10/share/android.jsp");
                intent.putExtra(Intent.EXTRA_STREAM, u);
                intent.putExtra("sms_body", "http://203.0.113.10/share/android.jsp");
                // Opens the chooser as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });
    }

    /**
     * @param view
     * @title fullYubao
     * @description 封装获取预报
     * @return void
     */
    public static void fullYubao(View view, int i) {
        // The forecast is taken from ConfigUtil when it is cached there. Only i == 0 does
        // anything, and the sole caller passes 0 for every page.
        YuBaoBean result = ConfigUtil.getYbBean();
        if (i == 0) {
            TextView yubaopm = (TextView) view.findViewById(R.id.sz_yubao_pm);
            TextView yubaoaqi = (TextView) view.findViewById(R.id.sz_yubao_aqi);
            if (result != null) {
                yubaoaqi.setText(result.getMINAQI() + "~" + result.getMAXAQI());
                yubaopm.setText(result.getPMZ());
                yubaopm.setTextColor(Color.BLACK);
            } else {
                // With no cached forecast, CurrentActivity.YuBaoTask is started for this view with
                // the same 0.
                new YuBaoTask(view, 0).execute();
            }
        }
    }

    /**
     * Uses currentPage and ignores position, so the loaded page is whichever page is current when
     * it runs.
     */
    private void doTask(int position) {
        if(currentPage == 0){
        	new SZTask().execute();
        }
        new DataSyncTask().execute("");
    }

    /** 深圳全市数据（与CurrentActivity共用），绘制在第一页 */
    class SZTask extends CurrentActivity.SZTask {
        /**
         * Draws the city-wide result on page 0, wherever the pager currently is.
         */
        public void szData(PortAQI portAqi) {
            CurrentListActivity.szData(mPageViews.get(0), portAqi);
        }
    }

    /**
     * Reads the current page's city from the local database with no network call. A null result
     * leaves the page as it was and keeps the sync overlay visible.
     */
    class DataSyncTask extends AsyncTask<String, String, PortAQI> {

        @Override
        protected PortAQI doInBackground(String... params) {
            // Set again on the background thread so that onPostExecute writes into the page
            // matching the currentPage used for the query.
            container = mPageViews.get(currentPage);
            PortAQI portAqi = dbUtil.queryByPortName(cityList.get(currentPage)
                    .getName());
            return portAqi;
        }

        @Override
        protected void onPostExecute(PortAQI result) {
            if (result != null) {
                // The sync overlay is removed with GONE only once real data is there to draw.
                container.findViewById(R.id.tongbu).setVisibility(View.GONE);
                // The title shows "我的位置" only on the position page. Every other page shows its
                // city name from cityList.
                if (currentPage == GPSPage && GPSPage != -1) {
                    current_city.setText("我的位置");
                } else {
                    current_city.setText(cityList.get(currentPage).getName());
                }
                for (int i = 0; i < mImageViews.length; i++) {
                    if (i == currentPage) {
                        mImageViews[i].setBackgroundResource(R.drawable.point_press);
                    } else {
                        mImageViews[i].setBackgroundResource(R.drawable.point_nomal);
                    }
                }
                try {
                    // first is true only on page 0, which picks the first-page widget ids inside
                    // CommData. Any exception from a malformed field is swallowed, so the later
                    // fields are skipped silently.
                    CommData(container, result, currentPage == 0, adapter, new CheckBoxClickListener(mContext, positionList, adapter));
                } catch (Exception e) {
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * @Description: 根据城市名称获取城市站点空气和预报数据
     */
    class CityPostionTask extends AsyncTask<String, String, PortAQI> {
        /**
         * Overlay looked up from container in onPreExecute. onPostExecute hides it only when
         * showProgress is 1.
         */
        RelativeLayout tongbu;
        /**
         * Set to 1 through setI before execute() to show the overlay while loading. Any other
         * value leaves the overlay untouched.
         */
        int showProgress = 0;//判断回调函数布局隐藏控制判断

        public void setI(int i) {
            showProgress = i;
        }

        @Override
        protected void onPreExecute() {
            // container has to point at the current page before execute(), or the lookup finds
            // another page's overlay.
            tongbu = (RelativeLayout) container.findViewById(R.id.tongbu);
            if (showProgress == 1) {
                tongbu.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected PortAQI doInBackground(String... params) {
            // Looks up the current page's city by name through jsonutil, unlike DataSyncTask,
            // which reads the local database.
            return jsonutil.selectByName(cityList.get(currentPage).getName());
        }

        @Override
        protected void onPostExecute(PortAQI result) {
            // The overlay is hidden and the refresh animation is stopped even when the lookup
            // returns null.
            if (showProgress == 1) {
                tongbu.setVisibility(View.INVISIBLE);
            }
            if (currentPage == GPSPage && GPSPage != -1) {
                current_city.setText("我的位置");
            } else {
                current_city.setText(cityList.get(currentPage).getName());
            }
            for (int i = 0; i < mImageViews.length; i++) {
                if (i == currentPage) {
                    mImageViews[i].setBackgroundResource(R.drawable.point_press);
                } else {
                    mImageViews[i].setBackgroundResource(R.drawable.point_nomal);
                }
            }
            WebservicesUtil.stopAnimalRun(flush);
            if (result != null) {
                try {
                    CommData(container, result, currentPage == 0, adapter, new CheckBoxClickListener(mContext, positionList, adapter));
                } catch (Exception e) {
                }
            }
            // The list is notified on every completion, including when result is null and CommData
            // did not run.
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    /**
     * @param container
     * @param portAqi
     * @title CommData
     * @description 封装各个空气站点的数据（主界面的站点页共用）：first为第一页的布局，choose为选择城市
     * @return void
     */
    public static void CommData(View container, PortAQI portAqi, boolean first, PositionAdapter adapter, View.OnClickListener choose) {
        // Both page layouts share the city, time, list and chooser ids. first only chooses which
        // set of AQI ids to fill.
        TextView city = (TextView) container.findViewById(R.id.city);
        TextView current_time = (TextView) container.findViewById(R.id.current_time);
        // Page 0 uses the unsuffixed ids and other pages use the ids ending in 1. Passing the
        // wrong flag means findViewById returns null for those ids.
        if (first) {
            TextView aqi_id = (TextView) container.findViewById(R.id.current_aqi_id);
            TextView current_zldj = (TextView) container.findViewById(R.id.current_zldj);
            TextView current_wrw = (TextView) container.findViewById(R.id.current_wrw);
            TextView current_pmh = (TextView) container.findViewById(R.id.current_pmh);
            TextView current_pm = (TextView) container.findViewById(R.id.current_pm);
            aqi_id.setText(portAqi.getAQI());
            // A non-numeric AQI is shown as it is, in black.
            aqi_id.setTextColor(compareAQI_(portAqi.getAQI()));
            current_zldj.setText(portAqi.getKQZLLB()); //空气质量等级
            current_zldj.setTextColor(compareAQI_(portAqi.getAQI()));
            // The hourly PM2.5 value is written only when it is numeric, so a non-numeric reading
            // leaves the previous text in place.
            if (CommUtils.isNumber(portAqi.getKLWXY25HDND())) {
                current_pmh.setText(portAqi.getKLWXY25HDND());//PM25时1小时均值
            }
            // The null check comes after equals, which is fine because "".equals(null) is false.
            // So both null and "" skip the field.
            if (!"".equals(portAqi.getSYWRW()) && portAqi.getSYWRW() != null) {
                String temp = portAqi.getSYWRW();
                // Long names are cut to six characters plus "...". For example, a seven-character
                // name keeps its first six characters and then the dots. Other pages get the full
                // text.
                if (temp.length() > 6) {
                    temp = temp.substring(0, 6) + "...";
                }
                current_wrw.setText(temp);//首要污染物
            }
            // On page 0 the daily PM2.5 value is written even when it is not numeric. Other pages
            // guard it with isNumber.
            current_pm.setText(portAqi.getKLWXY25ND());//PM25的日均值
        } else {
            TextView aqi_id1 = (TextView) container.findViewById(R.id.current_aqi_id1);
            TextView current_zldj1 = (TextView) container.findViewById(R.id.current_zldj1);
            TextView current_wrw1 = (TextView) container.findViewById(R.id.current_wrw1);
            TextView current_pmh1 = (TextView) container.findViewById(R.id.current_pmh1);
            TextView current_pm1 = (TextView) container.findViewById(R.id.current_pm1);
            aqi_id1.setText(portAqi.getAQI());
            aqi_id1.setTextColor(compareAQI_(portAqi.getAQI()));
            current_zldj1.setText(portAqi.getKQZLLB());
            current_zldj1.setTextColor(compareAQI_(portAqi.getAQI()));
            if (CommUtils.isNumber(portAqi.getKLWXY25ND())) {
                current_pm1.setText(portAqi.getKLWXY25ND());
            }
            if (CommUtils.isNumber(portAqi.getKLWXY25HDND())) {
                current_pmh1.setText(portAqi.getKLWXY25HDND());
            }
            if (!"".equals(portAqi.getSYWRW()) && portAqi.getSYWRW() != null) {
                current_wrw1.setText(portAqi.getSYWRW());
            }
        }
        // Each page gets the shared adapter and a fresh chooser listener on every fill, replacing
        // any earlier listener.
        ImageView choose_image = (ImageView) container.findViewById(R.id.choose_image);
        ListView list_position = (ListView) container.findViewById(R.id.list_position);
        list_position.setAdapter(adapter);
        choose_image.setOnClickListener(choose);
        // Only non-first pages get the face icon here, and only when AQI passes isNumber. Page 0
        // gets its icon from szData.
        if (CommUtils.isNumber(portAqi.getAQI()) && !first) {
            // 设置表情
            int i = WebservicesUtil.compareAQI(Integer.parseInt(portAqi.getAQI()));
            System.out.println(portAqi.getAQI() + "-----" + i);
            ImageView emotion = (ImageView) container.findViewById(R.id.emotion);
            if (i == 1) {
                emotion.setBackgroundResource(R.drawable.emotion1);
            } else if (i == 2) {
                emotion.setBackgroundResource(R.drawable.emotion2);
            } else if (i == 3) {
                emotion.setBackgroundResource(R.drawable.emotion3);
            } else if (i == 4) {
                emotion.setBackgroundResource(R.drawable.emotion4);
            } else if (i == 5) {
                emotion.setBackgroundResource(R.drawable.emotion5);
            } else if (i == 6) {
                emotion.setBackgroundResource(R.drawable.emotion6);
            }
        }
        // Expects a date and time separated by a space, with the date in year-month-day order. A
        // null time leaves the label unchanged.
        String time = portAqi.getJCSJ(); //检测时间
        if (time != null) {
            // Takes the text from the space up to the last colon. For example, "Y-M-D 14:00:00"
            // yields " 14:00", which is trimmed to "14:00". A string with no space or colon makes
            // substring throw, and this is caught by the calling tasks.
            String str1 = time.substring(time.indexOf(" "), time.lastIndexOf(":"));
            String[] str = time.substring(0, time.indexOf(" ")).split("-");
            // For example, "Y-M-D 14:00:00" becomes "最后更新:Y年M月D日 14:00时".
            time = "最后更新:" + str[0] + "年" + str[1] + "月" + str[2] + "日 " + str1.trim() + "时";
            current_time.setTextColor(Color.WHITE);
            current_time.setText(time.trim());
        }
        city.setTextColor(Color.WHITE);
        // The list adapter is notified after each fill, so the list on every page reflects the
        // current positionList.
        adapter.notifyDataSetChanged();
    }

    public void getSywrw() {
    }

    /**
     * Crops the drawable to its top-left nine tenths in each direction with an identity matrix, so
     * there is no scaling.
     */
    public Bitmap changebitmap(int drawID) {
        Matrix matrix = new Matrix();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(drawID)).getBitmap();
        // The division comes first, so a 205 by 100 bitmap becomes 180 by 90. The drawable must be
        // a BitmapDrawable, or the cast fails.
        return Bitmap.createBitmap(bitmap, 0, 0, (bitmap.getWidth() / 10) * 9,
                (bitmap.getHeight() / 10) * 9, matrix, true);
    }

    /**
     * Colors PM2.5 by band: up to 35, 75, 115, 150 and 250, then above 250. For example, 80 falls
     * in the third band.
     */
    public int textColor(String PM25) {
        int color = -1;
        // A non-integer string throws NumberFormatException because nothing here catches it.
        int pm2_5 = Integer.parseInt(PM25);
        if (pm2_5 <= 35) {
            color = Color.GREEN;
        } else if (pm2_5 <= 75) {
            color = Color.argb(0xff, 0xff, 0xff, 0x11);
        } else if (pm2_5 <= 115) {
            color = Color.argb(0xff, 0xff, 0xa8, 0x18);
        } else if (pm2_5 <= 150) {
            color = Color.RED;
        } else if (pm2_5 <= 250) {
            color = Color.argb(0xff, 0x80, 0x00, 0x80);
        } else {
            color = Color.argb(0xff, 0x63, 0x10, 0x10);
        }
        return color;
    }

    /**
     * @param aqi
     * @title compareAQI_
     * @description 比对空气质量等级，级别对应的颜色
     * @return int
     */
    public static int compareAQI_(int aqi) {
        // Black is the default, so any value outside the listed bands keeps it.
        int color = Color.BLACK;
        // The bands are 0–50, 51–100, 101–150, 151–200, 201–300 and above 300. A negative AQI
        // keeps black.
        if (aqi >= 0 && aqi <= 50) {
            color = Color.GREEN;
        } else if (aqi >= 51 && aqi <= 100) {
            color = Color.argb(0xff, 0xff, 0xff, 0x11);
        } else if (aqi >= 101 && aqi <= 150) {
            color = Color.argb(0xff, 0xff, 0xa8, 0x18);
        } else if (aqi >= 151 && aqi <= 200) {
            color = Color.RED;
        } else if (aqi >= 201 && aqi <= 300) {
            color = Color.argb(0xff, 0x80, 0x00, 0x80);
        } else if (aqi > 300) {
            color = Color.argb(0xff, 0x63, 0x10, 0x10);
        }
        return color;
    }
    /** AQI文字的等级颜色；不是整数时为黑色 */
    public static int compareAQI_(String aqi) {
        // Only an unsigned run of ASCII digits is parsed. "-5", " 42", "" and null all give black,
        // while "080" parses to 80 and takes the 51–100 color. A digit string too long for int
        // makes parseInt throw.
        return aqi != null && aqi.matches("[0-9]+") ? compareAQI_(Integer.parseInt(aqi)) : Color.BLACK;
    }
    /**
     * @title 计算深圳首要污染物
     * @param result
     */
	public String SzKqzl(PortAQI result){
		// Returns "" when nothing is found or when anything throws.
		String Szsywrw = "";
		// All six concentrations must parse as integers. The first one that fails ends the method
		// before the map is built, and "" is returned.
		try {
			int SO2aqi = CommUtils.getIaqi(Integer.parseInt(result.getSO2ND()),"SO2");
			int NO2aqi = CommUtils.getIaqi(Integer.parseInt(result.getNO2ND()),"NO2");
			int PM10aqi = CommUtils.getIaqi(Integer.parseInt(result.getKLWXY10XSPJND()),"PM10");
			int COaqi = CommUtils.getIaqi(Integer.parseInt(result.getCOND()),"CO");
			int O3aqi = CommUtils.getIaqi(Integer.parseInt(result.getO3XSND()),"O3");
			int PM25aqi = CommUtils.getIaqi(Integer.parseInt(result.getKLWXY25ND()),"PM25");
			// Maps each pollutant's display name to its IAQI so the loop can return the name of
			// the largest.
			Map<String,Integer> aqiMap = new HashMap<String, Integer>();
			aqiMap.put("二氧化硫", SO2aqi);
			aqiMap.put("二氧化氮", NO2aqi);
			aqiMap.put("PM10", PM10aqi);
			aqiMap.put("一氧化碳", COaqi);
			aqiMap.put("臭氧", O3aqi);
			aqiMap.put("PM25", PM25aqi);
			String key = "";
			// Starts at 0 and uses a strict comparison. If every IAQI is 0 or below, the result
			// stays "". Among equal maxima, the first key in HashMap iteration order wins, and
			// that order is not fixed.
			int max=0;
			for(Iterator<String> keys = aqiMap.keySet().iterator(); keys.hasNext();){
				key = keys.next();
				// 记录IAQI最大的污染物
				if(aqiMap.get(key) > max){ 
					// For example, PM25 at 120 and PM10 at 95, with the rest lower, gives "PM25".
					max = aqiMap.get(key);
					Szsywrw = key;	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Szsywrw;
	}
    /**
     * Writes the city-wide reading into the page-0 widgets. The AQI text and quality category are
     * colored by the level that WebservicesUtil.compareAQI returns, and the face icon is chosen
     * from the same level. Everything runs on the calling thread and does not catch exceptions, so
     * a null portAqi or a missing widget throws to the caller.
     */
    public static void szData(View container, PortAQI portAqi) {
        // 深圳
        TextView sz_aqi = (TextView) container.findViewById(R.id.sz_aqi); //AQI
        TextView sz_zldj = (TextView) container.findViewById(R.id.sz_kqdj); //空气质量等级
        TextView sz_pmh = (TextView) container.findViewById(R.id.sz_pmh); //PM25的1小时值
        TextView sz_pm = (TextView) container.findViewById(R.id.sz_pm); // PM25的日均值
        TextView sz_sywrw = (TextView) container.findViewById(R.id.sz_sywrw); // 首要污染物
        ImageView emotion_first = (ImageView) container.findViewById(R.id.emotion_first);
        sz_aqi.setText(portAqi.getAQI());//设置AQI值
        sz_zldj.setText(portAqi.getKQZLLB()); //设置空气质量等级
        // The primary pollutant is written only when the category is not "优". When it is, the
        // field keeps whatever text it had before.
        if(!"优".equals(portAqi.getKQZLLB())){
        	if(portAqi.getSYWRW() != null){
        		portAqi.getSYWRW().contains("可吸入颗粒物");
        	}
        	sz_sywrw.setText(portAqi.getSYWRW()); //设置首要污染物
        }
        // 判断是否是数字，是数字就设置值
        if (CommUtils.isNumber(portAqi.getKLWXY25HDND())) {
            sz_pmh.setText(portAqi.getKLWXY25HDND());
        }
        // Written even when not numeric, unlike the hourly value above.
        sz_pm.setText(portAqi.getKLWXY25ND());
        // Stays 1 when AQI is not numeric. In that case the colors and the icon are left
        // unchanged, because both blocks below need isNumber.
        int i = 1;
        if(CommUtils.isNumber(portAqi.getAQI())){
            i = WebservicesUtil.compareAQI(Integer.parseInt(portAqi.getAQI()));
            if (i == 1) {
                sz_aqi.setTextColor(Color.GREEN);
                sz_zldj.setTextColor(Color.GREEN);
            } else if (i == 2) {
                sz_aqi.setTextColor(Color.argb(0xff, 0xff, 0xff, 0x11));
                sz_zldj.setTextColor(Color.argb(0xff, 0xff, 0xff, 0x11));
            } else if (i == 3) {
                sz_aqi.setTextColor(Color.argb(0xff, 0xff, 0xa8, 0x18));
                sz_zldj.setTextColor(Color.argb(0xff, 0xff, 0xa8, 0x18));
            } else if (i == 4) {
                sz_aqi.setTextColor(Color.RED);
                sz_zldj.setTextColor(Color.RED);
            } else if (i == 5) {
                sz_aqi.setTextColor(Color.argb(0xff, 0x80, 0x00, 0x80));
                sz_zldj.setTextColor(Color.argb(0xff, 0x80, 0x00, 0x80));
            } else if (i == 6) {
                sz_aqi.setTextColor(Color.argb(0xff, 0x63, 0x10, 0x10));
                sz_zldj.setTextColor(Color.argb(0xff, 0x63, 0x10, 0x10));
            }
        }
        // 判断是否为整数（container为第一个界面）
        if (CommUtils.isNumber(portAqi.getAQI())) {
            i = WebservicesUtil.compareAQI(Integer.parseInt(portAqi.getAQI())); // 获取表情图标的级别
            // The default is emotion1, so level 1 and any level outside 2 to 6 both end on
            // emotion1 at the final setBackgroundResource.
            int id = R.drawable.emotion1;
            if (i == 1) {
                emotion_first.setBackgroundResource(R.drawable.emotion1);
            } else if (i == 2) {
                id = R.drawable.emotion2;
            } else if (i == 3) {
                id = R.drawable.emotion3;
            } else if (i == 4) {
                id = R.drawable.emotion4;
            } else if (i == 5) {
                id = R.drawable.emotion5;
            } else if (i == 6) {
                id = R.drawable.emotion6;
            }
            emotion_first.setBackgroundResource(id);
        }
    }

    /**
     * @Description: 这里面封装了一些所有的点击事件监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {
        // Handles the add-city and refresh buttons. Both are registered in bindEvent.
        public void onClick(View v) {
            switch (v.getId()) {
                // 添加城市按钮的事件监听，跳转到添加城市的activity
                case R.id.addcity:
                    // The activity finishes after launching AddCityActivity, so returning creates
                    // a new instance, and initdata then rebuilds the pages from the database.
                    Intent in = new Intent(CurrentListActivity.this, AddCityActivity.class);
                    startActivity(in);
                    finish();
                    break;
                // 同步按钮的事件监听，事件界面效果等
                case R.id.reflush:
                    try {
                        if (flush != null) {
                            // Without a connection only a toast is shown, so the animation and the
                            // overlay are not started.
                            if (CommUtils.isNetConnect()) {
                                Date d = new Date();
                                // Refresh stamp in year-month-day hour:minute:second form. The
                                // date parts come from the Calendar captured when the activity was
                                // built.
                                dataFormat = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                                        + c.get(Calendar.DAY_OF_MONTH) + " " + d.getHours() + ":"
                                        + d.getMinutes() + ":" + d.getSeconds();//同步时间获取
                                WebservicesUtil.AnimalRun(getApplicationContext(), rotateAnimation, flush);
                                // Shows the sync overlay on the current page. DataSyncTask hides
                                // it once a non-null result is drawn.
                                RelativeLayout r = (RelativeLayout) container.findViewById(R.id.tongbu);
                                r.setVisibility(1);
                                // The handler is passed so that the update can post messages 1 or
                                // 2, which reload the list and stop the spinning icon.
                                jsonutil.updateData(handler);//重新加载json,获取数据
                                // Redraws the current page right away from the local database,
                                // without waiting for the update to finish.
                                doTask(currentPage);//获取当前页数据
                            } else {
                                Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Description: 定义viewpager的适配器
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * The page count is fixed at the size of mPageViews built in initdata.
         */
        public int getCount() {
            return mPageViews.size();
        }

        /**
         * instantiateItem returns the page view itself, so identity is enough to match a view to
         * its key.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every page where it is, so notifyDataSetChanged does not recreate
            // the existing page views.
            return super.getItemPosition(object);
        }

        /**
         * The View-based overloads remove pages and add them back. The same view objects are
         * reused from mPageViews, and they are never rebuilt.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            return mPageViews.get(position);
        }
    }

    /**
     * @Description: 定义所有站点的的数据异步处理
     */
    class AllPortDataSyncTask extends AsyncTask<String, String, List<PortAQI>> {
        /**
         * Same overlay handling as CityPostionTask: setI(1) before execute() shows it, and a
         * successful load hides it.
         */
        RelativeLayout tongbu;
        int showProgress = 0;//判断回调函数布局隐藏控制判断

        public void setI(int i) {
            showProgress = i;
        }

        @Override
        protected void onPreExecute() {
            tongbu = (RelativeLayout) container.findViewById(R.id.tongbu);
            if (showProgress == 1) {
                tongbu.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected List<PortAQI> doInBackground(String... params) {
            // Fetches every port through jsonutil on the background thread.
            return jsonutil.seletAllPort();
        }

        @Override
        protected void onPostExecute(List<PortAQI> result) {
            try {
                // A null or empty result does nothing here, so the overlay and the refresh
                // animation stay as they were.
                if (result != null && result.size() > 0) {
                    if (showProgress == 1) {
                        tongbu.setVisibility(View.INVISIBLE);
                    }
                    // Once the fetch has returned data, all stored ports are removed and the
                    // current page is reloaded with a DataSyncTask. Exceptions along the way are
                    // swallowed.
                    dbUtil.removeAllPort();
                    WebservicesUtil.stopAnimalRun(flush);
                    new DataSyncTask().execute("");
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 选择城市对话框（主界面的站点页共用）：positionList为城市列表的数据，选定后重建并交给adapter
     */
    public static class CheckBoxClickListener implements ImageView.OnClickListener {
        /**
         * Builds the multi-choice city dialog. The chosen flags are written to the database, and
         * positionList is rebuilt in place for the shared adapter. Each page gets its own
         * instance, but all instances share the same list and adapter.
         */
        Context mContext;
        ArrayList<HotCityBean> positionList;
        PositionAdapter adapter;
        DBUtil dbUtil = new DBUtil();
        private ListView areaCheckListView;
        private boolean[] areaState;
        private String[] areas;
        private CharacterParser characterParser;
        private PinyinComparator pinyinComparator;
        int counts = 0;

        /**
         * positionList and adapter are kept by reference, so refreshing them here also changes
         * what the activity's pages show.
         */
        public CheckBoxClickListener(Context context, ArrayList<HotCityBean> positionList, PositionAdapter adapter) {
            this.mContext = context;
            this.positionList = positionList;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The rows are rebuilt on every click, so the dialog always reflects the current
            // database flags and order.
            characterParser = CharacterParser.getInstance();// 定义转换hanyu字符串变量
            pinyinComparator = new PinyinComparator();
            // -1 is passed so that every position row is returned, not only those with flag 1.
            ArrayList<HotCityBean> listcity = (ArrayList<HotCityBean>) dbUtil.queryAllPostion(-1);
            for (int i = 0; i < listcity.size(); i++) {
                HotCityBean hb = listcity.get(i);
                String pinyin = characterParser.getSelling(hb.getArea());
                // The first pinyin letter is upper-cased, and anything other than A to Z is
                // grouped under "#". For example, pinyin "beijing" gives "B". An empty pinyin
                // string makes substring throw.
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    hb.setSortLetters(sortString.toUpperCase());
                } else {
                    hb.setSortLetters("#");
                }
            }
            // The sort must happen before areas is built, so that dialog row i and listcity index
            // i refer to the same city.
            Collections.sort(listcity, pinyinComparator);// 调用比较器方法，按照字母顺序排序
            /***** 开始多选城市对话框 ********/
            areas = new String[listcity.size()];
            // Filled from each row's flag and then reset below. The dialog therefore opens with
            // nothing checked.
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
            // The dialog opens with no city checked. The database keeps the saved cities until the
            // choice is saved, so cancelling the dialog leaves them as they were.
            for (int i = 0; i < areaState.length; i++) {
                if (areaState[i]) {
                    areaState[i] = false;
                }
            }
            // Reset for each opening. The click handler recounts from areaState anyway.
            counts = 0;
            // The three-city limit is enforced in the item click handler. Pressing the confirm
            // button with three or fewer cities checked writes them through the same update path.
            AlertDialog ad = new AlertDialog.Builder(mContext)
                    .setTitle("至多选择三个城市").setMultiChoiceItems(areas, areaState, // 最多选择三个城市
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                    // The whole array is recounted on each click.
                                    areaState[whichButton] = isChecked;
                                    // For example, with rows 2, 5 and 9 checked, checking row 11
                                    // gives counts 4, and the limit branch runs.
                                    counts = 0;
                                    for (int i = 0; i < areaState.length; i++) {
                                        if (areaState[i]) {
                                            counts++;
                                            System.out.println("counts++=" + counts);
                                        }
                                    }
                                    // A fourth city is refused: it is unchecked again, the three
                                    // checked rows are written out as "1", the others as "0", and
                                    // the dialog closes immediately. This is how the three-city
                                    // limit is enforced.
                                    if (counts >= 4) {
                                        areaCheckListView.setItemChecked(whichButton, false);
                                        for (int i = 0; i < areas.length; i++) {
                                            if (areaCheckListView.getCheckedItemPositions().get(i)) {
                                                System.out.println(areaCheckListView.getAdapter().getItem(i) + "----" + whichButton);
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
                                        // The dialog is closed before the adapter is refreshed.
                                        // The list view's checked positions have already been read
                                        // by this point.
                                        dialog.dismiss();
                                        adapter.refreshListDataSource(positionList);
                                        return;
                                    }
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Checked rows are written as "1", unchecked ones as "0".
                            for (int i = 0; i < areas.length; i++) {
                                // The values are read from the dialog's ListView rather than from
                                // areaState, so the rows written out are the ones visibly checked.
                                if (areaCheckListView.getCheckedItemPositions().get(i)) {
                                    dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "1");
                                } else {
                                    dbUtil.updatePositionByName(areaCheckListView.getAdapter().getItem(i).toString(), "0");
                                }
                            }
                            // Rebuilt in the same order as in initdata, which keeps the three
                            // named cities first in every list.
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
                            adapter.refreshListDataSource(positionList);
                        }
                    }).create();
            // Assigned after create() and before show(), so it is already set when the first item
            // click or button press arrives.
            areaCheckListView = ad.getListView();
            ad.show();
        }
    }

}
