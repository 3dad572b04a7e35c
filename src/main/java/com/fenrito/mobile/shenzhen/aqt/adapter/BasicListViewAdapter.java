/*
 * Fills a read-only ranking list of hot cities, one HotCityBean per row. Each row shows the
 * 1-based rank, city name, AQI, PM2.5, SO2 and PM10 values, and is coloured by the AQI band. Rows
 * are recycled through a ViewHolder kept in the view tag. isEnabled returns false, so no row
 * responds to taps.
 */
package com.fenrito.mobile.shenzhen.aqt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.utils.CommUtils;

import java.util.List;

/**
 *首页----热点城市适配器
 *
 */
public class BasicListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HotCityBean> list;
	private LayoutInflater mInflater;


	public BasicListViewAdapter(Context context, List<HotCityBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int pos) {
		return list == null ? null : list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 点击列表的item是否可响应,设置为false则不可以点击响应
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Views are looked up once per inflated row and kept in the tag; a recycled row reuses
		// them, and only the text and colours set below change.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.city_ph, null);

			holder.pm = (TextView) convertView.findViewById(R.id.city_ph_aqi);
			holder.ph_num = (TextView) convertView
					.findViewById(R.id.city_ph_num);
			holder.city = (TextView) convertView
					.findViewById(R.id.city_ph_cityname);
			holder.city_ph_pm25 = (TextView) convertView
					.findViewById(R.id.city_ph_pm25);
			holder.city_ph_oos = (TextView) convertView
					.findViewById(R.id.city_ph_oos);
			holder.city_ph_pm10 = (TextView) convertView
					.findViewById(R.id.city_ph_pm10);
			holder.city_ph_parent = (RelativeLayout) convertView
					.findViewById(R.id.city_ph_parent);
			holder.city_ph_kqzldj = (TextView) convertView
					.findViewById(R.id.city_ph_kqzldj);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HotCityBean bean = list.get(pos);
		// The expression evaluates left to right, so position 0 is first added to 1 and becomes
		// the string "1".
		String rank = pos + 1 + "";
		holder.ph_num.setText("排名：" + rank);
		holder.pm.setText(bean.getAqi());
		holder.city.setText(bean.getArea());
		holder.city_ph_pm25.setText(bean.getPm2_5());
		holder.city_ph_oos.setText(bean.getSo2());
		holder.city_ph_pm10.setText(bean.getPm10());
		// An AQI text that is not a number takes the 51-100 colours, as in RDCSActivity.compare.
		int phsqi = CommUtils.isNumber(bean.getAqi()) ? (int) Double.parseDouble(bean.getAqi()) : 70;

		// AQI "135.7" parses to 135.7 and truncates to 135, which falls in the 101-150 band and
		// gets hotcity_bg_3 and hotcity_btn_3; 50.9 truncates to 50 and stays in the first band.
		// The bands cover every int, so each call sets both backgrounds and a recycled row never
		// keeps its previous city's colour.
		if (phsqi <= 50) {

			holder.city_ph_parent.setBackgroundResource(R.drawable.hotcity_bg_1);
			holder.city_ph_kqzldj.setBackgroundResource(R.drawable.hotcity_btn_1);

		} else if (phsqi >= 51 && phsqi <= 100) {

			holder.city_ph_parent.setBackgroundResource(R.drawable.hotcity_bg_2);
			holder.city_ph_kqzldj.setBackgroundResource(R.drawable.hotcity_btn_2);

		} else if (phsqi >= 101 && phsqi <= 150) {

			holder.city_ph_parent.setBackgroundResource(R.drawable.hotcity_bg_3);
			holder.city_ph_kqzldj.setBackgroundResource(R.drawable.hotcity_btn_3);

		} else if (phsqi >= 151 && phsqi <= 200) {

			holder.city_ph_parent.setBackgroundResource(R.drawable.hotcity_bg_4);
			holder.city_ph_kqzldj.setBackgroundResource(R.drawable.hotcity_btn_4);

		} else if (phsqi >= 201) {

			holder.city_ph_parent.setBackgroundResource(R.drawable.hotcity_bg_5);
			holder.city_ph_kqzldj.setBackgroundResource(R.drawable.hotcity_btn_5);

		}

		return convertView;

	}
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView city;
		TextView pm;
		TextView zs;
		TextView ph_num;
		TextView city_ph_pm25;
		TextView city_ph_oos;
		TextView city_ph_pm10;
		TextView city_ph_kqzldj;
		private RelativeLayout city_ph_parent;
	}

}
