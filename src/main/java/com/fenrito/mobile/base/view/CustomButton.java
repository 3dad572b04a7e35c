/*
 * Button whose label serves as the value of one JSON field. The XML constructor reads db_field and
 * db_notEmptyMessage from the app's namespace. appendValue writes the trimmed label into a JSON
 * object, and bindValue sets the label from it.
 */
package com.fenrito.mobile.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.StringUtils;

import org.json.JSONObject;

public class CustomButton extends Button  implements ICustomView{
	//数据库字段
	private String dbField;
	
	//字段为空时的提示消息
	private String dbNotEmptyMessage;
	
	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		// Only this constructor reads the attributes; the other two leave dbField and
		// dbNotEmptyMessage null.
		super(context, attrs);
		String packageName = context.getPackageName();  
		String nameSpace = "http://schemas.android.com/apk/res/" + packageName;
		dbField = attrs.getAttributeValue(nameSpace, "db_field");
		dbNotEmptyMessage = attrs.getAttributeValue(nameSpace, "db_notEmptyMessage");
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public String getFieldValue(){
		return this.getText().toString().trim();
	}

	@Override
	public void appendValue(JSONObject data) {
		String value = this.getText().toString().trim();
		// An empty or whitespace-only label is written as "", so dbField is always present in data
		// after this call.
		if (StringUtils.isNotEmpty(value)) {
			JsonUtils.put(data, dbField, value);
		}else{
			JsonUtils.put(data, dbField, "");
		}
	}
	
	@Override
	public void bindValue(JSONObject data, boolean enable) {
		bindValue(data);
		setEnabled(enable);
	}

	@Override
	public void bindValue(JSONObject data) {
		// Without the key the label is left unchanged.
		if (data.has(dbField)) {
			String value = JsonUtils.getJsonString(data, dbField);
			this.setText(value);
		}
	}

	@Override
	public void disableView() {
		this.setEnabled(false);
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
