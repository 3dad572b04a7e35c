/*
 * Wraps one shared SQLite database, opened when the class loads, and maps rows of four tables to
 * beans: sz_citytab holds the station list with selection flags, sz_cityinfo the latest
 * per-station readings, sz_dayinfo per-station daily values, and sz_position saved city entries.
 * Reads use select * with fixed column indexes, so each read depends on the table's column order
 * matching the bean constructor's argument order. szSywrw and querySZDayAQI derive city-wide
 * figures from sz_cityinfo and sz_dayinfo. processData clears and refills the station table that
 * selectAll and selectChecked read.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.bean.DayAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBUtil {
	/**
	 * Opened once when the class is first loaded and shared by every instance and by the static
	 * methods, so the application database must already be available at that point.
	 */
	static SQLiteDatabase db = AQTApplication.getDb().getWritableDatabase();

	String TABLE_NAME = "sz_citytab";
	String TABLE_NAME1="sz_cityinfo";
	String TABLE_NAME2="sz_dayinfo";
	public ArrayList<CityPosition> selectAll() {
		ArrayList<CityPosition> list = new ArrayList<CityPosition>();
		// Returns only stations seeded with allsitesign 1; processData marks the first 11 of its
		// 19 stations this way.
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME+" where allsitesign='1'", null);
		System.out.println("cs==="+cs.getCount());
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			// Columns 0 to 3 are name, image id, flag and port id; the fifth column, allsitesign,
			// is not read back into the bean.
			String name = cs.getString(0);
			Integer imgid = cs.getInt(1);
			Integer flag = cs.getInt(2);
			Integer portId = cs.getInt(3);
					
			System.out.println("name="+name+"imgid="+imgid+"flag="+flag+"portId="+portId);
			list.add(new CityPosition(name, imgid, flag, portId));
		}
		cs.close();
		return list;
	}

	@SuppressWarnings("null")
	public ArrayList<CityPosition> selectChecked() {
		ArrayList<CityPosition> list = new ArrayList<CityPosition>();
		// processData inserts every station with flag 0, so this returns an empty list until
		// update sets a flag to 1.
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME+" where flag=1", null);
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			String name = cs.getString(0);
			Integer imgid = cs.getInt(1);
			Integer flag = cs.getInt(2);
			Integer portId = cs.getInt(3);
					
			System.out.println("name="+name+"imgid="+imgid+"flag="+flag+"portId="+portId);
			list.add(new CityPosition(name, imgid, flag, portId));
		}
		cs.close();
		return list;
	}

	
	public PortAQI queryByPortName(String portName) {
		PortAQI  port = null;
		// Matches on the station name, column 0 of sz_cityinfo.
		Cursor cs = db.rawQuery("select * from sz_cityinfo where JCDWMC=?", new String[] { String.valueOf(portName) });
		// Each matching row overwrites port, so the last row wins; with no match the method
		// returns null.
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			String JCDWMC = cs.getString(0);
			String JD = cs.getString(1);
			String WD = cs.getString(2);
			String SO2ND = cs.getString(3);
			String SO2FZS = cs.getString(4);
			String NO2ND = cs.getString(5);
			String NO2FZS = cs.getString(6);
			String KLWXY10XSPJND = cs.getString(7);
			String KLWXY10HDPJFZS = cs.getString(8);
			String COND = cs.getString(9);
			String COFZS = cs.getString(10);
			String O3XSND = cs.getString(11);
			String O3XSFZS = cs.getString(12);
			String KLWXY25ND = cs.getString(13);
			String KLWXY25HDFZS = cs.getString(14);
			String KLWXY25HDND = cs.getString(15);
			String SYWRW = cs.getString(16);
			String KQZLZSJB = cs.getString(17);
			String KQZLLB = cs.getString(18);
			String AQI = cs.getString(19);
			String JCSJ = cs.getString(20);
			 
			port=new PortAQI(JCDWMC, JD, WD, SO2ND, SO2FZS, NO2ND, NO2FZS, KLWXY10XSPJND, 
					KLWXY10HDPJFZS, COND, COFZS, O3XSND, O3XSFZS, KLWXY25ND,
					KLWXY25HDFZS, KLWXY25HDND, SYWRW, KQZLZSJB, KQZLLB, AQI, JCSJ);
		}
		cs.close();
		
		return port;
	}

	
	/**
	 * Picks the city's primary pollutant: the SYWRW value shared by the most stations, or, when
	 * every station has a different value, that of the station with the highest AQI.
	 */
	public String szSywrw() {
		List<PortAQI> list = queryAllPort();
		// An empty table skips all counting and returns an empty string.
		if(list.size()>0){
			Map<String, Integer> sywrwmap = new HashMap<String, Integer>();
			int max=0;
			PortAQI maxport=null;
			String s="";
			for(PortAQI port :list){
				// Only AQI strings made entirely of digits take part in the maximum, so a value
				// like "55.5" or an empty string is ignored here but its pollutant is still
				// counted below.
				if(port.getAQI().matches("[0-9]+")){
				if(Integer.parseInt(port.getAQI())>max){
					max=Integer.parseInt(port.getAQI());
					maxport=port;
				}}
				// Counts stations per pollutant; for example PM2.5, PM2.5, O3 gives {PM2.5=2,
				// O3=1}.
				if(sywrwmap.containsKey(port.getSYWRW())){
					sywrwmap.put(port.getSYWRW(), sywrwmap.get(port.getSYWRW())+1);
				}else{
					sywrwmap.put(port.getSYWRW(), 1);
					
				}
			}
			
			 max=0;
			Iterator<String> keys=sywrwmap.keySet().iterator();
			while (keys.hasNext()){
				String key = keys.next();
				// The strict greater-than keeps the first key met on a tie, and HashMap iteration
				// order decides which key that is.
				if(sywrwmap.get(key)>max){
					max=sywrwmap.get(key);
					s=key;
				}
			}
			// every pollutant occurs only once: take the one of the station with the highest AQI
			if(sywrwmap.size()==list.size() && maxport!=null){
				s=maxport.getSYWRW();
			}
			
			return s;
		}
		
		
		return "";
	}
	
	public List<PortAQI> queryAllPort() {
		List<PortAQI> list = new ArrayList<PortAQI>();
		// Reads all 21 columns by index in the same order as queryByPortName; that order must
		// match the layout addDataTo inserts.
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME1, null);
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			String JCDWMC = cs.getString(0);
			String JD = cs.getString(1);
			String WD = cs.getString(2);
			String SO2ND = cs.getString(3);
			String SO2FZS = cs.getString(4);
			String NO2ND = cs.getString(5);
			String NO2FZS = cs.getString(6);
			String KLWXY10XSPJND = cs.getString(7);
			String KLWXY10HDPJFZS = cs.getString(8);
			String COND = cs.getString(9);
			String COFZS = cs.getString(10);
			String O3XSND = cs.getString(11);
			String O3XSFZS = cs.getString(12);
			String KLWXY25ND = cs.getString(13);
			String KLWXY25HDFZS = cs.getString(14);
			String KLWXY25HDND = cs.getString(15);
			String SYWRW = cs.getString(16);
			String KQZLZSJB = cs.getString(17);
			String KQZLLB = cs.getString(18);
			String AQI = cs.getString(19);
			String JCSJ = cs.getString(20);
			list.add(new PortAQI(JCDWMC, JD, WD, SO2ND, SO2FZS, NO2ND, NO2FZS, KLWXY10XSPJND, 
					KLWXY10HDPJFZS, COND, COFZS, O3XSND, O3XSFZS, KLWXY25ND,
					KLWXY25HDFZS, KLWXY25HDND, SYWRW, KQZLZSJB, KQZLLB, AQI, JCSJ));
		}
		cs.close();
		
		return list;
	}
	
	
	public DayAQI queryDayAQIByPortName(String portName) {
		DayAQI  dayAQI = null;
		// As with queryByPortName, the last matching row is returned and no match gives null.
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME2+" where JCDWMC=?", new String[] { String.valueOf(portName) });
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			String JCDWMC = cs.getString(0);
			String JCSJ = cs.getString(1);
			String AQI = cs.getString(2);
			String KLWXY25ND = cs.getString(3);
			String KLWXY10XSPJND = cs.getString(4);
			String SO2ND = cs.getString(5);
			String NO2ND = cs.getString(6);
			String COND = cs.getString(7);
			String O3XSND = cs.getString(8);
			String O3BXSHDPJ = cs.getString(9);
			dayAQI=new DayAQI(JCDWMC,JCSJ, AQI, KLWXY25ND, KLWXY10XSPJND, SO2ND, NO2ND,
					COND, O3XSND,O3BXSHDPJ);
		}
		cs.close();
		
		return dayAQI;
	}
	
	/**
	 * Builds a city-wide day record by averaging each value over the stations in sz_dayinfo and
	 * labelling it with a fixed city name.
	 */
	public DayAQI querySZDayAQI() {
		List<DayAQI> list = new ArrayList<DayAQI>();
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME2, null);
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			String JCDWMC = cs.getString(0);
			String JCSJ = cs.getString(1);
			String AQI = cs.getString(2);
			String KLWXY25ND = cs.getString(3);
			String KLWXY10XSPJND = cs.getString(4);
			String SO2ND = cs.getString(5);
			String NO2ND = cs.getString(6);
			String COND = cs.getString(7);
			String O3XSND = cs.getString(8);
			String O3BXSHDPJ = cs.getString(9);
			DayAQI temp=new DayAQI(JCDWMC,JCSJ, AQI, KLWXY25ND, KLWXY10XSPJND, SO2ND, NO2ND,
					COND, O3XSND,O3BXSHDPJ);
			list.add(temp);
		}
		DayAQI result=null;
		String JCDWMC = "深圳市";
		String JCSJ = "";
		Double aqiCount =0.0;
		Double KLWXY25NDCount =0.0;
		Double KLWXY10XSPJNDCount =0.0;
		Double SO2NDCount =0.0;
		Double NO2NDCount =0.0;
		Double CONDCount =0.0;
		Double O3XSNDCount =0.0;
		Double O3BXSHDPJCount =0.0;
		try{
		// average over at most the first 11 stations
		int count = list.size()>11 ? 11:list.size();
		for (int i = 0; i < count; i++) {
			DayAQI temp = list.get(i);
			// An empty string adds nothing to a sum but the row still counts in the divisor; AQI
			// values "50", "" and "70" give 120 / 3 = 40.0000.
			if(!"".equals(temp.getAQI()))
			aqiCount+=Double.parseDouble(temp.getAQI());
			if(!"".equals(temp.getKLWXY25ND()))
				KLWXY25NDCount+=Double.parseDouble(temp.getKLWXY25ND());
			if(!"".equals(temp.getKLWXY10XSPJND()))
				KLWXY10XSPJNDCount+=Double.parseDouble(temp.getKLWXY10XSPJND());
			if(!"".equals(temp.getSO2ND()))
				SO2NDCount+=Double.parseDouble(temp.getSO2ND());
			if(!"".equals(temp.getNO2ND()))
				NO2NDCount+=Double.parseDouble(temp.getNO2ND());
			if(!"".equals(temp.getCOND()))
				CONDCount+=Double.parseDouble(temp.getCOND());
			if(!"".equals(temp.getO3XSND()))
				O3XSNDCount+=Double.parseDouble(temp.getO3XSND());
			if(!"".equals(temp.getO3BXSHDPJ()))
				O3BXSHDPJCount+=Double.parseDouble(temp.getO3BXSHDPJ());
			// The time stamp comes from the last row averaged.
			JCSJ = temp.getJCSJ();
			
		  }
		 // With no rows count is 0, so each 0.0 / 0 is NaN and every average is formatted as
		 // "NaN".
		 result=new DayAQI(JCDWMC, JCSJ, String.format("%.4f", aqiCount / count),String.format("%.4f", KLWXY25NDCount / count), 
				 String.format("%.4f", KLWXY10XSPJNDCount / count), String.format("%.4f", SO2NDCount / count),String.format("%.4f", NO2NDCount / count),
					String.format("%.4f", CONDCount / count), String.format("%.4f", O3XSNDCount / count),String.format("%.4f", O3BXSHDPJCount / count));
		 System.out.println(result.getAQI()+" ="+result.getCOND()+"="+result.getJCDWMC()+"="+result.getKLWXY25ND());
		}catch(Exception e)
		{}
		cs.close();
		return result;
		
		
	}
	
	/**
	 * True when sz_cityinfo holds at least one row for this fixed station name; no other station
	 * is checked.
	 */
	public boolean havePort() {
		boolean flag = false;
		String port="西乡";
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME1
				+ " where JCDWMC='" + port + "'", null);
		
		if (cs.getCount() > 0) {
			flag = true;
		}
		cs.close();
		return flag;
	}

	public void updatePort(PortAQI portAQI) {
		ContentValues values = new ContentValues();
		values.put("JD", portAQI.getJD());
		values.put("WD", portAQI.getWD());
		values.put("SO2ND", portAQI.getSO2ND());
		values.put("SO2FZS", portAQI.getSO2FZS());
		values.put("NO2ND", portAQI.getNO2ND());
		values.put("NO2FZS", portAQI.getNO2FZS());
		values.put("KLWXY10XSPJND", portAQI.getKLWXY10XSPJND());
		values.put("KLWXY10HDPJFZS", portAQI.getKLWXY10HDPJFZS());
		values.put("COND", portAQI.getCOND());
		values.put("COFZS", portAQI.getCOFZS());
		values.put("O3XSND", portAQI.getO3XSND());
		values.put("O3XSFZS", portAQI.getO3XSFZS());
		values.put("KLWXY25ND", portAQI.getKLWXY25ND());
		values.put("KLWXY25HDFZS", portAQI.getKLWXY25HDFZS());
		values.put("KLWXY25HDND", portAQI.getKLWXY25HDND());
		values.put("SYWRW", portAQI.getSYWRW());
		values.put("KQZLZSJB", portAQI.getKQZLZSJB());
		values.put("KQZLLB", portAQI.getKQZLLB());
		values.put("AQI", portAQI.getAQI());
		values.put("JCSJ", portAQI.getJCSJ());
		// Every column except the station name is overwritten; a name with no row changes nothing
		// and raises no error.
		db.update(TABLE_NAME1, values, "JCDWMC=?", new String[] { portAQI.getJCDWMC()});
	}
	
	
	/**
	 * Same check as havePort, against sz_dayinfo.
	 */
	public boolean haveDayPort() {
		boolean flag = false;
		String port="西乡";
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME2
				+ " where JCDWMC='" + port + "'", null);
		
		if (cs.getCount() > 0) {
			flag = true;
		}
		cs.close();
		return flag;
	}

	public void updateDayQAI(DayAQI portAQI) {
		ContentValues values = new ContentValues();
		values.put("JCSJ", portAQI.getJCSJ());
		values.put("AQI", portAQI.getAQI());
		values.put("KLWXY25ND", portAQI.getKLWXY25ND());
		values.put("KLWXY10XSPJND", portAQI.getKLWXY10XSPJND());
		values.put("SO2ND", portAQI.getSO2ND());
		values.put("NO2ND", portAQI.getNO2ND());
		values.put("COND", portAQI.getCOND());
		values.put("O3XSND", portAQI.getO3XSND());
		values.put("O3BXSHDPJ", portAQI.getO3BXSHDPJ());
		// Keyed by station name like updatePort; no matching row means no change.
		db.update(TABLE_NAME2, values, "JCDWMC=?", new String[] { portAQI.getJCDWMC()});
	}
	

	
	/**
	 * Sets the flag that selectChecked filters on; flag is an int, so it is placed directly into
	 * the SQL while the name is bound.
	 */
	public synchronized void update(String name ,int flag) {
		db.execSQL("update "+TABLE_NAME+" set flag="+flag +" where cityname=?", new Object[] { String.valueOf(name) });
	}
	
	
	
	public boolean havePositon() {
		boolean flag = false;
		String port="武汉";
		// Tests sz_position for one fixed city name only.
		Cursor cs = db.rawQuery("select * from " + TABLE_NAME3
				+ " where cityname='" + port + "'", null);
		
		if (cs.getCount() > 0) {
			flag = true;
		}
		cs.close();
		return flag;
	}

	public void addPostion(HotCityBean bean) {
		try{
			String sql="insert into "+TABLE_NAME3+" (cityname,pm25,aqi,flag)   values(?,?,?,?)";
		// Any exception from the insert is swallowed, so callers get no sign that the row was not
		// added.
		db.execSQL(sql, new Object[] { String.valueOf(bean.getArea()), String.valueOf(bean.getPm2_5()),
				String.valueOf(bean.getAqi()), bean.getFlag() });
		}catch(Exception e)
		{
			
		}
	}

	public HotCityBean qureyPosition(String name) {
		HotCityBean bean=null;
		// Columns are read as cityname, pm25, aqi, flag, but the constructor takes aqi before
		// pm25, so the order of the two lines below matters.
		Cursor cs = db.rawQuery("select  cityname,pm25,aqi,flag from " + TABLE_NAME3+" where cityname=?", new String[] { String.valueOf(name) });
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			
			
			String cityname = cs.getString(0);
			String pm25 = cs.getString(1);
			String aqi = cs.getString(2);
			Integer flag = cs.getInt(3);			
			bean = new HotCityBean(cityname, aqi, pm25,flag,null);
		
		}
		// Three fixed city names get a default bean with empty aqi and pm25 and flag 1 when they
		// have no stored row; any other missing name returns null.
		if(bean==null){
			if("北京".equals(name)||"上海".equals(name)||"广州".equals(name)){
				bean=new HotCityBean(name, "", "", 1, null);
			}
		}
		
		cs.close();
		return bean;
	}
	
	public List<HotCityBean> queryAllPostion(int flag) {
		List<HotCityBean> list = new ArrayList<HotCityBean>();
		Cursor cs;
		// flag 1 returns rows with flag 1, flag -1 returns every row except the three fixed
		// cities, and any other value returns every row.
		if(flag==1){
			
			cs = db.rawQuery("select * from " + TABLE_NAME3+" where flag="+flag, null);
		}else if(flag==-1){
			cs = db.rawQuery("select * from " + TABLE_NAME3+" where cityname !='北京' and cityname !='上海' and cityname !='广州'", null);
		}else {
		 cs = db.rawQuery("select * from " + TABLE_NAME3, null);
		}
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			
			
			String cityname = cs.getString(0);
			String pm25 = cs.getString(1);
			String aqi = cs.getString(2);
			Integer flags = cs.getInt(3);			
			HotCityBean bean = new HotCityBean(cityname, aqi, pm25,flags,null);
			list.add(bean);
		}
		cs.close();
		return list;
	}


	public void updatePostion(HotCityBean bean,String flag ) {
		ContentValues values = new ContentValues();
		values.put("aqi", bean.getAqi());
		values.put("pm25", bean.getPm2_5());
		// A null flag leaves the stored flag as it is while aqi and pm25 are still updated.
		if(flag!=null){
			values.put("flag", flag);
		}
		db.update(TABLE_NAME3, values, "cityname=?", new String[] { bean.getArea()});
	}
	
	public void updatePositionByName(String cityName,String flag ) {
		ContentValues values = new ContentValues();
		// With a null flag nothing is written at all.
		if(flag!=null){
			values.put("flag", flag);
			db.update(TABLE_NAME3, values, "cityname=?", new String[] { cityName});
		}
	}
	
	String TABLE_NAME3="sz_position";
	public void addDataTo(PortAQI bean) {
		try{
			// Positional insert of 21 values in column order; it must match the index order used
			// by queryAllPort and queryByPortName, and any failure is swallowed.
			String sql="insert into sz_cityinfo values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { String.valueOf(bean.getJCDWMC()), String.valueOf(bean.getJD()),
				String.valueOf(bean.getWD()), String.valueOf(bean.getSO2ND()), String.valueOf(bean.getSO2FZS()),
				String.valueOf(bean.getNO2ND()), String.valueOf(bean.getNO2FZS()), String.valueOf(bean.getKLWXY10XSPJND()),
				String.valueOf(bean.getKLWXY10HDPJFZS()), String.valueOf(bean.getCOND()), String.valueOf(bean.getCOFZS()),
				String.valueOf(bean.getO3XSND()), String.valueOf(bean.getO3XSFZS()), String.valueOf(bean.getKLWXY25ND()),
				String.valueOf(bean.getKLWXY25HDFZS()), String.valueOf(bean.getKLWXY25HDND()), String.valueOf(bean.getSYWRW()),
				String.valueOf(bean.getKQZLZSJB()), String.valueOf(bean.getKQZLLB()), String.valueOf(bean.getAQI()),
				String.valueOf(bean.getJCSJ()) });
		}catch(Exception e)
		{
			
		}
	}
	
	public void removeAllPort() {

		String sql="delete from sz_cityinfo";
		db.execSQL(sql);
		
	}
	
	public void updateDataTo(PortAQI bean) {
		try{
			// The numbered parameter ?1 is bound once and used both to set JCDWMC and in the where
			// clause, so the row is matched by the bean's own station name.
			String sql="UPDATE  sz_cityinfo set JCDWMC=?1,JD=?2,WD=?3,SO2ND=?4,SO2FZS=?5,NO2ND=?6,NO2FZS=?7,KLWXY10XSPJND=?8,"
					+ "KLWXY10HDPJFZS=?9,COND=?10,COFZS=?11,O3XSND=?12,O3XSFZS=?13,KLWXY25ND=?14,KLWXY25HDFZS=?15,"
					+ "KLWXY25HDND=?16,SYWRW=?17,KQZLZSJB=?18,KQZLLB=?19,AQI=?20,JCSJ=?21 where JCDWMC=?1";
		db.execSQL(sql, new Object[] { String.valueOf(bean.getJCDWMC()), String.valueOf(bean.getJD()),
				String.valueOf(bean.getWD()), String.valueOf(bean.getSO2ND()), String.valueOf(bean.getSO2FZS()),
				String.valueOf(bean.getNO2ND()), String.valueOf(bean.getNO2FZS()), String.valueOf(bean.getKLWXY10XSPJND()),
				String.valueOf(bean.getKLWXY10HDPJFZS()), String.valueOf(bean.getCOND()), String.valueOf(bean.getCOFZS()),
				String.valueOf(bean.getO3XSND()), String.valueOf(bean.getO3XSFZS()), String.valueOf(bean.getKLWXY25ND()),
				String.valueOf(bean.getKLWXY25HDFZS()), String.valueOf(bean.getKLWXY25HDND()), String.valueOf(bean.getSYWRW()),
				String.valueOf(bean.getKQZLZSJB()), String.valueOf(bean.getKQZLLB()), String.valueOf(bean.getAQI()),
				String.valueOf(bean.getJCSJ()) });
		}catch(Exception e)
		{
			
		}
	}
	
	public void addDataToDay(DayAQI bean) {
		try{
			// Positional insert of 10 values in the column order read by queryDayAQIByPortName;
			// failures are swallowed.
			String sql="insert into sz_dayinfo values(?,?,?,?,?,?,?,?,?,?)";
		
		db.execSQL(sql, new Object[] { String.valueOf(bean.getJCDWMC()), String.valueOf(bean.getJCSJ()),
				String.valueOf(bean.getAQI()), String.valueOf(bean.getKLWXY25ND()), String.valueOf(bean.getKLWXY10XSPJND()),
				String.valueOf(bean.getSO2ND()), String.valueOf(bean.getNO2ND()), String.valueOf(bean.getCOND()),
				String.valueOf(bean.getO3XSND()), String.valueOf(bean.getO3BXSHDPJ()) });
		}catch(Exception e)
		{
			
		}
	}
	
	
	/** 向数据中插入初始数据 **/
	private static void addData(CityPosition bean) {
		// The name is quoted inside the SQL text while the four numeric fields are written
		// unquoted.
		String sql = "insert into sz_citytab values('" + bean.getName() + "',"
				+ bean.getImgId() + "," + bean.getFlag() + ","
				+ bean.getPortId() + "," +bean.getAllsitesign()+ ")";
		db.execSQL(sql);

	}

	/** 清空城市表并插入初始站点数据 **/
	public static void processData(Context context) {
		// Removes every station row first, so calling this again does not duplicate stations and
		// resets every flag to 0.
		db.execSQL("DELETE FROM sz_citytab");
		// Port ids run from 10 to 190 in steps of 10; the 11 stations up to here have allsitesign
		// 1 and are the ones selectAll returns.
		addData(new CityPosition("荔园", R.drawable.city1, 0, 10, 1));
		addData(new CityPosition("洪湖", R.drawable.city2, 0, 20, 1));
		addData(new CityPosition("华侨城", R.drawable.city3, 0, 30, 1));
		addData(new CityPosition("南油", R.drawable.city4, 0, 40, 1));
		addData(new CityPosition("盐田", R.drawable.city5, 0, 50, 1));
		addData(new CityPosition("龙岗", R.drawable.city6, 0, 60, 1));
		addData(new CityPosition("西乡", R.drawable.city7, 0, 70, 1));
		addData(new CityPosition("梅沙", R.drawable.city8, 0, 80, 1));
		addData(new CityPosition("葵涌", R.drawable.city9, 0, 90, 1));
		addData(new CityPosition("观澜", R.drawable.city10, 0, 100, 1));
		addData(new CityPosition("南澳", R.drawable.city11, 0, 110, 1));
		// The remaining 8 stations reuse one image and have allsitesign 0, so selectAll leaves
		// them out.
		addData(new CityPosition("沙井", R.drawable.city11, 0, 120, 0));
		addData(new CityPosition("松岗", R.drawable.city11, 0, 130, 0));
		addData(new CityPosition("福永", R.drawable.city11, 0, 140, 0));
		addData(new CityPosition("龙华", R.drawable.city11, 0, 150, 0));
		addData(new CityPosition("光明", R.drawable.city11, 0, 160, 0));
		addData(new CityPosition("横岗", R.drawable.city11, 0, 170, 0));
		addData(new CityPosition("坪山", R.drawable.city11, 0, 180, 0));
		addData(new CityPosition("下陂", R.drawable.city11, 0, 190, 0));
	}
}
