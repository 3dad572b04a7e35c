/*
 * Auto-complete text field bound to one JSON field. The XML-inflating constructor reads db_field,
 * db_notEmptyMessage, sql and database from the app's namespace, then fills the suggestion list by
 * running sql through QueryHelper. appendValue copies the trimmed text into a JSON object, and
 * bindValue writes a field's value back into the view.
 */
package com.fenrito.mobile.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.fenrito.mobile.base.database.QueryHelper;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.StringUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的输入下拉框
 *
 */
public class CustomAutoSearchInputText extends AutoCompleteTextView implements ICustomView{

	/**
	 * 数据库字段
	 */
	private String dbField;
	/**
	 * 字段为空时的提示消息
	 */
	private String dbNotEmptyMessage;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 数据库名称
	 */
	private String database = "emop.db";
	
	public CustomAutoSearchInputText(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CustomAutoSearchInputText(Context context, AttributeSet attrs) {
		// Only this constructor reads the custom attributes; the other two leave dbField and
		// dbNotEmptyMessage null and keep database as emop.db.
		super(context, attrs);
		this.mContext = context;
		String packageName = context.getPackageName();
		String nameSpace = "http://schemas.android.com/apk/res/" + packageName;
		dbField = attrs.getAttributeValue(nameSpace, "db_field");
		dbNotEmptyMessage = attrs.getAttributeValue(nameSpace, "db_notEmptyMessage");
		String sql = attrs.getAttributeValue(nameSpace, "sql");
		// 读取数据库名称，如果配置文件没有配置，则使用默认数据库名称(emop.db)
		String temp_database = attrs.getAttributeValue(nameSpace, "database");
		if(StringUtils.isNotEmpty(temp_database)){
			database = temp_database;
		}
		// Runs after database is resolved, so the query targets the configured database.
		initAdapter(sql);
	}

	public CustomAutoSearchInputText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	public void appendValue(JSONObject data) {
		String value = this.getText().toString().trim();
		// Empty or whitespace-only text adds nothing, leaving any existing entry in data
		// unchanged.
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
		// A missing key leaves the current text as it is rather than clearing it.
		if (data.has(dbField)) {
			String value = JsonUtils.getJsonString(data, dbField);
			setText(value);
		}
	}
	
	/**
	 * Each row contributes the value of the first key its iterator yields, so the query is
	 * expected to select one column. A row with no keys, or one that throws JSONException, leaves
	 * a null entry at that index. An empty sql or an empty result leaves the adapter untouched.
	 */
	public void initAdapter(String sql){
		if(StringUtils.isEmpty(sql)){
			return;
		}
		QueryHelper queryHelper = new QueryHelper(mContext, database, sql);
		JSONArray jsonArray = queryHelper.getListValue();
		if(jsonArray == null || jsonArray.length() == 0){
			return;
		}
		String[] items = new String[jsonArray.length()];
		for(int i = 0;i < jsonArray.length(); i++ ){
			try {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Iterator<?> keys = jsonObj.keys();//获得对象的所有属性
				if(keys.hasNext()){
					String key = (String) keys.next();
					items[i] = JsonUtils.getJsonString(jsonObj, key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ArrayAdapterEx<String> adapter = new ArrayAdapterEx<String>(mContext, android.R.layout.simple_dropdown_item_1line, items);
		this.setThreshold(1);   //设置输入一个字符 提示，默认为2  
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public String getFieldValue(){
		return this.getText().toString().trim();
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

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	
}
