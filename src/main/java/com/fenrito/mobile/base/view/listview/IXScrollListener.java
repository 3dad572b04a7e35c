package com.fenrito.mobile.base.view.listview;

import android.view.View;

/**
 * you can listen ListView.OnScrollListener or this one. it will invoke
 * onXScrolling when header/footer scroll back.
 */
public interface IXScrollListener {
	public void onXScrolling(View view);
}
