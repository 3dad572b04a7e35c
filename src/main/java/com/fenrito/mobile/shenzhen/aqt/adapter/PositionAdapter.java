/*
 * Shows a non-clickable list of HotCityBean rows, each with the city name, PM2.5 and AQI.
 * refreshListDataSource swaps the whole list and notifies the view. Row padding depends on the
 * screenHeight given to the constructor. Rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.fenrito.mobile.shenzhen.aqt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 污染监测排名适配器
 *
 */
public class PositionAdapter extends BaseAdapter {
	private class ViewHolder {
		TextView city;
		TextView pm;
		TextView aqi;
		TextView xs1;
		TextView xs2;
		LinearLayout position_layout;
	}

	/**
	 * The constructor replaces this empty list with its argument, so a null argument leaves list
	 * null and getCount returns 0.
	 */
	List<HotCityBean> list = new ArrayList<HotCityBean>();

	LayoutInflater layoutInflater;

	//屏幕高度
	int screenHeight;

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * The caller's list is held, not copied, so later changes to it appear after the next notify.
	 */
	public void refreshListDataSource(List<HotCityBean> hotList) {
		this.list = hotList;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewhoder = null;
		if (convertView == null) {
			viewhoder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_positon_item,
					null);
			viewhoder.city = (TextView) convertView
					.findViewById(R.id.postion_tv1);
			viewhoder.pm = (TextView) convertView.findViewById(R.id.postion_tv2);
			viewhoder.aqi = (TextView) convertView
					.findViewById(R.id.postion_tv3);
			viewhoder.xs1 = (TextView) convertView.findViewById(R.id.xs1);
			viewhoder.xs2 = (TextView) convertView.findViewById(R.id.xs2);
			viewhoder.position_layout = (LinearLayout) convertView.findViewById(R.id.position_layout);
			convertView.setTag(viewhoder);
		} else {
			viewhoder = (ViewHolder) convertView.getTag();
		}

		if (list.size() > 0 && viewhoder != null) {
			HotCityBean bean = list.get(position);
			// Heights of 800 or less get the tight 1px padding; the threshold is the value passed
			// as screenHeight to the constructor.
			if(screenHeight<=800){
			    viewhoder.position_layout.setPadding(1, 1, 1, 1);
			}else{
				viewhoder.position_layout.setPadding(5, 5, 5, 5);
			}
			// A null bean still gets its padding set, but the texts keep whatever a recycled row
			// last showed.
			if (bean != null) {
				viewhoder.city.setText(bean.getArea());
				// Labels are joined here: PM2.5 "35" shows as ":35" and AQI "85" as "AQI:85".
				viewhoder.pm.setText(":" + bean.getPm2_5());
				viewhoder.aqi.setText("AQI:" + bean.getAqi());
			}

		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public int getCount() {

		return list == null ? 0 : list.size();

	}
	/**
	 * 构造函数
	 * @param list
	 * @param context
	 */
	public PositionAdapter(List<HotCityBean> list, Context context,int screenHeight) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.screenHeight = screenHeight;
	}

}
