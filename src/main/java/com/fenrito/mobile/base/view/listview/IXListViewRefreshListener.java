package com.fenrito.mobile.base.view.listview;

/**
 *  implements this interface to get refresh event.
 */
public interface IXListViewRefreshListener {
	/**
	 * 上下刷新监听事件
	 */
	public void onRefresh();
}
