/*
 * Radio button that binds one field of a JSON record: layout attributes in the app namespace give
 * the field, the value the button stands for and an optional view to toggle. appendValue writes
 * that value only while checked, bindValue checks the button when the record's value equals it,
 * and a check-change listener, installed only when a toggle id is given, shows or hides that view
 * in the hosting Activity.
 */
package com.fenrito.mobile.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fenrito.mobile.base.util.JsonUtils;

import org.json.JSONObject;

/**
 * 自定义单选框：选中时字段的值为db_field_define_value，
 * 选中时显示、取消时隐藏radio_view_id指定的View
 */
public class CustomRadioButton extends RadioButton implements ICustomView {
	//数据库字段
	private String dbField;
	//字段选中时所设置的值
	private String dbFieldDefineValue;
	//字段为空时的提示消息
	private String dbNotEmptyMessage;
	//选中时显示、取消时隐藏的View的id，-1表示没有
	private int radioViewId = -1;

	/**
	 * Created without attributes, the field, value and message stay null and no view is toggled.
	 */
	public CustomRadioButton(Context context) {
		super(context);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read under the app's package namespace; one missing from the layout
		// leaves its field null.
		String nameSpace = "http://schemas.android.com/apk/res/" + context.getPackageName();
		dbField = attrs.getAttributeValue(nameSpace, "db_field");
		dbFieldDefineValue = attrs.getAttributeValue(nameSpace, "db_field_define_value");
		dbNotEmptyMessage = attrs.getAttributeValue(nameSpace, "db_notEmptyMessage");
		// Stays -1 when the attribute is absent, and then no listener is installed.
		radioViewId = attrs.getAttributeResourceValue(nameSpace, "radio_view_id", -1);
		if (radioViewId != -1) {
			setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The view is found through the Activity, so a button created with any other
					// context toggles nothing.
					if (!(getContext() instanceof Activity)) {
						return;
					}
					View view = ((Activity) getContext()).findViewById(radioViewId);
					if (view != null) {
						view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
	}

	public int getRadioViewId() {
		return radioViewId;
	}

	@Override
	public void appendValue(JSONObject data) {
		// 只有选中的单选框写入值，同组未选中的不覆盖
		if (isChecked()) {
			JsonUtils.put(data, dbField, dbFieldDefineValue);
		}
	}

	@Override
	public void bindValue(JSONObject data, boolean enable) {
		bindValue(data);
		setEnabled(enable);
	}

	@Override
	public void bindValue(JSONObject data) {
		// A key missing from the record leaves the checked state unchanged; a present key unchecks
		// the button when its value differs, with JSON null read as an empty string.
		if (data.has(dbField)) {
			String value = JsonUtils.getJsonString(data, dbField);
			setChecked(value.equals(dbFieldDefineValue));
		}
	}

	@Override
	public void disableView() {
		setEnabled(false);
	}

	@Override
	public String getDbField() {
		return dbField;
	}

	@Override
	public void setDbField(String dbField) {
		this.dbField = dbField;
	}

	@Override
	public String getDbNotEmptyMessage() {
		return dbNotEmptyMessage;
	}

	@Override
	public void setDbNotEmptyMessage(String dbNotEmptyMessage) {
		this.dbNotEmptyMessage = dbNotEmptyMessage;
	}
}
