/*
 * Shows the current Shenzhen air quality and a forecast message on the opening screen, and links
 * to news lists, the main AQI screen and a back-key exit dialog. onCreate starts the cloud
 * animation, binds the forecast view and then calls initData, which launches two AsyncTasks.
 * YuBaoTask fills the forecast text. SZTask reuses the PortAQI cached in ConfigUtil, or asks
 * JsonUtil for one; on the UI thread it fills the AQI views through progressSzdata and writes the
 * result back to that cache. refreshData clears the cache first, so the next SZTask has to fetch
 * again.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;
import com.fenrito.mobile.shenzhen.utils.CheckVersion;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;
import com.fenrito.mobile.shenzhen.utils.WebservicesUtil;
import com.fenrito.mobile.shenzhen.view.DynamicWeatherCloudyView;
import com.umeng.analytics.MobclickAgent;

public class AQIWelcomeActivity extends Activity {

	DynamicWeatherCloudyView snowSurfaceView;
	DBUtil dbutil;
	JsonUtil jsonutil;
	FrameLayout flLayout;
	String WXTS = "预测未来24小时之间我市空气质量指数AQI值为#AQI#，PM2.5日均值为#PM25ND#微克/立方米左右";
	TextView text_yubao;
	public final float[] SELECTED = {1.0F, 0.0F, 0.0F, 0.0F, -50.0F, 0.0F, 1.0F, 0.0F, 0.0F, -50.0F, 0.0F, 0.0F, 1.0F,
			0.0F, -50.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
	public final float[] NOT_SELECTED = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
			0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
	
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);//发送应用这次打开的时间
	}

	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);//发送应用这次关闭的时间
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aqimain_welcome_layout);
		snowSurfaceView = (DynamicWeatherCloudyView) findViewById(R.id.surfaceview_cloudy);
		snowSurfaceView.startDraw();
		
		dbutil = new DBUtil();
		jsonutil = new JsonUtil();
		// initView must run before initData, because YuBaoTask's onPostExecute writes to
		// text_yubao and would hit null otherwise.
		initView();
		initData();
	}

	void initView() {
		text_yubao =(TextView)findViewById(R.id.text_yubao_content);
	}

	void initData() {// 首次进入时检查版本并设置默认站点
		// A value of -1 means no forward port is stored yet, which is the first launch. The
		// version check runs and the port is set to 2, so later launches and refreshes skip this
		// branch.
		if (ConfigUtil.getForwardPortId()==-1) {
			CheckVersion checkVersion = new CheckVersion(this);
			checkVersion.execute();
			ConfigUtil.setForwardPortId(2);
		}
		// Each task updates only its own views, so neither depends on the other finishing first.
		YuBaoTask  ybTask =  new YuBaoTask();
		ybTask.execute("");
		
		SZTask stask = new SZTask();
		stask.execute("");
	}

	/**
	 * One click handler serves all four icons and picks the screen by view id. Three ids open
	 * AQIHbdtListActivity with a dtId and title. image_ywzsk opens WfcMainActivity and returns
	 * early so the list screen is not also started. Any exception is only printed.
	 */
	public void gotoHbdtList(View view){
		try {
			Intent hbdtlist = new Intent(AQIWelcomeActivity.this,AQIHbdtListActivity.class);
			switch (view.getId()) {
			case R.id.image_tzgg:
				hbdtlist.putExtra("dtId", ConfigUtil.hbdtID_tzgg);
				hbdtlist.putExtra("title", "通知公告");
				break;

			case R.id.image_gzdt:
				hbdtlist.putExtra("dtId", ConfigUtil.hbdtID_gzdt);
				hbdtlist.putExtra("title", "工作动态");
				break;

			case R.id.image_hbxw:
				hbdtlist.putExtra("dtId", ConfigUtil.hbdtID_hbxw);
				hbdtlist.putExtra("title", "环保新闻");
				break;
				
			case R.id.image_ywzsk:
				Intent wfc = new Intent(AQIWelcomeActivity.this, WfcMainActivity.class);
				startActivity(wfc);
				overridePendingTransition(R.anim.sysactivity_in_from_right,R.anim.sysactivity_out_to_left);
				return;

			// An unknown id still opens AQIHbdtListActivity, but with no dtId or title extras.
			default:
				break;
			}
			startActivity(hbdtlist);
			overridePendingTransition(R.anim.sysactivity_in_from_right,R.anim.sysactivity_out_to_left);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	 @Override
	protected void onDestroy() {
		 super.onDestroy();
	}

	public void goAqiMain(View view) {
		Intent aqimain = new Intent(AQIWelcomeActivity.this, AQIMainActivity.class);
		startActivity(aqimain);
	}

	/**
	 * The three cached beans are cleared so SZTask cannot return the old cached PortAQI. The
	 * weather beans are reset only here; they are not read in this class.
	 */
	public void refreshData(View view) {
		ConfigUtil.setSzPortAqi(null);
		ConfigUtil.setWeatherBean(null);
		ConfigUtil.setWeatherAllDayBean(null);
		initData();
	}

	private class SZTask extends AsyncTask<String, String, PortAQI> {
		/**
		 * The field is looked up when the task is built on the UI thread in initData, so
		 * onPreExecute and onPostExecute act on the same refresh icon.
		 */
		ImageView imageview = (ImageView) findViewById(R.id.image_refresh);

		@Override
		protected PortAQI doInBackground(String... params) {
			JsonUtil jsonutil = new JsonUtil();
			// The cache is checked first. For example, right after refreshData the cache is null,
			// so selectByName("") is called.
			return ConfigUtil.getSzPortAqi() != null ? ConfigUtil.getSzPortAqi() : jsonutil.selectByName("");// 在线城市默认选中的城市数据
		}

		@Override
		protected void onPostExecute(PortAQI result) {
			try {
				// The animation stops before the null check, so the spinner ends even when the
				// fetch returned nothing.
				WebservicesUtil.stopAnimalRun(imageview);
				if (result != null) {
					progressSzdata(result);
				}
				findViewById(R.id.aqi_level_linear).setBackgroundResource(
						R.drawable.aqi_dj_bg);
				// A null result is cached too, so a failed fetch leaves the cache empty and the
				// next SZTask tries again.
				ConfigUtil.setSzPortAqi(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			imageview.setFocusable(true);
			WebservicesUtil.AnimalRun(AQIWelcomeActivity.this, null, imageview);
			super.onPreExecute();
		}
	}
	
	/**
	 * 预报提示获取
	 *
	 */
	private class YuBaoTask extends AsyncTask<String, String, YuBaoBean> {

		@Override
		protected YuBaoBean doInBackground(String... params) {
			JsonUtil jsonutil = new JsonUtil();
			return jsonutil.getWxts();// 预报提示消息
		}

		@Override
		protected void onPostExecute(YuBaoBean result) {
			if (result != null) {
				// The content is parsed as HTML markup. A null result leaves the previous text in
				// place.
				text_yubao.setText(Html.fromHtml(result.getYbContent()));
			}
			super.onPostExecute(result);
		}
	}

	// 按返回键弹出退出确认对话框
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN opens the dialog. That event is not passed to super, so
		// the default back handling does not see it. All other events go through normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(AQIWelcomeActivity.this)
			.setMessage("确定退出系统？")
			.setIcon(R.drawable.logo)
			.setTitle(R.string.app_name)
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						 // A failure to stop the service is caught, so the finally block still
						 // shuts the app down.
						 AQIWelcomeActivity.this.stopService(AQTApplication.getAqiIntent());//停止空气质量service
					}catch(Exception e){
						e.printStackTrace();			
					}finally{
						try {
							AQIWelcomeActivity.this.finish();
							ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(AQIWelcomeActivity.this.getPackageName());
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}catch(Exception e){
							e.printStackTrace();	
						}
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	/***
	 *----更新深圳空气质量显示
	 * @param result
	 */
	public void progressSzdata(PortAQI result){
		//非“优”时显示首要污染物
		if (!"优".equals(result.getKQZLLB())) {
			// The primary pollutant is shown only when the category is not 优. Any name containing
			// "PM" is replaced by 可吸入颗粒物. The change is written into result, which SZTask then
			// caches.
			String sywrw = CommUtils.SzKqzl(result);
			if(sywrw.contains("PM"))
				sywrw ="可吸入颗粒物";
			result.setSYWRW(sywrw);
			((TextView)findViewById(R.id.sywrw_text)).setText(result.getSYWRW());
		} else {
			((TextView)findViewById(R.id.sywrw_text)).setText("");
		}
		findViewById(R.id.aqi_level_linear).setBackgroundResource(R.drawable.aqi_dj_bg);
		TextView text_kqzldj = (TextView)findViewById(R.id.text_kqzldj);
		text_kqzldj.setText(result.getKQZLLB());
		text_kqzldj.setTextColor(CommUtils.compareAQI_(result.getAQI()));
		ImageView aqi_icon_level = (ImageView)findViewById(R.id.aqi_icon_level);
		aqi_icon_level.setImageResource(drawByaqi(result.getAQI()));
		TextView aqiValue = (TextView)findViewById(R.id.text_aqi_vaule);
		aqiValue.setText(result.getAQI());
		TextView pm25nd = (TextView)findViewById(R.id.pm25nd);
		TextView pm25nd_rj = (TextView)findViewById(R.id.pm25nd_rj);
		// The PM2.5 daily mean is shown only when it is numeric; otherwise the earlier text stays.
		if(CommUtils.isNumber(result.getKLWXY25HDND()))
			pm25nd_rj.setText(result.getKLWXY25HDND());
		pm25nd.setText(result.getKLWXY25ND());
	}
	/**
	 * Maps an AQI string to a level icon. For example, "120" falls in 101–150 and gives level3,
	 * and "301" gives level6. A non-numeric value, or a negative one that matches no branch, keeps
	 * level1.
	 */
	public int drawByaqi(String aqiValue){
		int draw = R.drawable.aqi_icon_level1;
		if(CommUtils.isNumber(aqiValue)){
			int aqi = Integer.parseInt(aqiValue);
			if(aqi >= 0 && aqi <=50){
				draw = R.drawable.aqi_icon_level1;
			}else if(aqi >=51 && aqi <=100){
				draw = R.drawable.aqi_icon_level2;
			}else if(aqi >=101 && aqi <=150){
				draw = R.drawable.aqi_icon_level3;
			}else if(aqi >=151 && aqi <=200){
				draw = R.drawable.aqi_icon_level4;
			}else if(aqi >=201 && aqi <=300){
				draw = R.drawable.aqi_icon_level5;
			}else if(aqi >300){
				draw = R.drawable.aqi_icon_level6;
			}
		}
		return draw;
	}
	
}
