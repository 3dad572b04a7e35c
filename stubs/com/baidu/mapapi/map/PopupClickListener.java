/*
 * Stand-in for the Baidu map SDK's PopupClickListener (com.baidu.mapapi.map), which no package
 * registry serves: called when the shown pop-up is tapped.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** index: the tapped bitmap of the pop-up (0, the stand-in shows one) */
	void onClickedPopup(int index);
}
