/*
 * Static helpers for an air-quality app: a network check, view measuring, number and date tests,
 * distance, screenshots, AQI colours, a version-change flag and an individual-AQI calculator. The
 * calculator is layered. SzKqzl reads six pollutant concentrations from a PortAQI, and getIaqi
 * turns each into an index by linear interpolation. getIaqi gets the segment ends from getBP_Aqi,
 * which walks the breakpoint tables below against IAQI.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.shenzhen.aqt.AQTApplication;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommUtils {
	
	  /**
	   * Concentration breakpoints, one table per pollutant; entry i pairs with IAQI[i], and a
	   * reading in (table[i], table[i+1]] lies in segment i, so each table must keep the same
	   * length as IAQI.
	   */
	  static int[] SO2ND = {0,50,150,475,800,1600,2100,2620};
	   
	  static int[] NO2ND = {0,40,80,180,280,565,750,940};
	   
	  static int[] PM10ND = {0,50,150,250,350,420,500,600};
	   
	  static int[] COND = {0,2,4,14,24,36,48,60};
	   
	  /**
	   * The repeated 800s make the last two O3 segments empty, so readings above 800 fall to the
	   * final-row fallback in getBP_Aqi.
	   */
	  static int[] O3ND = {0,100,160,215,265,800,800,800};
	   
	  static int[] PM25ND = {0,35,75,115,150,250,350,500};
	   
	  static int[] IAQI = {0,50,100,150,200,300,400,500};
	  /**
	   * Sphere radius in metres used by GetDistance, equal to the WGS-84 equatorial radius.
	   */
	  private static final double EARTH_RADIUS = 6378137.0;  
	/**
	 * 判断手机是否有网络
	 */
	public static boolean isNetConnect() {
		// Stays false when there is no ConnectivityManager, no active network, the network is not
		// available, or the lookup throws.
		boolean netSataus = false;

		ConnectivityManager connManager = (ConnectivityManager) AQTApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connManager == null) {
			System.out.println("网络异常");
			return netSataus;
		}

		try {
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo(); // 获取网络的连接情况
			if (networkinfo == null
					|| !networkinfo.isAvailable()) {
				System.out.println("网络异常");
				return netSataus;
			} else {
				netSataus = true;
			}
		} catch (Exception e) {
		}
		return netSataus;
	}

	/**
	 * Measures a view that has not been laid out yet, so its measured size can be read afterwards;
	 * missing layout params default to MATCH_PARENT width and WRAP_CONTENT height.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 has UNSPECIFIED mode, so only a fixed non-negative width yields an
		// EXACTLY spec.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is enforced exactly; 0, MATCH_PARENT and WRAP_CONTENT all let
		// the view take its natural height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 添加界面切换淡入淡出的动画
	 */
	public static void addFadeInOut(Context context) {
		((Activity) context).overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 判断是否为数字
	 */
	public static boolean isNumber(String value) {
		// Accepts an optional sign followed either by digits with an optional fraction or by a
		// bare fraction: "-12", "3.5" and "+.5" match, while "1.", "1e3" and "" do not.
		String regex = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";
		return value.matches(regex);
	}
	
	public static boolean isSameDay(long oneTime, long anotherTime) {    
        // Formats both instants as calendar dates in the device's default time zone, so two times
        // match when they fall on the same local day.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");    
        String oneStr = sf.format(new Date(oneTime));    
        String anotherStr = sf.format(new Date(anotherTime));    
        if (oneStr.equals(anotherStr)) {    
            return true;    
        } else {    
            return false;    
        }    
    }
	//比如我们要计算P1(lng1,lat1);P2(lng2,lat2)则先将经纬度换为弧度如下：
	//         radlat1=lat1*PI/180.0;
	//         radlat2=lat2*PI/180.0;
	//         radlng1=lng1*PI/180.0;
	//         radlng2=lng2*PI/180.0;
	//通过迭代计算P1和P2的球面距离：d=2*arcsin(sqrt(pow(sin((radlat1-radlat2)/2),2)+cos(radlat1)*cos(radlat2)*pow(sin((radlng1-radlng2)/2),2)));
	/** 
     * 计算两点之间的直线距离 
     *  
     * @return 米 
     */  
	public static double GetDistance(double lng_a,double lat_a,double lng_b,double lat_b)
	{
			// Haversine formula with longitude first; for two equator points one degree of
			// longitude apart, s = 2·asin(sin(π/360)) = π/180 rad, which times EARTH_RADIUS gives
			// about 111319.49 m, kept to four decimals below.
			double radLat1 = (lat_a*Math.PI / 180.0);
			double radLat2 = (lat_b*Math.PI / 180.0);
			double a = radLat1-radLat2;
			double b = (lng_a - lng_b) * Math.PI / 180.0;
			double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
			s = s*EARTH_RADIUS;
			s = Math.round(s * 10000) / 10000.0;	
			return s;
	}
	public static String takeScreenShot(View view) {  
        // 设置是否可以进行绘图缓存  
        view.setDrawingCacheEnabled(false);  
        // 如果绘图缓存无法，强制构建绘图缓存  
        view.buildDrawingCache();  
        // 返回这个缓存视图  
        Bitmap bitmap = view.getDrawingCache();  
        String path = null;
        // Returns null when the drawing cache yields no bitmap; otherwise the PNG goes to the
        // aajieping folder of external storage, named by the current time in milliseconds.
        if (bitmap != null) {
            try {  
                path = Environment.getExternalStorageDirectory()+"/aajieping" + File.separator
                        + System.currentTimeMillis() + ".png";
                File file = new File(Environment.getExternalStorageDirectory()+"/aajieping");
                if(!file.exists()){
                	file.mkdirs();
                }
                System.out.println(path);
                FileOutputStream fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
            }  
        }  
        return path;  
    }
	
	/**
	 * Linear interpolation inside the segment containing wrwND: for PM25 at 100 the segment is
	 * (75,115] with indexes 100 and 150, so 100 + 50/40 × 25 = 131.25, truncated to 131.
	 */
	public static int getIaqi(int wrwND,String wrw){
		//计算最小的BP和AQI
		String lo_bp_aqi = getBP_Aqi(wrwND,wrw,"LO");
		//计算最大的BP和AQI
		String hi_bp_aqi = getBP_Aqi(wrwND,wrw,"HI");
		int aqi_fenzi = Integer.parseInt(hi_bp_aqi.split(",")[1])-Integer.parseInt(lo_bp_aqi.split(",")[1]);
		int bp_fenmu = Integer.parseInt(hi_bp_aqi.split(",")[0])-Integer.parseInt(lo_bp_aqi.split(",")[0]);
		// When both calls return the same fallback row, the divisor is 0, the quotient is NaN and
		// the cast yields 0; this happens for readings of 0 or less and for readings above the
		// table's top.
		double shang = aqi_fenzi*1.0/bp_fenmu*1.0;
		double ji = shang*(wrwND-Integer.parseInt(lo_bp_aqi.split(",")[0]));
		return (int) (Integer.parseInt(lo_bp_aqi.split(",")[1])+ji);
	}
	
	/**
	 * Returns "breakpoint,index" for the high end of CP's segment when sign is "HI", else the low
	 * end. Segments are open at the low end, so a reading equal to a breakpoint belongs to the
	 * segment ending there. An unrecognised pollutant name returns an empty string.
	 */
	public static String getBP_Aqi(int CP,String wrw,String sign){
		String bp_aqi = "";
		if("SO2".equals(wrw)){
			for (int i = 0; i < SO2ND.length; i++) {
				// When CP lies in none of the seven segments, the loop reaches the last index and
				// returns this row for both "HI" and "LO".
				if (i >= SO2ND.length - 1) {
					bp_aqi = SO2ND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > SO2ND[i] && CP<=SO2ND[i + 1]) {
						//最大最小两个值中取最大的
						if("HI".equals(sign)){
							bp_aqi = SO2ND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = SO2ND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}else if("NO2".equals(wrw)){
			for (int i = 0; i < NO2ND.length; i++) {
				if (i >= NO2ND.length - 1) {
					bp_aqi = NO2ND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > NO2ND[i] && CP<=NO2ND[i + 1]) {
						if("HI".equals(sign)){
							bp_aqi = NO2ND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = NO2ND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}else if("PM10".equals(wrw)){
			for (int i = 0; i < PM10ND.length; i++) {
				if (i >= PM10ND.length - 1) {
					bp_aqi = PM10ND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > PM10ND[i] && CP<=PM10ND[i + 1]) {
						if("HI".equals(sign)){
							bp_aqi = PM10ND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = PM10ND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}else if("CO".equals(wrw)){
			for (int i = 0; i < COND.length; i++) {
				if (i >= COND.length - 1) {
					bp_aqi = COND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > COND[i] && CP<=COND[i + 1]) {
						if("HI".equals(sign)){
							bp_aqi = COND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = COND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}else if("O3".equals(wrw)){
			for (int i = 0; i < O3ND.length; i++) {
				if (i >= O3ND.length - 1) {
					bp_aqi = O3ND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > O3ND[i] && CP<=O3ND[i + 1]) {
						if("HI".equals(sign)){
							bp_aqi = O3ND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = O3ND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}else if("PM25".equals(wrw)){
			for (int i = 0; i < PM25ND.length; i++) {
				if (i >= PM25ND.length - 1) {
					bp_aqi = PM25ND[i] + "," + IAQI[i];
					return bp_aqi;
				} else {
					if (CP > PM25ND[i] && CP<=PM25ND[i + 1]) {
						if("HI".equals(sign)){
							bp_aqi = PM25ND[i + 1] + "," + IAQI[i + 1];
							return bp_aqi;
						}else{
							bp_aqi = PM25ND[i] + "," + IAQI[i];
							return bp_aqi;
						}
					}
				}
			}
		}
		return bp_aqi;
	}
	
	/**
	 * Maps an integer AQI string to its band colour; non-integer text such as "45.5" and negative
	 * values keep -1, which as an ARGB int equals Color.WHITE.
	 */
	public static int compareAQI_(String aqivalue) {
		int aqiColor = -1;
		try {
			int aqi = Integer.parseInt(aqivalue);
			if (aqi >= 0 && aqi <= 50) {
				aqiColor = Color.GREEN;
			} else if (aqi >= 51 && aqi <= 100) {
				aqiColor = Color.argb(255, 255, 255, 17);
			} else if (aqi >= 101 && aqi <= 150) {
				aqiColor = Color.argb(255, 255, 168, 24);
			} else if (aqi >= 151 && aqi <= 200) {
				aqiColor = Color.RED;
			} else if (aqi >= 201 && aqi <= 300) {
				aqiColor = Color.argb(255, 128, 0, 128);
			} else if (aqi > 300) {
				aqiColor = Color.argb(255, 99, 16, 16);
			}
		} catch (Exception e) {
		}
		return aqiColor;
	}
	/**
	 * 根据 VERSION_CODE 判断是否要清空数据库
	 */
	public static boolean needClearDatabase(Context mContext){
		// Returns true once per upgrade: when the stored COMMIT_VERSION (1 if never stored) is
		// below the installed versionCode, the new code is saved, so later calls return false
		// until versionCode rises again.
		boolean clearDatabase = false;
		try {
			SharedPreferences settings = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
			int comitVersion = settings.getInt("COMMIT_VERSION", 1);  
			int currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if(comitVersion<currentVersion){
				clearDatabase = true;
				// commit() writes synchronously, so the new version is on disk when this method
				// returns.
				settings.edit().putInt("COMMIT_VERSION", currentVersion).commit();  
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return clearDatabase;
	}
	/**
	 * Returns the map key of the pollutant with the highest IAQI, or an empty string when every
	 * IAQI is 0 or any concentration fails to parse as an integer.
	 */
	public static String SzKqzl(PortAQI result){
		String Szsywrw = "";
		try {
		//市AQI
		//计算SO2的IAQI
		int SO2aqi = CommUtils.getIaqi(Integer.parseInt(result.getSO2ND()),"SO2"); 
		//计算NO2的IAQI
		int NO2aqi = CommUtils.getIaqi(Integer.parseInt(result.getNO2ND()),"NO2");
		//计算PM10的IAQI
		int PM10aqi = CommUtils.getIaqi(Integer.parseInt(result.getKLWXY10XSPJND()),"PM10");
		//计算CO的IAQI
		int COaqi = CommUtils.getIaqi(Integer.parseInt(result.getCOND()),"CO");
		//计算O3的IAQI
		int O3aqi = CommUtils.getIaqi(Integer.parseInt(result.getO3XSND()),"O3");
		//计算PM25的IAQI
		int PM25aqi = CommUtils.getIaqi(Integer.parseInt(result.getKLWXY25ND()),"PM25");
		//比较SO2、NO2、PM10、CO、O3和PM25的IAQI，选择最大值为AQI
		Map<String,Integer> aqiMap = new HashMap<String,Integer>();
		// The keys are the labels returned: Chinese names for SO2, NO2, CO and O3, plus "PM10" and
		// "PM25".
		aqiMap.put("二氧化硫", SO2aqi);
		aqiMap.put("二氧化氮", NO2aqi);
		aqiMap.put("PM10", PM10aqi);
		aqiMap.put("一氧化碳", COaqi);
		aqiMap.put("臭氧", O3aqi);
		aqiMap.put("PM25", PM25aqi);
		Iterator<String> it = aqiMap.keySet().iterator();
		String name = "";
		int compare = 0;
		while (it.hasNext()) {
		    name = it.next();
		    // Strict > with a start of 0 means a tie keeps whichever key the HashMap yields first,
		    // and that order is not fixed by insertion.
		    if(aqiMap.get(name)>compare){
		    	compare = aqiMap.get(name);
		    	Szsywrw = name;
		    }
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Szsywrw;
	}
}
