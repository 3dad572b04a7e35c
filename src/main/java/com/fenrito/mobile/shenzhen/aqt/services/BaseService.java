/*
 * Android service that finds the monitoring station nearest the device. onCreate starts the Baidu
 * location client, asking for bd09ll coordinates every 5 s. The first non-null location callback
 * stores latitude and longitude, stops the client and starts doTask on a new thread. doTask loads
 * stations from DBUtil or from JsonUtil, depending on the "isfirst" preference. It computes each
 * station's distance and stores the first entry after sorting in the static theCurrentPort, which
 * other code reads through getTheCurrentPort. The coordinate fields are written on the callback
 * thread and read by the worker thread.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrito.mobile.shenzhen.aqt.bean.CurrentPort;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseService extends Service {
    /**
     * Static, so the result outlives the service instance and is shared by every caller of the
     * static getter and setter. It stays null until a doTask run succeeds.
     */
    static CurrentPort theCurrentPort = null;//存放距离用户最近的监测点。
    DBUtil dbutil = null;
    JsonUtil jsonutil = null;
    public LocationClient mLocationClient = null;//百度定位
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption option = null;
    /**
     * Both coordinates start at 0.0 and are overwritten by onReceiveLocation or onReceivePoi.
     * doTask uses whatever values they hold when it runs.
     */
    private double latitude = 0.0D;//纬度
    private double longitude = 0.0D;//经度

    /**
     * Binding is not supported: returning null means clients can only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // 定位回调会立即开始计算，先准备好数据访问
        dbutil = new DBUtil();
        jsonutil = new JsonUtil();
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Request interval in milliseconds. Only the first fix triggers work, since
        // onReceiveLocation stops the client.
        option.setScanSpan(5000);
        option.disableCache(true);
        // 设置需要POI结果，获取周边POI信息
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        System.out.println("service oncreate ..........");
        super.onCreate();
    }


    /**
     * 开启线程 通过经纬度计算距离当前位置最近的监测点
     */
    private void doTask() {
        new Thread() {
            public void run() {
                try {
                    // The "isfirst" value picks the source. Exactly the string "false" selects the
                    // local database; a missing value (read as "") or anything else selects
                    // JsonUtil.
                    SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
                    String isfirst = settings.getString("isfirst", "");
                    if ("false".equals(isfirst)) {
                        List<PortAQI> portList = dbutil.queryAllPort();
                        List<CurrentPort> currentPortList = new ArrayList<CurrentPort>();//计算距离后的监测站
                        if (portList.size() > 0) {
                            for (int i = 0; i < portList.size(); i++) {
                                PortAQI bean = portList.get(i);
                                // Stations whose JD or WD is not numeric are skipped, so the list
                                // can end up shorter than portList, or empty.
                                if (CommUtils.isNumber(bean.getJD()) && CommUtils.isNumber(bean.getWD())) {
                                    // Passes the device longitude and latitude, then the station's
                                    // JD and WD in the same positions, so JD is treated as
                                    // longitude and WD as latitude.
                                    double distance = CommUtils.GetDistance(longitude, latitude,
                                            Double.parseDouble(bean.getJD()), Double.parseDouble(bean.getWD()));
                                    currentPortList.add(new CurrentPort(bean.getJCDWMC(),
                                            distance));
                                }
                            }
                            // Sorts with CurrentPort's own ordering and takes element 0 as the
                            // nearest station.
                            Collections.sort(currentPortList);//排序取出距离最近的监测点
                            // If every station was skipped, get(0) on the empty list throws
                            // IndexOutOfBoundsException. The outer catch prints it and
                            // theCurrentPort stays unchanged.
                            theCurrentPort = (currentPortList.get(0) == null) ? null : currentPortList.get(0);
                        }
                    } else {
                        // Same computation as the branch above, but the stations come from
                        // JsonUtil instead of DBUtil.
                        List<PortAQI> portList = jsonutil.seletAllPort();
                        List<CurrentPort> currentPortList = new ArrayList<CurrentPort>();//计算距离后的监测站
                        if (portList.size() > 0) {
                            for (int i = 0; i < portList.size(); i++) {
                                PortAQI bean = portList.get(i);
                                if (CommUtils.isNumber(bean.getJD()) && CommUtils.isNumber(bean.getWD())) {
                                    double distance = CommUtils.GetDistance(longitude, latitude,
                                            Double.parseDouble(bean.getJD()), Double.parseDouble(bean.getWD()));
                                    currentPortList.add(new CurrentPort(bean.getJCDWMC(),
                                            distance));
                                }
                            }
                            Collections.sort(currentPortList);//排序取出距离最近的监测点
                            theCurrentPort = (currentPortList.get(0) == null) ? null : currentPortList.get(0);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including parse errors or an empty list, is only printed. The
                    // thread ends and no retry is scheduled.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Only a non-null fix is used. Stopping the client before doTask means the computation
         * normally runs once per service creation.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mLocationClient.stop();
                doTask();
            }
        }

        /**
         * Updates the coordinates only; it neither stops the client nor runs doTask.
         */
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation != null) {
                latitude = poiLocation.getLatitude();
                longitude = poiLocation.getLongitude();
            }
        }
    }

    public static CurrentPort getTheCurrentPort() {
        return theCurrentPort;
    }

    public static void setTheCurrentPort(CurrentPort theCurrentPort) {
        BaseService.theCurrentPort = theCurrentPort;
    }

    @Override
    public void onDestroy() {
        // Stops location updates even when no fix arrived before the service is destroyed.
        mLocationClient.stop();
        super.onDestroy();
    }
}
