/*
 * Shows air-quality monitoring stations as a list and as AQI-coloured markers on a Baidu map,
 * together with the device's own position. onCreateView inflates the layout once and runs
 * initView, initData and bindEvent in that order, and initData starts KQZLListTask. When that task
 * finishes, it fills kqzlList with at most 11 ports, builds markers with initMarkerOverlay and
 * paints them with processOverlay. The spinner sets mCurKQZLType, which picks the pollutant
 * columns the list adapter shows. Tapping a row or marker stores the station name in curJcdmc and
 * shows a popup, and tapping that popup opens KQZLHistoryActivity for the station.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.ui.KQZLHistoryActivity;
import com.fenrito.mobile.shenzhen.utils.BMapUtil;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气质量查询界面
 */
public class AQIMapFragment extends BaseFragment {
	/**
	 * Pollutant chosen in the spinner; the adapter's switch uses it to pick which concentration
	 * and index getters fill each row.
	 */
	private enum E_KQZL_TYPE {
		PM2d5, 
		PM10, 
		SO2, 
		NO2, 
		CO, 
		O3_1H
	}
	
	private Button btn_back;
	private TextView title;
	private Button btnKqzlbzsm;
	private Spinner spKqzlType;
	private ArrayAdapter<CharSequence> spAdapter;
	private TextView tvListEmpty;
	
	private boolean complete = false;
	
	ListView listView;
	KQZLAdapter adapter;
	
	private List<PortAQI> kqzlList = new ArrayList<PortAQI>();
	private E_KQZL_TYPE mCurKQZLType;
	KQZLListTask listTask;
	
	MapView mMapView;
	private TextView tv_address;
	private LinearLayout linear_pop_kqzl;
	private TextView tv_pop_kqzl_address;
	private MapController mMapController = null;
    private PopupOverlay pop = null;
    /**
     * Vertical offset for station popups; it starts at 12 and is replaced by the measured height
     * of the first marker view once markers are built.
     */
    private int popMargin = 12;
	LocationClient mLocClient;
	LocationData locData = null;
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationListenner myListener = new MyLocationListenner();
	KQZLOverlay mOverlay;
	LocationOverlay myLocationOverlay = null;
	/**
	 * Anchor for the "my location" popup; it starts from LocationData's default coordinates and is
	 * replaced on every location fix.
	 */
	GeoPoint myAddrGp = null;
	/**
	 * Index into kqzlList of the station last tapped, whether from the list or from a marker.
	 */
	private int currentIndex = -1;
	
	JsonUtil jsonutil = null;
	DBUtil dbUtil = null;
	
	private String curJcdmc;
	
	/**
	 * These three lists run in parallel, so index i in each describes the same map marker.
	 */
	List<TextView> tvMarkerList = new ArrayList<TextView>();
	List<OverlayItem> overlayItmeList = new ArrayList<OverlayItem>();
	List<Integer> markerPortIndex = new ArrayList<Integer>();//每个标注对应的kqzlList位置
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in mView, so when the fragment builds its view again the
		// setup steps are not repeated.
		if (null == mView)
		{
			mView = inflater.inflate(R.layout.activity_kqzllist, container, false);
			initView();
			initData();
			bindEvent();
		}
		
		// A cached view may still be attached to its previous container, and Android throws if a
		// view with a parent is added to another one, so it is detached first.
		ViewGroup parent = (ViewGroup)mView.getParent();
		if (null != parent)
		{
			parent.removeView(mView);
		}
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public void initView() {
		btn_back = (Button)mView.findViewById(R.id.title_btn_back);
		title = (TextView) mView.findViewById(R.id.title_tv);
		btnKqzlbzsm = (Button) mView.findViewById(R.id.btn_kqzlbzsm);
		spKqzlType = (Spinner) mView.findViewById(R.id.sp_kqzltype);
		tvListEmpty = (TextView) mView.findViewById(R.id.tv_list_empty);
		
		listView = (ListView) mView.findViewById(R.id.list);
		listView.setEmptyView(tvListEmpty);
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		jsonutil = new JsonUtil();
		dbUtil = new DBUtil();
		// This TextView is never added to the screen; it is only rendered to a bitmap for the "my
		// location" popup.
		tv_address = (TextView)getActivity().getLayoutInflater().inflate(
				R.layout.gis_address, null).findViewById(R.id.tv_gisaddress);
		View pop_kqzl = getActivity().getLayoutInflater().inflate(R.layout.pop_kqzl, null);
		linear_pop_kqzl = (LinearLayout) pop_kqzl.findViewById(R.id.linear_pop_kqzl);
		tv_pop_kqzl_address = (TextView) pop_kqzl.findViewById(R.id.tv_pop_kqzl_address);
		//定位图标
		myLocationOverlay = new LocationOverlay(mMapView);
	}
	public void initData() {
		title.setText("空气质量监测");
		// SO2 is only the starting value; the spinner listener overwrites it as soon as it reports
		// a selection.
		mCurKQZLType = E_KQZL_TYPE.SO2;
		adapter = new KQZLAdapter();
		listView.setAdapter(adapter);
		spAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.kqzl_type, 
				R.layout.spinner_textview);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spKqzlType.setAdapter(spAdapter);
		// Without a network nothing is loaded, so the list stays empty and mOverlay stays null,
		// which the spinner listener checks for.
		if (CommUtils.isNetConnect())
		{
			listTask = new KQZLListTask();
			listTask.execute("");
		}
		else 
		{
			Toast.makeText(getActivity(), "请连接网络！", Toast.LENGTH_SHORT).show();
		}
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		//地图界面初始化缩放级别
		mMapController.setZoom(12);
		mMapView.setBuiltInZoomControls(true);
		//定位
		mLocClient = new LocationClient(getActivity());
		locData = new LocationData();
		// GeoPoint takes integer microdegrees, so degrees are multiplied by 1e6; for example,
		// latitude 22.54 becomes 22540000.
		myAddrGp = new GeoPoint((int)(locData.latitude*1e6), (int)(locData.longitude*1e6));
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll makes fixes come back in Baidu's own coordinate system, matching the map, and the
		// 1000 ms scan span requests a fix about every second.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		//开启定位
		mLocClient.start();
		
		mMapView.getOverlays().add(myLocationOverlay);
		
		// The popup is shared by station popups and the "my location" popup; which one is showing
		// is told apart only by curJcdmc.
		pop = new PopupOverlay(mMapView,new PopupClickListener() {
			
			@Override
			public void onClickedPopup(int index) {
					Intent in = new Intent(getActivity(), KQZLHistoryActivity.class);
					// curJcdmc is the station the popup shows; it is null for the "my location"
					// popup, which opens nothing.
					if (null != curJcdmc) {
						in.putExtra("jcdmc", curJcdmc);
						startActivity(in);
					} 
			}
		});
		mMapView.refresh();
	}
	public void bindEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommUtils.addFadeInOut(getActivity());
			}
		});
		// Clearing curJcdmc before showing the "my location" popup makes a tap on that popup open
		// nothing.
		myLocationOverlay.setLocationOverlayListener(new LocationOverlayListener() {
			@Override
			public boolean dispatchTap() {
				curJcdmc = null;
				tv_address.setText("我的位置");
				pop.showPopup(BMapUtil.getBitmapFromView(tv_address), 
						myAddrGp, 8);
				return true;
			}
		});
    	btnKqzlbzsm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), KQZLHistoryActivity.class);
				in.putExtra("jcdmc", "深圳市");
				startActivity(in);
			}
		});
    	spKqzlType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions 0–5 are mapped in a fixed order to pollutants, and the selected
				// label's text is overwritten with its display name.
				TextView tv = (TextView) view;
				switch (pos) {
				case 0:
					tv.setText("PM2.5");
					mCurKQZLType = E_KQZL_TYPE.PM2d5;
					break;
				case 1:
					tv.setText("PM10");
					mCurKQZLType = E_KQZL_TYPE.PM10;
					break;
				case 2:
					tv.setText("二氧化硫");
					mCurKQZLType = E_KQZL_TYPE.SO2;
					break;
				case 3:
					tv.setText("二氧化氮");
					mCurKQZLType = E_KQZL_TYPE.NO2;
					break;
				case 4:
					tv.setText("一氧化碳");
					mCurKQZLType = E_KQZL_TYPE.CO;
					break;
				case 5:
					tv.setText("臭氧一小时");
					mCurKQZLType = E_KQZL_TYPE.O3_1H;
					break;
				default:
					break;
				}
				// Rows are redrawn for the new pollutant; markers are repainted only once the load
				// task has created mOverlay.
				adapter.notifyDataSetChanged();
				if (null != mOverlay)
				{
					processOverlay();
					mMapView.refresh();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		//空气图列表点击
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public synchronized void onItemClick(AdapterView<?> parent, View 
					view, int position,long id) {
				// List rows map one-to-one onto kqzlList, because the adapter's count is
				// kqzlList's size.
				currentIndex = position;
				PortAQI kqzlBean = kqzlList.get(position);
				//将对应的空气图定位到地图中央
				try {
					// WD is passed as latitude and JD as longitude. If either fails to parse, the
					// catch skips the move and the popup, and curJcdmc keeps its previous value.
					GeoPoint gp = new GeoPoint((int)(Double.parseDouble(kqzlBean.getWD())*1e6), 
							(int)(Double.parseDouble(kqzlBean.getJD())*1e6));
					mMapController.animateTo(gp);
					curJcdmc = kqzlBean.getJCDWMC();
					tv_pop_kqzl_address.setText(curJcdmc);
					pop.showPopup(BMapUtil.getBitmapFromView(linear_pop_kqzl), gp, popMargin);
					Log.e("geshu:::", mMapView.getOverlays().size()+" ");
				} catch (Exception e) {
				}
				mMapView.refresh();
			}
		});
		complete = true;
	}
	/**
	 * 根据空气端口aqi值获取类别图标
	 */
	private int getLeiBieDrawableId(String strAqi) {
		// Text that CommUtils.isNumber rejects falls back to aq_type_bg_1. Otherwise the bands are
		// 0–50, 51–100, 101–150, 151–200 and 201–300, with anything else, negative included, in
		// the last band; for example "135" gives aq_type_bg_2. If parseInt throws, aqi stays 70,
		// which is in the 51–100 band.
		int drawableId = R.drawable.aq_type_bg_1;
		if (CommUtils.isNumber(strAqi)) {
			int aqi = 70;
			try {
				aqi = Integer.parseInt(strAqi);
			} catch (Exception e) {
			}
			if (aqi >= 0 && aqi <= 50) {//优
				drawableId = R.drawable.aq_type_bg_0;
			} else if (aqi >= 51 && aqi <= 100) {//良
				drawableId = R.drawable.aq_type_bg_1;
			} else if (aqi >= 101 && aqi <= 150) {//轻度
				drawableId = R.drawable.aq_type_bg_2;
			} else if (aqi >= 151 && aqi <= 200) {//中度
				drawableId = R.drawable.aq_type_bg_3;
			} else if (aqi >= 201 && aqi <= 300) {//重度
				drawableId = R.drawable.aq_type_bg_4;
			} else {//严重
				drawableId = R.drawable.aq_type_bg_5;
			}
		}
		return drawableId;
	}
	/**
	 * Builds the marker overlay from kqzlList. A tap on empty map hides the popup and clears
	 * curJcdmc, and a tap on a marker converts the marker position to a kqzlList index through
	 * markerPortIndex.
	 */
	private void initMarkerOverlay() {
		mOverlay = new KQZLOverlay(getResources().getDrawable(R.drawable.icon_marker), mMapView);
		mOverlay.setkQZLOverlayListener(new KQZLOverlayListener() {
			@Override
			public boolean onTap(GeoPoint point, MapView mapView) {
				pop.hidePop();
				curJcdmc = null;
				return false;
			}
			@Override
			public boolean onTap(int position) {
				currentIndex = markerPortIndex.get(position);
				PortAQI kqzlBean = kqzlList.get(currentIndex);
				try {
					GeoPoint gp = new GeoPoint((int)(Double.parseDouble(kqzlBean.getWD())*1e6), 
							(int)(Double.parseDouble(kqzlBean.getJD())*1e6));
					curJcdmc = kqzlBean.getJCDWMC();
					tv_pop_kqzl_address.setText(curJcdmc);
					pop.showPopup(BMapUtil.getBitmapFromView(linear_pop_kqzl), gp, popMargin);
				} catch (Exception e) {
				}
				return true;
			}
		});
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < kqzlList.size(); i++) {
			PortAQI kqzlBean = kqzlList.get(i);
			View view = inflater.inflate(R.layout.kqzl_marker, null);
			TextView tvMarker = (TextView) view.findViewById(R.id.tv_kqzl_marker);
			// Ports whose coordinates fail to parse get no marker, so marker positions can drift
			// from kqzlList indices; for example, if port 1 is bad, markers 0, 1 and 2 point to
			// ports 0, 2 and 3.
			try {
				GeoPoint gp = new GeoPoint((int)(Double.parseDouble(kqzlBean.getWD())*1e6), 
						(int)(Double.parseDouble(kqzlBean.getJD())*1e6));
				OverlayItem item = new OverlayItem(gp, kqzlBean.getJCDWMC(), "");
				overlayItmeList.add(item);
				tvMarkerList.add(tvMarker);
				markerPortIndex.add(i);
			} catch (Exception e) {
			}
		}
		// Popups are offset by one marker's height, measured from the first marker because the
		// markers are assumed to share a size.
		if (tvMarkerList.size() > 0) {
			TextView tv = tvMarkerList.get(0);
			CommUtils.measureView(tv);
			popMargin = tv.getMeasuredHeight();
		}
		// Items are added here without AQI bitmaps; processOverlay, called right after, removes
		// them and adds them back painted.
		mOverlay.addItem(overlayItmeList);
	}
	
	/**
	 * tvMarkerList, overlayItmeList and markerPortIndex hold only the ports whose coordinates
	 * parse; markerPortIndex gives each marker's position in kqzlList.
	 */
	private void processOverlay() {
		// All items are removed and added back so the overlay uses the freshly rendered marker
		// bitmaps. Marker text and colour always come from the AQI, whatever pollutant is
		// selected.
		mOverlay.removeAll();
		for (int i = 0; i < tvMarkerList.size(); i++) {
			PortAQI kqzlBean = kqzlList.get(markerPortIndex.get(i));
			TextView tvMarker = tvMarkerList.get(i);
			tvMarker.setBackgroundResource(getMarkerDrawableId(kqzlBean.getAQI()));
			tvMarker.setText(kqzlBean.getAQI());
			OverlayItem overlayItem = overlayItmeList.get(i);
			overlayItem.setMarker(BMapUtil.getBitmapDrawableFromView(tvMarker));
		}
		mOverlay.addItem(overlayItmeList);
	}
	
	/**
	 * 根据空气端口aqi值获取地图标注图标
	 */
	private int getMarkerDrawableId(String strAqi) {
		// Same AQI bands and fallbacks as getLeiBieDrawableId, but returning map marker drawables
		// instead of list icons.
		int drawableId = R.drawable.annotation_1;
		if (CommUtils.isNumber(strAqi)) {
			int aqi = 70;
			try {
				aqi = Integer.parseInt(strAqi);
			} catch (Exception e) {
			}
			if (aqi >= 0 && aqi <= 50) {//优
				drawableId = R.drawable.annotation_0;
			} else if (aqi >= 51 && aqi <= 100) {//良
				drawableId = R.drawable.annotation_1;
			} else if (aqi >= 101 && aqi <= 150) {//轻度
				drawableId = R.drawable.annotation_2;
			} else if (aqi >= 151 && aqi <= 200) {//中度
				drawableId = R.drawable.annotation_3;
			} else if (aqi >= 201 && aqi <= 300) {//重度
				drawableId = R.drawable.annotation_4;
			} else {//严重
				drawableId = R.drawable.annotation_5;
			}
		}
		return drawableId;
	}
	
	@Override
	public void onPause() {
		// The MapView has its own lifecycle and must be told when the fragment pauses and resumes.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// With the task cancelled, AsyncTask skips onPostExecute, so the map is not touched after
		// destroy. Location updates are stopped before the map they refresh is destroyed.
		if (null != listTask)
		{
			listTask.cancel(true);
		}
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}
	
	/**
	 * 查询空气断面数据
	 *
	 */
	class KQZLListTask extends AsyncTask<String, String, List<PortAQI>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<PortAQI> doInBackground(String... params) {
			// Runs off the main thread; the whole port table is read through DBUtil.
			return dbUtil.queryAllPort();
		}

		@Override
		protected void onPostExecute(List<PortAQI> result) {
			
			// Only the first 11 ports at most are kept, and an empty result still creates an empty
			// overlay.
			if (result.size() > 0)
			{
				kqzlList.addAll(result.subList(0, Math.min(11, result.size())));
			}
			// The order matters. processOverlay needs the overlay and parallel lists built by
			// initMarkerOverlay, and the overlay is added to the map only after its markers are
			// painted.
			initMarkerOverlay();
			processOverlay();
			mMapView.getOverlays().add(mOverlay);
			mMapView.refresh();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 空气断面数据适配器
	 *
	 */
	private class KQZLAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// getItem and getItemId below are placeholders; the click listeners read kqzlList
			// directly instead.
			return kqzlList != null?kqzlList.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				FragmentActivity activity = getActivity();
				convertView = ((LayoutInflater) activity.getSystemService(
						FragmentActivity.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.list_item_kqzl, null);
				vh.tv_jcdwmc = (TextView) convertView.findViewById(R.id.tv_jcdwmc);
				vh.iv_kqzllb = (ImageView) convertView.findViewById(R.id.iv_kqzllb);
				vh.tv_curtype_zs = (TextView) convertView.findViewById(R.id.tv_curtype_zs);
				vh.tv_curtype_nd = (TextView) convertView.findViewById(R.id.tv_curtype_nd);
				vh.tv_curtype_aqi = (TextView) convertView.findViewById(R.id.tv_curtype_aqi);
				vh.kqzl_layout = (LinearLayout) convertView.findViewById(R.id.kqzl_layout);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Even and odd rows get alternating backgrounds.
			if (position%2 ==0) {
				vh.kqzl_layout.setBackgroundResource(R.drawable.line1);
			}else{
				vh.kqzl_layout.setBackgroundResource(R.drawable.line2);
			}
			// Any exception while filling a row is swallowed, so a recycled row can keep values
			// from the row it showed before.
			try {
				PortAQI bean = kqzlList.get(position);
				vh.tv_jcdwmc.setText(bean.getJCDWMC());
				vh.iv_kqzllb.setImageResource(getLeiBieDrawableId(bean.getAQI()));
				String temp = "";
				// An empty AQI string is shown as "--".
				if (!"".equals(bean.getAQI()))
				{
					vh.tv_curtype_aqi.setText(bean.getAQI());
				}
				else
				{
					vh.tv_curtype_aqi.setText("--");
				}
				// For the selected pollutant, tv_curtype_nd gets the concentration with a unit
				// (mg/m for CO, μg/m otherwise, "--" when empty) and tv_curtype_zs gets the
				// matching index field.
				switch (mCurKQZLType) {
				case PM2d5:
					temp = bean.getKLWXY25ND();
					if (!"".equals(temp))
					{
						vh.tv_curtype_nd.setText(temp+"μg/m");
					}
					else
					{
						vh.tv_curtype_nd.setText("--μg/m");
					}
					vh.tv_curtype_zs.setText(bean.getKLWXY25HDFZS());
					break;
				case PM10:
					temp = bean.getKLWXY10XSPJND();
					if (!"".equals(temp))
					{
						vh.tv_curtype_nd.setText(temp+"μg/m");
					}
					else
					{
						vh.tv_curtype_nd.setText("--μg/m");
					}
					vh.tv_curtype_zs.setText(bean.getKLWXY10HDPJFZS());
					break;
				case SO2:
					temp = bean.getSO2ND();
					vh.tv_curtype_nd.setText(("".equals(temp) ? "--" : temp)+"μg/m");
					vh.tv_curtype_zs.setText(bean.getSO2FZS());
					break;
				case NO2:
					temp = bean.getNO2ND();
					if (!"".equals(temp))
					{
						vh.tv_curtype_nd.setText(temp+"μg/m");
					}
					else
					{
						vh.tv_curtype_nd.setText("--μg/m");
					}
					vh.tv_curtype_zs.setText(bean.getNO2FZS());
					break;
				case CO:
					if (!"".equals(bean.getCOND()))
					{
						vh.tv_curtype_nd.setText(bean.getCOND()+"mg/m");
					}
					else
					{
						vh.tv_curtype_nd.setText("--mg/m");
					}
					vh.tv_curtype_zs.setText(bean.getCOFZS());
					break;
				case O3_1H:
					temp = bean.getO3XSND();
					if (!"".equals(temp))
					{
						vh.tv_curtype_nd.setText(temp+"μg/m");
					}
					else
					{
						vh.tv_curtype_nd.setText("--μg/m");
					}
					vh.tv_curtype_zs.setText(bean.getO3XSFZS());
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	/**
	 * Keeps one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_jcdwmc;
		ImageView iv_kqzllb;
		TextView tv_curtype_zs;
		TextView tv_curtype_nd;
		TextView tv_curtype_aqi;
		LinearLayout kqzl_layout;
	}
	
	/**
	 * 百度定位监听
	 *
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Callbacks arrive about every second, and a null fix is ignored.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// Microdegrees for GeoPoint, for example 114.05 becomes 114050000.
			double la = location.getLatitude()*1e6;
			double lo = location.getLongitude()*1e6;
			
			Log.e("result::X::", locData.latitude+"");
			Log.e("result::X::", locData.longitude+"");
			
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myAddrGp = new GeoPoint((int)la, (int)lo);
			myLocationOverlay.setData(locData);
			
			// Only the first fix moves the map; later fixes update the location icon and the "my
			// location" popup anchor but leave the view where the user put it.
			if (isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				mMapController.animateTo(new GeoPoint(
						(int) la, 
						(int) lo));
			}
			isFirstLoc = false;
			mMapView.refresh();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView saves and restores its own state through the fragment's bundle.
		mMapView.onSaveInstanceState(outState);
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	
}
