/*
 * Starts the app's shared resources when the process starts. It stores itself as a static
 * instance, creates the SQLite helper and initializes HttpHelper. It runs DBUtil.processData when
 * CommUtils.needClearDatabase returns true, then starts BaseService. The static getters return
 * null until onCreate has run, and the HttpClient is built on first request and then shared.
 */
package com.fenrito.mobile.shenzhen.aqt;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrito.mobile.base.net.http.ConnectionManager;
import com.fenrito.mobile.base.net.http.HttpHelper;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;

import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * 应用入口：本地数据库、空气质量服务和查询模块共用的HttpClient
 */
public class AQTApplication extends Application {

	private static AQTApplication instance;
	private static DBHelper db;
	private static Intent aqiIntent;
	private HttpClient httpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and db are set before processData and the service start, so anything those
		// steps reach through getInstance or getDb finds them set.
		instance = this;
		db = new DBHelper(this);
		HttpHelper.init(this);
		// 版本升级（含首次安装）时重建站点表
		if (CommUtils.needClearDatabase(this)) {
			DBUtil.processData(this);
		}
		aqiIntent = new Intent(this, BaseService.class);
		startService(aqiIntent);
	}

	public static AQTApplication getInstance() {
		return instance;
	}

	public static SQLiteOpenHelper getDb() {
		return db;
	}

	/** 空气质量服务的Intent，退出时用它停止服务 */
	public static Intent getAqiIntent() {
		return aqiIntent;
	}

	/**
	 * Synchronized so two threads asking at the same moment still get one client; every later call
	 * returns that same object.
	 */
	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = ConnectionManager.getNewHttpClient(new BasicHttpParams());
		}
		return httpClient;
	}

	/** DBUtil读写的四张表，列顺序与DBUtil按位置读取的顺序一致 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "aqt.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table sz_citytab (cityname text, imgid integer, flag integer, portid integer, allsitesign integer)");
			db.execSQL("create table sz_cityinfo (JCDWMC text, JD text, WD text, SO2ND text, SO2FZS text, NO2ND text,"
					+ " NO2FZS text, KLWXY10XSPJND text, KLWXY10HDPJFZS text, COND text, COFZS text, O3XSND text,"
					+ " O3XSFZS text, KLWXY25ND text, KLWXY25HDFZS text, KLWXY25HDND text, SYWRW text, KQZLZSJB text,"
					+ " KQZLLB text, AQI text, JCSJ text)");
			db.execSQL("create table sz_dayinfo (JCDWMC text, JCSJ text, AQI text, KLWXY25ND text, KLWXY10XSPJND text,"
					+ " SO2ND text, NO2ND text, COND text, O3XSND text, O3BXSHDPJ text)");
			db.execSQL("create table sz_position (cityname text, pm25 text, aqi text, flag integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
