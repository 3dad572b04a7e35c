package com.fenrito.mobile.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrito.mobile.base.util.BeanUtils;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.base.util.PlatformException;
import com.fenrito.mobile.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>功能描述:数据库操作的基类，提供数据库的打开，关闭，以及完成数据库查询和SQL语句执行等一些基本功能 </p>
 */
public class QueryHelper {
	
	/**
	 * Passed with dbName to DatabaseHelper.getInstance each time a method opens the database.
	 */
	private Context mContext;
	
	/** 需要操作的数据库名 */
	private String dbName;
	
	/** 所要执行的SQL语句 */
	private String sql;
	
	/** 与SQL语句相关的参数 */
	private List<String> parameters = new ArrayList<String>();
	
	public QueryHelper(Context mContext){
		super();
		this.mContext = mContext;
	}
	
	/**
	 * 构造函数
	 * @param dbName
	 */
	public QueryHelper(Context mContext, String dbName){
		
		super();
		this.mContext = mContext;
		this.dbName = dbName;
	}
	
	/**
	 * 构造函数
	 * @param dbName
	 * @param sql
	 */
	public QueryHelper(Context mContext, String dbName, String sql){
		super();
		this.mContext = mContext;
		this.dbName = dbName;
		this.sql = sql;
	}
	
	/**
	 * 构造函数
	 * @param dbName
	 * @param sql
	 * @param parameters
	 */
	public QueryHelper(Context mContext, String dbName, String sql, String[] parameters){
		super();
		this.mContext = mContext;
		this.dbName = dbName;
		this.sql = sql;
		// The list is appended to only when BeanUtils.emptyArray reports the array non-empty, so a
		// helper built without arguments starts with an empty list.
		if(!BeanUtils.emptyArray(parameters)){
			this.parameters.addAll(Arrays.asList(parameters));
		}
	}
	
	/**
	 * 清除当前数据库环境，包括数据库名，SQL语句，与SQL语句相关的参数
	 */
	public void clear(){
		
		// Empty strings rather than null; the query and execute methods treat an empty sql as
		// unset and fail instead of running it.
		this.dbName = "";
		this.sql = "";
		this.parameters.clear();
	}
	
	/**
	 * 清除数据库参数
	 */
	public void clearParameters(){
		this.parameters.clear();
	}
	
	/**
	 * 获取数据库名
	 */
	public String getDatabase() {
		return dbName;
	}
	
	/**
	 * 设置数据库名
	 * @param database 数据库名
	 */
	public void setDatabase(String database) {
		this.dbName = database;
	}
	
	/**
	 * 获取SQL语句
	 */
	public String getSql() {
		return sql;
	}
	
	/**
	 * 设置所要执行的SQL语句
	 * @param sql 所要执行的SQL语句
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	/**
	 * 为所要执行的sql语句添加对应的参数
	 * @param parameters
	 */
	public void addParameters(List<String> parameters){
		if(!BeanUtils.emptyCollection(parameters)){
			this.parameters.addAll(parameters);
		}
	}
	
	/**
	 * @param argument
	 */
	public void addParameters(String[] argument) {
		if (!BeanUtils.emptyArray(argument)) {
			this.parameters.addAll(Arrays.asList(argument));
		}
	}
	
	/**
	 * 
	 * @param argument
	 */
	public void addParameter(String argument){
		// Arguments bind to the ? placeholders in the order they are added, so calls must follow
		// the placeholder order in the SQL.
		this.parameters.add(argument);
	}
	

	/**
	 * 获取表的字段信息配置 数据
	 * @param tableName 表名
	 * @return JSONArray 对应的json结构，解析后便是表的字段信息
	 */
	public JSONArray getTableField(String tableName) {
		// Overwrites the shared sql, while any arguments still in the list are passed on to
		// getListValue; SQLite returns one row per column, read below through its name and pk
		// fields.
		this.sql = "PRAGMA TABLE_INFO('" + tableName +"')"; 
		return getListValue();
	}
	
	/**
	 * 获取表的主键信息
	 * @param tableName 表名
	 * @return 主要字段名，没有则暂时返回空值
	 */
	public String getPrimaryKey(String tableName){
		// Stays empty when the table has no key or the lookup fails. For a composite key (a, b),
		// SQLite reports pk 1 for a and 2 for b, so only a is returned.
		String result = "";
		try {
			JSONArray tableFieldInfo = getTableField(tableName);
			if(tableFieldInfo!=null && tableFieldInfo.length()>0){			
				for(int i=0; i<tableFieldInfo.length(); i++){
					JSONObject jsonItem = tableFieldInfo.getJSONObject(i);
					String fieldName = JsonUtils.getJsonString(jsonItem, "name");
					String pkValue = JsonUtils.getJsonString(jsonItem, "pk");
					if("1".equals(pkValue)){	//如果是主键，则直接给赋值
						result = fieldName;
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取表的主键信息
	 * @param tableName 表名
	 * @return 主要字段名，没有则暂时返回空值
	 */
	public String[] getPrimaryKeys(String tableName){
		List<String> datas = getPrimaryKeysList(tableName);
		// An empty list becomes a zero-length array.
		return datas.toArray(new String[datas.size()]);
	}
	
	/**
	 * 获取表的主键信息列表
	 * @param tableName 表名
	 * @return 主要字段名列表，没有则暂时返回空值
	 */
	public List<String> getPrimaryKeysList(String tableName){
		List<String> result = new ArrayList<String>();
		try {
			JSONArray tableFieldInfo = getTableField(tableName);
			if(tableFieldInfo!=null && tableFieldInfo.length()>0){			
				for(int i=0; i<tableFieldInfo.length(); i++){
					JSONObject jsonItem = tableFieldInfo.getJSONObject(i);
					String fieldName = JsonUtils.getJsonString(jsonItem, "name");
					String pkValue = JsonUtils.getJsonString(jsonItem, "pk");
					// Columns are added in table_info order, which is the table's column order,
					// not their position in the key.
					if(!"0".equals(pkValue)){	//pk为该列在主键中的序号(1,2...)，0为非主键
						result.add(fieldName);
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据table_name来获取外键的配置信息
	 * @param tableName 表名
	 * @return JSONArray 对应的json结构，解析后便是表的外键信息 
	 */
	public JSONArray getForeignKeyConfig(String tableName) {
		
		// Like getTableField, this replaces the shared sql and returns one JSON object per
		// foreign-key column.
		this.sql = "PRAGMA FOREIGN_KEY_LIST('" + tableName +"')";
		return getListValue();
	}
	
	
	/**
	 * 批量保存数据
	 * @param tableName
	 * @param dataArray
	 * @return 保存成功/失败(有一条失败则都不保存)
	 */
	public boolean saveBatchData(String tableName, JSONArray dataArray) {
		// A null array returns false without opening the database.
		if(dataArray!=null){
			//确定主键
			List<String> primaryKeys = getPrimaryKeysList(tableName);
			
			//确定数据是否存在
			String selectSql = getSpecialColumnsQuerySql(tableName, primaryKeys);
			// Loads the key columns of every row in the table once, so each incoming item is
			// compared in memory rather than with one query per item.
			setSql(selectSql);
			
			JSONArray existData = getListValue();
			
			//生成插入及更新的SQL语句
			List<String> executeSqls = new ArrayList<String>();
			
			for (int i = 0; i < dataArray.length(); i++) {
				
				JSONObject item = JsonUtils.getJsonFromArray(dataArray, i);
				if(isExist(primaryKeys, existData, item)){
					//数据已存在，转update语句
					executeSqls.add(convertJsonToUpdateSql(tableName, primaryKeys, item));
				}else{
					//数据不存在，直接转insert语句
					executeSqls.add(convertJsonToInsertSql(tableName, item));
				}
			}
			
			//执行SQL语句
			return executeBatchSql(executeSqls);
		}
		return false;
	}

	/**
	 * 获取查询特定字段的某些特殊列的SQL语句
	 * @param tableName 表名
	 * @param columnsList 特定的列
	 * @return 查询指定列的SQL语句
	 */
	private String getSpecialColumnsQuerySql(String tableName, List<String> columnsList){
		String columns = "";
		for(String key : columnsList){
			// For keys [id, code] this builds ",id,code", and the substring below drops the
			// leading comma to give "id,code".
			columns += "," + key;
		}
		columns = columns.length() > 0 ? columns.substring(1) : "*";	//没有主键的表查所有列
		String querySql = "SELECT " + columns + " FROM " + tableName;
		return querySql;
	}
	
	/**
	 * 判断该条数据是否已存在
	 * @param primaryKeys
	 * @param existData
	 * @param itemData
	 * @return
	 */
	private boolean isExist(List<String> primaryKeys, JSONArray existData, JSONObject itemData){
		// Values are compared as strings. A row counts as a match only when every key column
		// equals the item's value. With no primary keys the inner loop never runs and the result
		// stays false, so every item of a keyless table becomes an INSERT.
		boolean result = false;
		
		for(int i=0; i<existData.length(); i++){
			JSONObject itemJson = JsonUtils.getJsonFromArray(existData, i);
			for(String key : primaryKeys){
				String existValue = JsonUtils.getJsonString(itemJson, key);
				String validValue = JsonUtils.getJsonString(itemData, key);
				if(!existValue.equals(validValue)){
					result = false;
					break;
				}
				result = true;
			}
			if(result){
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 转义SQL字符串值中的单引号
	 * @param value
	 * @return
	 */
	private String escapeSqlValue(String value){
		// Doubles each single quote so the value can sit inside a quoted literal; O'Brien becomes
		// O''Brien. A null input returns null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 为SQL列名加上双引号，并转义其中的双引号
	 * @param name
	 * @return
	 */
	private String quoteIdentifier(String name){
		// Wraps the name in double quotes and doubles any inner double quote, so my"col becomes
		// "my""col".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 将json转成插入SQL语句
	 * @param tableName
	 * @param item
	 * @return
	 */
	private String convertJsonToInsertSql(String tableName, JSONObject item){
		String columns = "";
		String values = "";
		
		// Every value is written as a quoted text literal, in the order item.keys() yields the
		// keys. For example, {"id":"7","name":"A'B"} gives INSERT INTO t ("id","name") VALUES
		// ('7','A''B').
		for(Iterator<String> iterator=item.keys(); iterator.hasNext();){
			String key = iterator.next();
			String value = JsonUtils.getJsonString(item, key);
			
			columns += "," + quoteIdentifier(key);
			values += ",'" + escapeSqlValue(value) + "'";
		}
		
		// An item with no keys leaves both strings empty, and substring(1) then throws.
		columns = columns.substring(1);
		values = values.substring(1);
		
		String insertSql = "INSERT INTO " + tableName + " (" +columns +") VALUES ("+ values +")";
		return insertSql;
	}
	
	/**
	 * 将json转成更新SQL语句
	 * @param tableName
	 * @param primaryKeys
	 * @param item
	 * @return
	 */
	private String convertJsonToUpdateSql(String tableName, List<String> primaryKeys, JSONObject item){
		String columns = "";
		// Starting with 1=1 lets each key condition begin with AND. With no key columns in the
		// item, the WHERE matches every row.
		String where = " WHERE 1=1 ";
		
		for(Iterator<String> iterator=item.keys(); iterator.hasNext();){
			String key = iterator.next();
			String value = JsonUtils.getJsonString(item, key);
			
			// Key columns are also included in SET; they are assigned the same values the WHERE
			// clause matches. For key id and item {"id":"7","v":"x"} the statement is UPDATE t SET
			// "id"='7',"v"='x' WHERE 1=1 AND "id"='7'.
			columns += "," + quoteIdentifier(key) + "='" + escapeSqlValue(value) + "'";
			if(primaryKeys.contains(key)){
				where += "AND " + quoteIdentifier(key) + "='" + escapeSqlValue(value) + "'";
			}
		}
		
		columns = columns.substring(1);
		
		String updateSql = "UPDATE " + tableName + " SET " +columns + where;
		return updateSql;
	}
	
	/**
	 * 批量执行SQL
	 * @param sqls
	 * @return 执行成功/失败(有一条失败则全部回滚)
	 */
	public boolean executeBatchSql(List<String> sqls){
		boolean result = false;
		// All statements share one transaction. setTransactionSuccessful is reached only after
		// every execSQL succeeds, so endTransaction commits the whole list or rolls all of it
		// back, and any failure returns false.
		SQLiteDatabase sdb = DatabaseHelper.getInstance(mContext, dbName).getWritableDatabase();
		sdb.beginTransaction();
		try {
			for (String sql : sqls){
				sdb.execSQL(sql);
			}
			sdb.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sdb.endTransaction();
		}
		return result;
	}
	
	
	/**
	 * 执行对数据库的非查询SQL语句，包括新增，修改，删除
	 * @return 执行成功/失败
	 */
	public synchronized boolean executeSQL(){
		
		// The database is closed in finally, on success and on failure. An unset sql throws inside
		// the try and so also ends as false.
		SQLiteDatabase sdb = DatabaseHelper.getInstance(mContext, dbName).getReadableDatabase();
		try {
			if ( !StringUtils.isEmpty(sql) ) {
				// An empty array when no arguments are held, so SQL without placeholders runs
				// unchanged.
				String[] args = new String[0];
				if(!BeanUtils.emptyCollection(parameters)){
					args = parameters.toArray(new String[parameters.size()]);
				}
				sdb.execSQL(sql, args);
				return true;
			} else {
				throw new PlatformException("not set the sql sentence!");
			}			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			sdb.close();			
		}
	}
	
	/**
	 * 执行对数据库的非查询SQL语句，包括新增，修改，删除
	 * @param sdb
	 */
	public void executeSQL(SQLiteDatabase sdb) {
		
		// Uses the caller's database and leaves it open, so it can run inside a transaction the
		// caller owns.
		try {
			if ( !StringUtils.isEmpty(sql) ) {
				String[] args = new String[0];
				if(!BeanUtils.emptyCollection(parameters)){
					args = parameters.toArray(new String[parameters.size()]);
				}
				sdb.execSQL(sql, args);
			} else {
				throw new PlatformException("not set the sql sentence!");
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown rather than reported as false, so the caller's code sees it
			// and can skip marking its transaction successful.
			throw new PlatformException("execute failure");			
		} 
	}
	
	/**
	 * 执行SQL查询语句，返回对应的数据，以JsonArray的形式
	 * @return 转换过后的结果
	 */
	public JSONArray getListValue() { 
		
		// Stays null when sql is unset or the query or conversion throws, so callers check for
		// null before reading the array.
		JSONArray obj = null;
		Cursor cursor = null;
		SQLiteDatabase sdb = DatabaseHelper.getInstance(mContext, dbName).getReadableDatabase();
		try {
			if ( !StringUtils.isEmpty(sql) ) {
				String[] args = new String[0];
				if(!BeanUtils.emptyCollection(parameters)){
					args = parameters.toArray(new String[parameters.size()]);
				}
				cursor = sdb.rawQuery(sql, args);
				obj = BeanUtils.convertCusorJsonArray(cursor);		
			} else {
				throw new PlatformException("not set the sql sentence!");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor and database are both released in finally, whether the conversion
			// succeeded or not.
			DatabaseHelper.close(cursor);
			sdb.close();
		}
		
		return obj;
	}
	
	/**
	 * 执行SQL查询语句，返回对应的数据，以JsonObject的形式，即查询一条记录
	 * @return 转换过后的结果
	 */
	public JSONObject getSingleValue() {
		JSONObject obj = null;
		SQLiteDatabase sdb = DatabaseHelper.getInstance(mContext, dbName).getReadableDatabase();
		Cursor cursor = null;
		try {
			if ( !StringUtils.isEmpty(sql) ) {
				String[] args = new String[0];
				if(!BeanUtils.emptyCollection(parameters)){
					args = parameters.toArray(new String[parameters.size()]);
				}
				cursor = sdb.rawQuery(sql, args);
				// With zero rows the conversion is skipped and null is returned.
				if (cursor.getCount() > 0) {
					obj = BeanUtils.convertCusorJsonObj(cursor);
				}		
			} else {
				throw new PlatformException("not set the sql sentence!");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelper.close(cursor);
			sdb.close();
		}
		return obj;
	}
	
	/**
	 * 将数据保存/更新入对应的表中
	 * @param tableName 表名
	 * @param data 数据（已从JSONObject转成基本的Map格式，方便使用）
	 * @return  保存成功/失败
	 */
	public synchronized boolean saveData(String tableName, Map<String, Object> data){
		// Only columns the table actually has are saved; keys in data that match no column are
		// ignored.
		boolean result;	
		try {
			//查询数据库表结构
			JSONArray tableFieldInfo = getTableField(tableName);
			
			if(tableFieldInfo!=null && tableFieldInfo.length()>0){
				List<String> primaryKeys = new ArrayList<String>();
				JSONObject saveDataJson = new JSONObject();
				for(int i=0; i<tableFieldInfo.length(); i++){
					JSONObject jsonItem = tableFieldInfo.getJSONObject(i);				
					String fieldName = JsonUtils.getJsonString(jsonItem, "name");
					String pkValue = JsonUtils.getJsonString(jsonItem, "pk");
					String value = "";
					// Missing or null entries become empty strings, so non-key columns are written
					// as ''.
					if(data.get(fieldName)==null){
						value = "";
					}else{
						value = data.get(fieldName).toString();
					}
					// For example, with key id, the data {"name":"x"} leaves id empty and the save
					// fails with false. With id "5" it continues, and id is used for the existence
					// check and the WHERE columns.
					if(!"0".equals(pkValue)){	//主键值不能为空
						if(StringUtils.isEmpty(value)){
							throw new PlatformException("column " + fieldName +  " is primary key, it's value should be not null or empty" );
						}else{
							primaryKeys.add(fieldName);
						}
					}
					saveDataJson.put(fieldName, value);
				}
				
				SQLHelper sqlHelper = new SQLHelper(mContext, tableName);
				sqlHelper.addJsonObject(saveDataJson);
				sqlHelper.addWhereColumns(primaryKeys);
				
				String exeSql = "";
				//判断数据是否已存在，若存在则选择update，否则insert
				if(isDataItemExist(tableName, saveDataJson, primaryKeys)){
					//更新数据
					exeSql = sqlHelper.createUpdateSQL(true);
				}else{
					//插入数据
					exeSql = sqlHelper.createInsertSQL(true);
				}
				
				//执行解析后的SQL语句
				this.setSql(exeSql);
				// isDataItemExist has just cleared the argument list, so the generated statement
				// runs with no bound arguments and executeSQL opens and closes its own database.
				if(!this.executeSQL()){
					throw new PlatformException("save data to table " + tableName +  " error: execute failure" );
				}
			}else{
				// An empty table_info result means SQLite knows no such table.
				throw new PlatformException("save data to table " + tableName +  " error: the table not exist!" );
			}
			
			
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 判断当前的数据是否已存在
	 * @param tableName 表名
	 * @param dataItem 数据
	 * @param primaryKeys 主键列表
	 * @return  是否已存在
	 */
	public synchronized boolean isDataItemExist(String tableName, JSONObject dataItem, List<String> primaryKeys){
		// Clearing before the query keeps arguments left from earlier calls from binding to these
		// placeholders.
		boolean isExist = false;
		
		//重置数据库原始参数
		this.parameters.clear();
		
		//没有主键的表无从判断，数据只作插入
		if(primaryKeys.isEmpty()){
			// Returns without querying, so the caller falls back to INSERT.
			return false;
		}
		
		//构造必要参数
		String primaryKey = primaryKeys.get(0);
		
		//拼接SQL语句
		String sql = "SELECT " + primaryKey + " FROM " + tableName + " WHERE 1=1";
		for(String whereCol : primaryKeys){
			// For keys [a, b] on table t this builds SELECT a FROM t WHERE 1=1 AND a = ? AND b =
			// ?, and the arguments below are added in the same key order.
			sql += " AND " + whereCol + " = ?";
		}
		
		//设置SQL语句
		this.setSql(sql);
		
		//设置SQL参数
		for(String whereCol : primaryKeys){
			this.addParameter(JsonUtils.getJsonString(dataItem, whereCol));
		}
		
		//执行查询
		JSONArray queryResult = this.getListValue();
		if(queryResult!=null && queryResult.length()>0){
			isExist = true;
		}
		
		//重置数据库操作参数（保证通用性）
		this.parameters.clear();
		
		return isExist;
	}

	/**
	 * 根据JSONArray批量删除指定表的对应数据
	 * @param tableName
	 * @param data
	 * @return 删除成功/失败(有一条失败则都不删除)
	 */
	public boolean deleteTableBatch(String tableName, JSONArray data) {
		//确定主键
		List<String> primaryKeys = getPrimaryKeysList(tableName);
		
		//生成删除的SQL语句
		List<String> executeSqls = new ArrayList<String>();
		
		// Builds one DELETE per item; executeBatchSql runs them in one transaction, so either all
		// are deleted or none are.
		for (int i = 0; i < data.length(); i++) {
			
			JSONObject item = JsonUtils.getJsonFromArray(data, i);
			executeSqls.add(convertJsonToDeleteSql(tableName, primaryKeys, item));
		}
		
		//执行SQL语句
		return executeBatchSql(executeSqls);
	}
	
	/**
	 * 将json转成删除SQL语句
	 * @param tableName
	 * @param primaryKeys
	 * @param data
	 * @return
	 */
	private String convertJsonToDeleteSql(String tableName, List<String> primaryKeys, JSONObject data){
		String where = " WHERE 1=1";
		
		//没有主键的表按数据的所有列匹配
		List<String> keys = primaryKeys;
		// With no primary key, every field in the item becomes a condition. For {"a":"1","b":"x"}
		// the statement is DELETE FROM t WHERE 1=1 AND a='1' AND b='x'.
		if(primaryKeys.isEmpty()){
			keys = new ArrayList<String>();
			for(Iterator<String> iterator=data.keys(); iterator.hasNext();){
				keys.add(iterator.next());
			}
		}
		for(String key : keys){
			String value = JsonUtils.getJsonString(data, key);
			
			where += " AND " + key + "='" + escapeSqlValue(value) + "'";
		}
		
		String deleteSql = "DELETE FROM " + tableName + where;
		return deleteSql;
	}
}
