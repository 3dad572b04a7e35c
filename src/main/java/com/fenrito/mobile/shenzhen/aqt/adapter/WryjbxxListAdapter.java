/*
 * Renders each map in dataSoure as one row of up to eight text lines. The title line is always
 * filled. The center, third and forth lines are hidden when StringUtils.isNotEmpty rejects their
 * text. The five, sex, seven and eight lines are hidden when their key is absent. refreshData
 * swaps or clears the list and notifies the view, and rows are recycled through a ViewHolder kept
 * in the tag.
 */
package com.fenrito.mobile.shenzhen.aqt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.mobile.base.util.StringUtils;
import com.fenrito.mobile.shenzhen.aqt.R;

import java.util.List;
import java.util.Map;

/**
 * 污染源基本信息
 * 
 */
public class WryjbxxListAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	List<Map<String, Object>> dataSoure;

	private LayoutInflater mInflater;

	public WryjbxxListAdapter(final Context context, final List<Map<String, Object>> dataSource) {
		this.dataSoure = dataSource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// dataSoure must not be null; the constructor stores its argument as given.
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
			convertView = mInflater.inflate(R.layout.wfc_query_list_item, null);
			holder.firstTextView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.secondTextView = (TextView) convertView.findViewById(R.id.tv_center);
			holder.thirdTextView = (TextView) convertView.findViewById(R.id.tv_third);
			holder.forthTextView = (TextView) convertView.findViewById(R.id.tv_forth);
			holder.fiveTextView = (TextView) convertView.findViewById(R.id.tv_five);
			holder.sexTextView = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.sevenTextView = (TextView) convertView.findViewById(R.id.tv_seven);
			holder.eightTextView = (TextView) convertView.findViewById(R.id.tv_eight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row's map must hold "title" with a non-null value; a missing key gives null and
		// toString throws.
		holder.firstTextView.setText(dataSoure.get(position).get("title").toString());

		// center, third and forth must also be present, because toString runs before the emptiness
		// test. Visibility is set in both branches because the holder may come from a recycled row
		// that hid or showed the line.
		if (StringUtils.isNotEmpty(dataSoure.get(position).get("center").toString())) {
			holder.secondTextView.setVisibility(View.VISIBLE);
			holder.secondTextView.setText(dataSoure.get(position).get("center").toString());
		} else {
			holder.secondTextView.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(dataSoure.get(position).get("third").toString())) {
			holder.thirdTextView.setVisibility(View.VISIBLE);
			holder.thirdTextView.setText(dataSoure.get(position).get("third").toString());
		} else {
			holder.thirdTextView.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(dataSoure.get(position).get("forth").toString())) {
			holder.forthTextView.setVisibility(View.VISIBLE);
			holder.forthTextView.setText(dataSoure.get(position).get("forth").toString());
		} else {
			holder.forthTextView.setVisibility(View.GONE);
		}
		// Keys five to eight are optional by presence, but a present key with a null value still
		// throws on toString. A line with no text for this row is hidden again.
		if (dataSoure.get(position).containsKey("five")) {
			// A map holding "five" with an empty string still shows the line, blank, because only
			// the key's presence is tested.
			holder.fiveTextView.setVisibility(View.VISIBLE);
			holder.fiveTextView.setText(dataSoure.get(position).get("five").toString());
		} else {
			holder.fiveTextView.setVisibility(View.GONE);
		}
		if (dataSoure.get(position).containsKey("sex")) {
			holder.sexTextView.setVisibility(View.VISIBLE);
			holder.sexTextView.setText( dataSoure.get(position).get("sex").toString());
		} else {
			holder.sexTextView.setVisibility(View.GONE);
		}
		if (dataSoure.get(position).containsKey("seven")) {
			holder.sevenTextView.setVisibility(View.VISIBLE);
			holder.sevenTextView.setText( dataSoure.get(position).get("seven").toString());
		} else {
			holder.sevenTextView.setVisibility(View.GONE);
		}
		if (dataSoure.get(position).containsKey("eight")) {
			holder.eightTextView.setVisibility(View.VISIBLE);
			holder.eightTextView.setText( dataSoure.get(position).get("eight").toString());
		} else {
			holder.eightTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void refreshData(final List<Map<String, Object>>  dataSource) {
		// A null argument clears the current list in place. Since that list is the caller's own
		// object, whoever passed it in earlier sees it emptied too.
		if (null == dataSource) {
			dataSoure.clear();
			notifyDataSetChanged();
		} else {
			// The new list replaces the old one and the view is told at once.
			dataSoure = dataSource;
			notifyDataSetChanged();
		}
	}

	/**
	 * Fields match the tv_ ids found in getView one to one; sexTextView shows the "sex" key.
	 */
	static class ViewHolder {
		TextView firstTextView;// 第一排
		TextView secondTextView;// 第二排
		TextView thirdTextView;// 第三排
		TextView forthTextView;// 第四排
		TextView fiveTextView;// 第五排
		TextView sexTextView;
		TextView sevenTextView;
		TextView eightTextView;
	}
}
