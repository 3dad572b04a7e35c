/*
 * Backs a swipeable pager with one fragment per monitored city. The three-argument constructor
 * builds every fragment up front and stores them in a map keyed by page title. Index 0 gets an
 * SsCurrentFirstFragment under the fixed key "我的位置", and each later index gets an
 * SsCurrentOthersFragment keyed by its city name. getItem and getPageTitle rebuild the same key
 * from the position to find the page. refreshDataSource tells each fragment whether it lies within
 * three pages of the current one.
 */
package com.fenrito.mobile.shenzhen.aqt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.fragment.BaseFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.SsCurrentFirstFragment;
import com.fenrito.mobile.shenzhen.aqt.fragment.SsCurrentOthersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面 监测城市列表 适配器
 */
public  class AQIMainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied; its order sets page order and getCount returns its size.
	 */
	private ArrayList<CityPosition> arr_cityList = null;

	/**
	 * 页面缓存，键为城市名（第一页为“我的位置”）
	 */
	private Map<String, BaseFragment> map = null;


	public AQIMainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public AQIMainPagerAdapter(final FragmentManager fm,
			final ArrayList<CityPosition> _arr_cityList,
			final PositionAdapter adapter) {
		super(fm);
		arr_cityList = _arr_cityList;

		if (null == map) {
			map = new HashMap<String, BaseFragment>();

			// Two cities with the same name share one key, so the later fragment replaces the
			// earlier one and getItem returns it for both positions.
			for (int i = 0; i < arr_cityList.size(); i++) {
				if (i == 0) {
					SsCurrentFirstFragment fragment = new SsCurrentFirstFragment();
					fragment.setZhandian(arr_cityList.get(i));
					fragment.setAdapter(adapter);
					map.put("我的位置", fragment);
				} else {
					SsCurrentOthersFragment fragment = new SsCurrentOthersFragment();
					fragment.setZhandian(arr_cityList.get(i));
					fragment.setAdapter(adapter);
					map.put(arr_cityList.get(i).getName(), fragment);
				}
			}
		}
	}

	/**
	 * 刷新数据当前获取数据源<br>
	 * 与当前下标相差小于 4 的页面传入 true，其他页面传入 false<br>
	 * @param currentPage  当前页下标
	 */
	public void refreshDataSource(final int currentPage) {

			try {
				for (int i = 0; i < arr_cityList.size(); i++) {
					// With currentPage 5, pages 2 to 8 are less than 4 away and get true; on a
					// 10-city list, pages 0, 1 and 9 get false.
					if (Math.abs(currentPage - i) < 4) {
						if (i == 0) {
							map.get("我的位置").refreshData(true);
						} else {
							map.get(arr_cityList.get(i).getName()).refreshData(true);
						}
					} else {
						if (i == 0) {
							map.get("我的位置").refreshData(false);
						} else {
							map.get(arr_cityList.get(i).getName()).refreshData(false);
						}
					}
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = "";
		try {
			if (position == 0) {
				title = "我的位置";
			}else{
				title = arr_cityList.get(position).getName();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	@Override
	public Fragment getItem(int position) {
		String key = "";
		if (position == 0) {
			key = "我的位置";
		}else{
			key = arr_cityList.get(position).getName();
		}
		// A position whose name has no entry in the map yields null.
		return map.get(key);
	}

	@Override
	public int getCount() {
		return arr_cityList.size();
	}


	public void refreshData() {

	}

}
