/*
 * First station page: it reuses the station-page filling with its own layout and isFirst true, and
 * on reload also fetches Shenzhen-wide data.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.ui.CurrentActivity;
import com.fenrito.mobile.shenzhen.aqt.ui.CurrentListActivity;

/**
 * 主界面站点页的第一页（我的位置）：深圳市整体数据，以及最近站点的数据、预报和城市列表（同其他站点页）
 */
public class SsCurrentFirstFragment extends SsCurrentOthersFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.currentpage_first;
	}

	@Override
	protected boolean isFirst() {
		return true;
	}

	/** 站点数据之外，reload时取深圳市整体数据（与CurrentListActivity共用SZTask和szData） */
	@Override
	public void refreshData(boolean reload) {
		super.refreshData(reload);
		// If the view is missing, super stores the request and onCreateView calls this method
		// again.
		if (mView != null && reload) {
			new CurrentActivity.SZTask() {
				public void szData(PortAQI portAqi) {
					// Checked again because the task finishes later and onDestroyView may have
					// cleared mView meanwhile.
					if (mView != null) {
						CurrentListActivity.szData(mView, portAqi);
					}
				}
			}.execute();
		}
	}
}
