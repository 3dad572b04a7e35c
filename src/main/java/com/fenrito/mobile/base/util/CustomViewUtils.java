/*
 * Collects every ICustomView found by walking a view tree once, at construction, and then passes
 * each call on to that fixed list. fetch merges each view's value into one JSONObject, and bind
 * pushes a JSONObject back into each view. disableView disables all of them, and getNotEmptyMsg
 * checks the fetched data for required fields. Views added to the tree later are never seen,
 * because the list is filled only by the constructor.
 */
package com.fenrito.mobile.base.util;

import android.view.View;
import android.view.ViewGroup;

import com.fenrito.mobile.base.view.ICustomView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * 自定义视图工具类<br/>
 * 
 * </pre>
 */
public class CustomViewUtils {

	/**
	 * Filled only by the constructor's walk, in depth-first child order; the getter hands out this
	 * same list.
	 */
	private List<ICustomView> listCustomView = new ArrayList<ICustomView>();

	public CustomViewUtils(View parentView) {
		getAllCustomView(parentView);
	}

	/**
	 * A view that is itself an ICustomView is collected and its children are not searched, so a
	 * custom view nested inside another custom view is not collected.
	 */
	private void getAllCustomView(View parentView) {
		try {
			if (parentView instanceof ICustomView) {
				listCustomView.add((ICustomView) parentView);
			} else if (parentView instanceof ViewGroup) {
				// 获取所有子View
				ViewGroup pView = (ViewGroup) parentView;
				for (int i = 0; i < pView.getChildCount(); i++) {
					View viewChild = pView.getChildAt(i);
					if (viewChild instanceof ICustomView) {
						listCustomView.add((ICustomView) viewChild);
					} else if (viewChild instanceof ViewGroup) {
						getAllCustomView(viewChild);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<ICustomView> getListCustomView() {
		return listCustomView;
	}

	public <T> List<T> getListCustomView(Class<T> clazz) {
		List<T> listCustom = new ArrayList<T>();
		for (ICustomView customView : listCustomView) {
			// This is an exact class match, so an instance of a subclass of clazz is not returned.
			if (customView.getClass().equals(clazz)) {
				listCustom.add((T) customView);
			}
		}

		return listCustom;
	}

	/**
	 * 提取所有视图JSON数据
	 * 
	 * @return
	 */
	public JSONObject fetch() {
		JSONObject json = new JSONObject();
		for (ICustomView customView : listCustomView) {
			customView.appendValue(json);
		}

		return json;
	}

	/**
	 * 绑定所有视图的数据
	 * 
	 * @param json
	 */
	public void bind(JSONObject json) {
		if (json != null) {
			for (ICustomView customView : listCustomView) {
				customView.bindValue(json);
			}
		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param json
	 * @param isEdit
	 *            是否为编辑状态
	 */
	public void bind(JSONObject json, boolean isEdit) {
		if (json != null) {
			for (ICustomView customView : listCustomView) {
				customView.bindValue(json, isEdit);
			}
		}
	}

	/**
	 * 禁用所有自定义视图
	 */
	public void disableView() {

		for (ICustomView customView : listCustomView) {
			customView.disableView();
		}

	}

	/**
	 * 返回为非空的提示信息
	 * 
	 * @return
	 */
	public String getNotEmptyMsg() {
		String notEmptyMsg = "";
		JSONObject data = fetch();
		try {

			List<String> tempList = new ArrayList<String>();
			for (ICustomView customView : listCustomView) {
				String field = customView.getDbField();
				String emptyMsg = customView.getDbNotEmptyMessage();
				String value = JsonUtils.getJsonString(data, field);
				// Each distinct message is kept once, in list order, and only when its view's
				// field has an empty value in the fetched data.
				if (StringUtils.isNotEmpty(emptyMsg) && StringUtils.isEmpty(value) && !tempList.contains(emptyMsg)) {
					tempList.add(emptyMsg);
				}
			}

			if (tempList.size() > 0) {
				for (String s : tempList) {
					notEmptyMsg += "\n" + s;
				}
				// Drops the leading newline. For example, messages A and B build "\nA\nB" and
				// return "A\nB"; with no messages the result stays empty.
				notEmptyMsg = notEmptyMsg.substring(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notEmptyMsg;
	}

}
