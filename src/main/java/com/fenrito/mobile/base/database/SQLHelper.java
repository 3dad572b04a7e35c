/*
 * Collects column/value pairs, each with a server and a local SQL type, and turns them into UPDATE
 * or INSERT text, a request parameter map or a JSON object. The lists columns, values, localtypes
 * and serverTypes run in parallel: index i of each describes one parameter, and every method that
 * edits them keeps them the same length. Columns also listed in whereColumns form the WHERE part
 * of an UPDATE and the lookup keys of autoUpdate. autoUpdate selects by those keys through
 * QueryHelper and then runs the local UPDATE or INSERT. Values are written into the SQL as
 * literals by getValue, not bound.
 */
package com.fenrito.mobile.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrito.mobile.base.util.BeanUtils;
import com.fenrito.mobile.base.util.DateUtils;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.StringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SQLHelper{

	public static final String TAG = "[SQLHelper]";
	private Context mContext;
	/** 表名 */
	private String tableName;
	/** 参数列 */
	private List<String> columns = new ArrayList<String>();
	/** 参数值 */
	private List<Object> values = new ArrayList<Object>();
	/** 数据本地类型*/
	private List<Integer> localtypes = new ArrayList<Integer>();
	/** 数据服务端类型*/
	private List<Integer> serverTypes = new ArrayList<Integer>();
	/** where*/
	private List<String> whereColumns = new ArrayList<String>();
	/**
	 * getRequestParameters clears and refills this same map on every call, so a map it returned
	 * earlier changes on the next call.
	 */
	private Map<String,String> requeseParameters = new HashMap<String,String>();
	
	public SQLHelper(Context context){
		mContext = context;
		clear();
	}
	
	public SQLHelper(Context context,String tname){
		this(context);
		tableName = tname;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * A where column that has no matching parameter is left out of createUpdateSQL, which walks
	 * only the parameter columns. It also makes getValue(String) throw in autoUpdate.
	 */
	public void addWhereColumn(String columnName){
		if(!whereColumns.contains(columnName)){
			whereColumns.add(columnName);
		}
	}
	
	public void addWhereColumns(List<String> columns){
		for (String columnName : columns) {
			addWhereColumn(columnName);
		}
	}
	
	/**
	 * Each column name is taken only once. A repeat call is ignored entirely, value and types
	 * included, so setParameter is the way to change a value. All four lists grow together, which
	 * keeps index i aligned.
	 */
	public void addParameter(String query, Object value,int serverType,int localtype,boolean iswhere) {
		if (!columns.contains(query)) {
			System.out.println("  key = " + query);
			columns.add(query);
			values.add(value);
			localtypes.add(localtype);
			serverTypes.add(serverType);
			if(iswhere){
				if(!whereColumns.contains(query))
					whereColumns.add(query);
			}
		}
	}

	/**
	 * The overloads that omit a type default it to Types.VARCHAR, which getValue writes as a
	 * quoted string.
	 */
	public void addParameter(String query, Object value,boolean iswhere) {
		addParameter( query,  value,Types.VARCHAR,Types.VARCHAR,iswhere);
	}

	public void addParameter(String query, Object value,int serverType,boolean iswhere) {
		addParameter( query,  value,serverType,Types.VARCHAR,iswhere);
	}

	public void addParameter(String query, Object value,int serverType) {
		addParameter( query,  value,serverType,Types.VARCHAR,false);
	}
	
	public void addParameter(String query, Object value,int serverType,int localType) {
		addParameter( query,  value,serverType,localType,false);
	}
	
	
	public void addParameter(String query, Object value) {
		addParameter( query,  value,Types.VARCHAR,Types.VARCHAR,false);
	}
	
	public Map<String,String> getRequestParameters(){
		requeseParameters.clear();
		for(int i=0;i<columns.size();i++){
			requeseParameters.put(columns.get(i), getRequestValue(i));
		}
		return requeseParameters;
	}
	
	public void addJsonObject(JSONObject jsonObj){
		addJsonObject(jsonObj,null);
	}
	
	/**
	 * Every key becomes a parameter with VARCHAR types. Only the key equal to key is marked as a
	 * where column, and none is when key is null. An exception ends the loop, and the keys already
	 * added stay.
	 */
	public void addJsonObject(JSONObject jsonObj,String key){
		if(jsonObj!=null){
			Iterator<String> iterator = jsonObj.keys();
			try{
				while(iterator.hasNext()){
					String tempKey = iterator.next();
					boolean isWhere = tempKey.equals(key);
					Object obj = jsonObj.get(tempKey);
					if(obj!=null&&obj instanceof JSONObject){
						addParameter(tempKey,JsonUtils.parseDateString(jsonObj, tempKey),isWhere);
					}else{
						addParameter(tempKey,JsonUtils.getJsonString(jsonObj, tempKey),isWhere);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces only the value of an existing column, keeping its types and where role. An unknown
	 * column is ignored.
	 */
	public void setParameter(String query, Object value) {
		if (columns.contains(query)) {
			int index = columns.indexOf(query);
			values.set(index, value);
		}
	}
	
	public void clear() {
		columns.clear();
		values.clear();
		serverTypes.clear();
		whereColumns.clear();
		localtypes.clear();
	}
	
	/**
	 * The plain forms use serverTypes. The Local forms use localtypes, which is what autoUpdate
	 * runs.
	 */
	public String getUpdateSQL() {
		return createUpdateSQL(true);
	}
	
	public String getLocalUpdateSQL(){
		return createUpdateSQL(false);
	}
	
	public String getInsertSQL() {
		return createInsertSQL(true);
	}
	
	public String getLocalInsertSQL() {
		return createInsertSQL(false);
	}
	
	

	/**
	 * Each parameter becomes " col=literal". Columns in whereColumns are joined with AND after
	 * WHERE, and the rest with commas after SET. With VARCHAR types and ID as a where column, ID=7
	 * and NAME=a give UPDATE T SET  NAME='a' WHERE  ID='7'.
	 */
	protected String createUpdateSQL(boolean flag) {
		StringBuffer sql = new StringBuffer("UPDATE " + tableName + " SET ");
		List<String> sets = new ArrayList<String>();
		List<String> where = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			String tempCol = columns.get(i);
			String appendSQL = " " + tempCol + "=" + getValue(i,flag);
			if(!whereColumns.contains(tempCol)){
				sets.add(appendSQL);
			}else{
				where.add(appendSQL);
			}
		}
		sql.append(BeanUtils.join(sets, ","));
		sql.append(" WHERE ");
		sql.append(BeanUtils.join(where," AND "));
		Log.e(TAG,"sql:"+sql.toString());
		return sql.toString();
	}

	protected String createInsertSQL(boolean flag) {
		StringBuffer sql = new StringBuffer("INSERT INTO " + tableName + "  ");
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			values.add(getValue(i,flag));
		}
		sql.append("("+BeanUtils.join(columns, ",")+")");
		sql.append(" VALUES ");
		sql.append("("+BeanUtils.join(values, ",")+")");
		Log.e(TAG,"sql:"+sql.toString());
		return sql.toString();
	}
	
	public JSONObject getParametersJSON(){
		JSONObject json = new JSONObject();
		 
		try {
			if(columns!=null) {
			    for(int i=0; i<columns.size(); i++) {
				json.put(columns.get(i), values.get(i));
			    }
			    return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	

	/**
	 * flag picks the server type when true and the local type when false. null gives the empty
	 * literal ''. Any type other than INTEGER, FLOAT or DATE is quoted with single quotes doubled,
	 * so it's becomes 'it''s'.
	 */
	protected String getValue(int index,boolean flag) {
		String value = "''";
		Object obj = values.get(index);
		int types = flag?serverTypes.get(index):localtypes.get(index);
		if (obj != null) {
			if (types == Types.INTEGER) {
				value = numericLiteral(obj);
			} else if (types == Types.FLOAT) {
				value = numericLiteral(obj);
			}else if (types == Types.DATE) {
				// Non-Date text is matched by its trimmed length. Lengths 10, 16 and 19 go to
				// U_POWER.P_TO_DATE with the pattern of that length, such as yyyy-MM-dd HH:mm for
				// 16. Any other length is quoted. The escaped text keeps its spaces.
				if(obj instanceof Date){
					value = "'" + DateUtils.formatDate(((Date) obj), "yyyy-MM-dd HH:mm:ss") + "'";
				}else{
					value = obj.toString();
					if(!StringUtils.isEmpty(value)){
						int len = value.trim().length();
						// 引号转义，防止拼接的SQL被注入
						String escaped = value.replace("'", "''");
						if(len==10){
							value = "U_POWER.P_TO_DATE('"+escaped+"','yyyy-MM-dd')";
						}else if(len==16){
							value = "U_POWER.P_TO_DATE('"+escaped+"','yyyy-MM-dd HH:mm')";
						}else if(len==19){
							value = "U_POWER.P_TO_DATE('"+escaped+"','yyyy-MM-dd HH:mm:ss')";
						}else{
							value = "'" + escaped + "'";
						}
					}
					
				}
			}else{
				value = "'" + obj.toString().replace("'", "''") + "'";
			}
		}
		return value;
	}
	
	/**
	 * The text is left unquoted only if BigDecimal accepts it. A Number is checked as is, so
	 * Double NaN gives 'NaN'. Other objects are trimmed first, so " 12 " gives 12 and abc gives
	 * 'abc'.
	 */
	private static String numericLiteral(Object obj) {
		String text = obj.toString();
		if (obj instanceof Number) {
			try {
				new java.math.BigDecimal(text);
				return text;
			} catch (NumberFormatException e) {
				return "'" + text.replace("'", "''") + "'";
			}
		}
		String trimmed = text.trim();
		try {
			new java.math.BigDecimal(trimmed);
			return trimmed;
		} catch (NumberFormatException e) {
			return "'" + text.replace("'", "''") + "'";
		}
	}
	
	/**
	 * Plain text with no quoting, used for request maps and lookup parameters.
	 */
	protected String getRequestValue(int index){
		String value = "";
		Object obj = values.get(index);
		if (obj != null) {
			if(obj instanceof Date){
				value = DateUtils.formatDate(((Date) obj), "yyyy-MM-dd HH:mm:ss");
			}else{
				value = obj.toString();
			}
		}
		return value;
	}
	
	/**
	 * params must be a parameter column. Otherwise indexOf returns -1 and values.get throws
	 * IndexOutOfBoundsException.
	 */
	protected String getValue(String params){
		int index = columns.indexOf(params);
		return getRequestValue(index);
	}
	
	/**
	 * Does nothing without a table name or where columns. Every where column is bound as a ?
	 * parameter, and the first one is the key read back. A non-empty key in the result means a row
	 * exists, which leads to the UPDATE; anything else leads to the INSERT.
	 */
	public  synchronized void autoUpdate(String database)
	{
		if(StringUtils.isEmpty(getTableName())||BeanUtils.emptyCollection(whereColumns))
			return;
		String primeryKey = whereColumns.get(0);
		String sql = "SELECT "+primeryKey+" FROM "+getTableName()+" WHERE 1=1";
		for (String whereCol : whereColumns) {
			sql = sql + " AND "+whereCol+" = ?";
		}
		QueryHelper queryHelper = new QueryHelper(mContext,database,sql);
		for (String whereCol : whereColumns) {
			queryHelper.addParameter(getValue(whereCol));
		}
		JSONObject jsonObject = queryHelper.getSingleValue();
		if(jsonObject!=null&&!StringUtils.isEmpty(JsonUtils.getJsonString(jsonObject, primeryKey))){
			QueryHelper updateHelper = new QueryHelper(mContext,database,getLocalUpdateSQL());
			updateHelper.executeSQL();
		}else{
			QueryHelper insertHelper = new QueryHelper(mContext,database,getLocalInsertSQL());
			insertHelper.executeSQL();
		}
	}
	
	/**
	 * The lookup here uses only the first where column and runs before any filtering.
	 */
	public void autoUpdate(String database,boolean ifFilter ){
		if(StringUtils.isEmpty(getTableName())||BeanUtils.emptyCollection(whereColumns))
			return;
		
		String primeryKey = whereColumns.get(0);
		String sql = new StringBuilder().append("select ").append(primeryKey)
				.append(" from ").append(getTableName()).append(" where ")
				.append(primeryKey).append(" = ?").toString();
		QueryHelper queryHelper = new QueryHelper(mContext,database,sql);
		queryHelper.addParameter(getValue(primeryKey));
		JSONObject jsonObject = queryHelper.getSingleValue();
		// The query WHERE 1 = 2 returns no rows but still gives the table's column names.
		// Parameters whose column is missing from the table are dropped from all four lists at
		// once, keeping their order, and the lists stay filtered afterwards. If anything throws
		// before the lists are cleared, they stay unchanged.
		if(ifFilter){//自动过滤列
			SQLiteDatabase sdb = null;
			Cursor cur = null;
			try {
	            sdb = DatabaseHelper.getInstance(mContext,database).getReadableDatabase();
				String tSQL = " SELECT * FROM " + getTableName()+"  WHERE 1 = 2";
				cur = sdb.rawQuery(tSQL, null);
				List<String> names = Arrays.asList(cur.getColumnNames());
				List<String> tempColumns = new ArrayList<String>();
				List<Object> tempValues = new ArrayList<Object>();
				List<Integer> tempLocaltypes = new ArrayList<Integer>();
				List<Integer> tempServerTypes = new ArrayList<Integer>();
				for (int i = 0; i < columns.size(); i++) {
					String tempCol = columns.get(i);
					Object tempVal = values.get(i);
					Integer tempLocType = localtypes.get(i);
					Integer tempSerType = serverTypes.get(i);
					if (names.contains(tempCol)) {
						tempColumns.add(tempCol);
						tempValues.add(tempVal);
						tempLocaltypes.add(tempLocType);
						tempServerTypes.add(tempSerType);
					}
				}
				columns.clear();
				values.clear();
				localtypes.clear();
				serverTypes.clear();
				columns.addAll(tempColumns);
				values.addAll(tempValues);
				localtypes.addAll(tempLocaltypes);
				serverTypes.addAll(tempServerTypes);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
				if (sdb != null) {
					sdb.close();
				}
			}
			
			
		}
		if (jsonObject != null
				&& !StringUtils.isEmpty(JsonUtils.getJsonString(jsonObject, primeryKey))) {
			QueryHelper updateHelper = new QueryHelper(mContext, database,getLocalUpdateSQL());
			updateHelper.executeSQL();
		} else {
			QueryHelper insertHelper = new QueryHelper(mContext, database,getLocalInsertSQL());
			insertHelper.executeSQL();
		}
	}
	
}
