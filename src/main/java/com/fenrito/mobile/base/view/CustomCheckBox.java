/*
 * Check box that maps to one JSON field, which several boxes may share as a separator-joined list.
 * The XML constructor reads the field name, the value stored when checked, the separator, the
 * empty message and an optional view id from the app's namespace. getFieldValue builds the value
 * to save and appendValue writes it only when it is non-empty. bindValue checks the box when the
 * stored value, or one of its separated parts, equals the configured value.
 */
package com.fenrito.mobile.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.StringUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * <p>自定CheckBox组件，点击后可显示或隐藏另一个组件</p>
 * 
 */
public class CustomCheckBox extends CheckBox implements ICustomView {
	//数据库字段
	private String dbField;
	//字段选中时所设置的默认值
	private String dbFieldDefineValue;
	//多值字段的分隔符
	private String multiValueSeparator;
	//字段为空时的提示消息
	private String dbNotEmptyMessage;
	//选中时显示、取消时隐藏的View的id，-1表示没有
	private int checkViewId = -1;
	
	public CustomCheckBox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		String packageName = context.getPackageName();  
		String nameSpace = "http://schemas.android.com/apk/res/" + packageName;
		dbField = attrs.getAttributeValue(nameSpace, "db_field");
		dbFieldDefineValue = attrs.getAttributeValue(nameSpace, "db_field_define_value");
		multiValueSeparator = attrs.getAttributeValue(nameSpace, "multi_value_separator");
		dbNotEmptyMessage = attrs.getAttributeValue(nameSpace, "db_notEmptyMessage");
		// getAttributeResourceValue returns -1 when the attribute is absent, which keeps the
		// no-target default and skips the listener below.
		checkViewId = attrs.getAttributeResourceValue(nameSpace, "check_view_id", -1);
		
		if (checkViewId != -1) {
			setOnCheckedChangeListener(new OnCheckedChangeListener() {  
				  
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The context must be an Activity that holds a view with checkViewId. That
					// view is shown while the box is checked and set GONE, taking no layout space,
					// while it is unchecked.
					Activity activity = (Activity) getContext();
					View view = activity.findViewById(checkViewId);
					if(isChecked){  
						view.setVisibility(View.VISIBLE);
					}else{  
						view.setVisibility(View.GONE);
					}  
				}  
			});  
		}
	}

	public CustomCheckBox(Context context) {
		super(context);
	}

	/**
	 * 获得控件当前值
	 * 
	 * @param data
	 *            ：当前json对象
	 * @return ：数据库保存的值
	 */
	public String getFieldValue(JSONObject data) {
		// An unchecked box always yields "", which appendValue treats as nothing to write.
		String value = "";
		if (StringUtils.isEmpty(multiValueSeparator)) {
			if (this.isChecked()) {
				value = dbFieldDefineValue;
			}
		} else {
			// Adds to whatever earlier boxes of the same field already put in data, so boxes
			// called in order build the list. For example, existing "A" with separator "," and
			// value "B" gives "A,B". With existing "" the result ",B" loses its leading separator
			// and becomes "B".
			String existValue = JsonUtils.getJsonString(data, dbField);
			if (this.isChecked()) {
				existValue += (multiValueSeparator + dbFieldDefineValue);
				if (existValue.startsWith(multiValueSeparator)) {
					existValue = existValue.substring(1);
				}
				value = existValue;
			}
		}
		return value;
	}

	@Override
	public void appendValue(JSONObject data) {
		String value = getFieldValue(data);
		if (StringUtils.isNotEmpty(value)) {
			JsonUtils.put(data, dbField, value);
		}
	}
	
	@Override
	public void bindValue(JSONObject data, boolean enable) {
		bindValue(data);
		setEnabled(enable);
	}

	@Override
	public void bindValue(JSONObject data) {
		if (data.has(dbField)) {
			String value = JsonUtils.getJsonString(data, dbField);
			// Without a separator the box is checked only on an exact match. With one, "A,B" and
			// separator "," split into A and B, so a box whose value is B is checked.
			if (StringUtils.isEmpty(multiValueSeparator)) {
				setChecked(dbFieldDefineValue.equals(value));
			} else {
				// The separator is quoted, so "|" or "." split as plain text.
				setChecked(Arrays.asList(value.split(Pattern.quote(multiValueSeparator))).contains(dbFieldDefineValue));
			}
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

	public String getDbFieldDefineValue() {
		return dbFieldDefineValue;
	}

	public void setDbFieldDefineValue(String dbFieldDefineValue) {
		this.dbFieldDefineValue = dbFieldDefineValue;
	}

	public String getMultiValueSeparator() {
		return multiValueSeparator;
	}

	public void setMultiValueSeparator(String multiValueSeparator) {
		this.multiValueSeparator = multiValueSeparator;
	}

	@Override
	public String getDbNotEmptyMessage() {
		return dbNotEmptyMessage;
	}

	@Override
	public void setDbNotEmptyMessage(String dbNotEmptyMessage) {
		this.dbNotEmptyMessage = dbNotEmptyMessage;
	}

	public int getCheckViewId() {
		return checkViewId;
	}

	public void setCheckViewId(int checkViewId) {
		this.checkViewId = checkViewId;
	}
}
