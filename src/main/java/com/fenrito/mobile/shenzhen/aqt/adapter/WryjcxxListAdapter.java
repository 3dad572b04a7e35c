/*
 * Shows each map of a list as a two-line row holding its "first" and "second" values. Rows are
 * recycled through a ViewHolder kept in the view tag. refreshData replaces or clears the list and
 * notifies the view.
 */
package com.fenrito.mobile.shenzhen.aqt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;

import java.util.List;
import java.util.Map;

public class WryjcxxListAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	List<Map<String, Object>> dataSoure;

	private LayoutInflater mInflater;

	public WryjcxxListAdapter(Context context, List<Map<String, Object>> data) {
		this.dataSoure = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null; the constructor stores its argument with no check.
		return dataSoure.size();
	}

	@Override
	public Object getItem(int position) {
		
		return dataSoure.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wfc_jcxx_son_list_item,null);
			holder.firstTextView = (TextView) convertView.findViewById(R.id.tv_first);
			holder.secondTextView = (TextView) convertView.findViewById(R.id.tv_second);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both keys must map to non-null values, since toString is called directly; an Integer 12
		// shows as "12".
		holder.firstTextView.setText(dataSoure.get(position).get("first").toString());
		holder.secondTextView.setText(dataSoure.get(position).get("second").toString());
		return convertView;
	}

	public void refreshData(List<Map<String, Object>> data) {
		if(null==data){
			// Clearing works on the list passed in earlier, so the caller's own list is emptied as
			// well.
			dataSoure.clear();
			notifyDataSetChanged();
		}else{
			// Swapping the list notifies the view, as clearing does.
			dataSoure=data;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView firstTextView;
		TextView secondTextView;

	}
}
