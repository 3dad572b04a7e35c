/*
 * Contract for form controls that each map to one named field of a JSON record: appendValue copies
 * the control into the record, bindValue copies the record into the control, and the field name
 * and empty-value message are exposed for callers.
 */
package com.fenrito.mobile.base.view;

import org.json.JSONObject;

/**
 * 参与表单绑定的自定义控件：按dbField字段与JSON数据互相绑定
 */
public interface ICustomView {

	/**
	 * 将控件当前值写入data
	 */
	public void appendValue(JSONObject data);

	/**
	 * 将data中的值绑定到控件，并设置是否可编辑
	 */
	public void bindValue(JSONObject data, boolean enable);

	/**
	 * 将data中的值绑定到控件
	 */
	public void bindValue(JSONObject data);

	/**
	 * 使控件不可用
	 */
	public void disableView();

	public String getDbField();

	public void setDbField(String dbField);

	public String getDbNotEmptyMessage();

	public void setDbNotEmptyMessage(String dbNotEmptyMessage);
}
