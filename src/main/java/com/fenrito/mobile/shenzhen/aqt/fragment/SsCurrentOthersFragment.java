/*
 * Station page fragment. onCreateView inflates the layout, sets the station name and the forecast,
 * then calls refreshData. refreshData first fills the page from the local database and, on reload,
 * starts a StationTask that fetches the station from the server and fills the page again. A
 * refresh that arrives before the view exists is kept in pendingReload and replayed when the view
 * is created. setZhandian must be called before that, because onCreateView reads the station name.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.adapter.PositionAdapter;
import com.fenrito.mobile.shenzhen.aqt.bean.CityPosition;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.ui.CurrentListActivity;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

import java.util.ArrayList;

/**
 * 主界面的站点页（第二页起）：一个站点的AQI、等级与颜色、首要污染物、PM2.5、时间、表情、预报和城市列表。
 * 页面的填充与CurrentListActivity的站点页共用（CommData、fullYubao、选择城市对话框）
 */
public class SsCurrentOthersFragment extends BaseFragment {
	/** 本页的站点 */
	protected CityPosition zhandian;
	/** 各页共用的城市列表适配器 */
	protected PositionAdapter adapter;
	/** 视图建立之前收到的刷新（null为尚未收到） */
	private Boolean pendingReload;
	/**
	 * Last fetch started; a new one starts only when none exists or the last has finished, so
	 * repeated reloads never run two fetches at once.
	 */
	private StationTask task;

	public void setZhandian(CityPosition zhandian) {
		this.zhandian = zhandian;
	}

	public void setAdapter(PositionAdapter adapter) {
		this.adapter = adapter;
	}

	/** 页面布局 */
	protected int getLayoutId() {
		return R.layout.currentpage_others;
	}

	/** 是否为第一页（它的布局另有一组站点数据的视图） */
	protected boolean isFirst() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getLayoutId(), container, false);
		((TextView) mView.findViewById(R.id.city)).setText(zhandian.getName());
		CurrentListActivity.fullYubao(mView, 0);
		// With no stored request, the first display reloads from the server; a stored false shows
		// only database data.
		refreshData(pendingReload == null || pendingReload);
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Cleared so refreshData and a running task's onPostExecute skip UI work while no view
		// exists.
		mView = null;
		super.onDestroyView();
	}

	/**
	 * 先显示数据库中的数据；reload时再从服务器取本站点的数据
	 */
	@Override
	public void refreshData(boolean reload) {
		if (mView == null) {
			pendingReload = reload;
			return;
		}
		PortAQI portAqi = new DBUtil().queryByPortName(zhandian.getName());
		if (portAqi != null) {
			fill(portAqi);
		}
		if (reload && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
			task = new StationTask();
			task.execute(zhandian.getName());
		}
	}

	/** 用站点页的共用代码填充本页 */
	protected void fill(PortAQI portAqi) {
		try {
			// Each fill passes a new empty city list to the checkbox listener; filling errors are
			// only printed.
			CurrentListActivity.CommData(mView, portAqi, isFirst(), adapter,
					new CurrentListActivity.CheckBoxClickListener(getActivity(), new ArrayList<HotCityBean>(), adapter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 从服务器取站点数据，期间显示同步提示 */
	private class StationTask extends AsyncTask<String, String, PortAQI> {
		@Override
		protected void onPreExecute() {
			mView.findViewById(R.id.tongbu).setVisibility(View.VISIBLE);
		}

		@Override
		protected PortAQI doInBackground(String... params) {
			return new JsonUtil().selectByName(params[0]);
		}

		@Override
		protected void onPostExecute(PortAQI result) {
			if (mView == null) {
				return;
			}
			mView.findViewById(R.id.tongbu).setVisibility(View.GONE);
			if (result != null) {
				fill(result);
			}
		}
	}
}
