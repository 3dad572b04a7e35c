package com.fenrito.mobile.base.view.listview;

/**
 * implements this interface to get loadMore event
 */
public interface IXListViewLoadMore {
	/**
	 * 底部拉动监听事件
	 */
	public void onLoadMore();
}
