/*
 * Opens SQLite databases whose names are listed in the app's "database_names" string-array
 * resource. getInstance first registers those names, with ".db" appended, in the static DATABASES
 * set. It then makes sure the file is present in the app's database folder, copying it from an
 * asset of the same name or else extracting a matching .zip asset. Only then does it build the
 * helper, whose constructor rejects any name not registered. When SQLiteOpenHelper creates a
 * database, onCreate runs the statements from a string array named after it. Static helpers expose
 * the column type-name sets and close cursors or databases while ignoring errors.
 */
package com.fenrito.mobile.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenrito.mobile.base.util.BeanUtils;
import com.fenrito.mobile.base.util.CloseUtils;
import com.fenrito.mobile.base.util.PlatformException;
import com.fenrito.mobile.base.util.ResourceUtils;
import com.fenrito.mobile.base.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库操作：要求每个数据库一个该类实例
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = "[DatabaseHelper]";
	private Context mContext;
	public static final int VERSION = 1;// 数据库版本
	public String dbName = "emop.db";// 数据库文件名
	/**
	 * Static and shared by every instance, this set is filled by initDatabaseNames and only grows.
	 * Entries carry the suffix, so a resource entry "emop" must be requested as "emop.db".
	 */
	public static final Set<String> DATABASES = new HashSet<String>();
	//数据库名配置在所有应用的嵌入式资源文件中
	private static final String REQUIRE_DB_NAMES = "database_names";
	/**
	 * The type names are upper case and HashSet lookups are case-sensitive, so "int" does not
	 * match. The getters return these same static sets, not copies.
	 */
	private static final Set<String> NUMERIC_TYPES = new HashSet<String>();
	private static final Set<String> STRING_TYPES = new HashSet<String>();
	static {
		NUMERIC_TYPES.add("SHORT");
		NUMERIC_TYPES.add("INT");
		NUMERIC_TYPES.add("INTEGER");
		NUMERIC_TYPES.add("FLOAT");
		NUMERIC_TYPES.add("DOUBLE");
		STRING_TYPES.add("CHAR");
		STRING_TYPES.add("NCHAR");
		STRING_TYPES.add("VARCHAR");
		STRING_TYPES.add("VARCHAR2");
		STRING_TYPES.add("NVARCHAR");
		STRING_TYPES.add("TEXT");
		STRING_TYPES.add("CLOB");

	}

	private DatabaseHelper(Context context, String name) {
		super(context, name, null, DatabaseHelper.VERSION);
		this.mContext = context;
		this.dbName = name;
		// A name missing from DATABASES fails here with PlatformException code 3, after the
		// superclass was already built.
		if(!DATABASES.contains(dbName)){
			throw new PlatformException("not such database [" + dbName + "]", 3L);
		}
	}

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
		this.dbName = name;
		if(!DATABASES.contains(dbName)){
			throw new PlatformException("not such database [" + dbName + "]", 3L);
		}
	}
	/**
	 * 根据数据作实例化操作
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static DatabaseHelper getInstance(Context context, String name) {
		// The order matters: names are registered first so the constructor check passes, and the
		// file is copied before construction so the helper later opens the copied database instead
		// of creating an empty one.
		initDatabaseNames(context);
		copyDatabaseFile(context, name);
		return new DatabaseHelper(context, name);
	}


	public final static DatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		initDatabaseNames(context);
		copyDatabaseFile(context, name);
		return new DatabaseHelper(context, name, factory, version);
	}

	public final static Set<String> getStringTypes() {
		return STRING_TYPES;
	}

	public final static Set<String> getNumericTypes() {
		return NUMERIC_TYPES;
	}

	/**
	 * 获取默认的预留数据
	 * 
	 * @return
	 */
	public static List<String> getDefaultData() {
		return new ArrayList<String>();
	}

	/**
	 * 返回数据库名
	 */
	public String getDbname() {
		return dbName;
	}

	/**
	 * 获取数据库实例
	 * 
	 * @return
	 */
	public final SQLiteDatabase getSQLiteDatabase() {
		SQLiteDatabase sdb = null;
		// Falls back to a read-only handle when a writable one cannot be opened; if that also
		// fails, the exception propagates.
		try {
			sdb = this.getWritableDatabase();
		} catch (Exception e) {
			sdb = this.getReadableDatabase();
		}
		return sdb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (StringUtils.isNotEmpty(dbName)) {
			// Builds the array name from the text before the first dot: "emop.db" becomes
			// "emop_create_table_sqls", and "a.b.db" becomes "a_create_table_sqls". A zero id is
			// only logged, leaving the new database with no tables.
			String sqlConfigArrayName = dbName.split("\\.")[0] + "_create_table_sqls";
			int sqlConfigArrayId = ResourceUtils.getArrayId(mContext, sqlConfigArrayName);
			if(sqlConfigArrayId != 0){
				String[] createTableSqls = mContext.getResources().getStringArray(sqlConfigArrayId);
				for (String sql : createTableSqls) {
					db.execSQL(sql);
				}
			}
			else{
				Log.e(TAG,"请配置数据库[" + dbName + "]的表创建语句数据");
			}
		}
	}

	/**
	 * 初始化数据库名
	 * 
	 * @param context
	 */
	private static void initDatabaseNames(Context context) {
		int tableArrayId = ResourceUtils.getArrayId(context,REQUIRE_DB_NAMES);
		// An id that resolves to no array makes getStringArray throw before the emptiness check,
		// and an empty array raises PlatformException.
		String[] dbNames = context.getResources().getStringArray(tableArrayId);
		if (dbNames != null && dbNames.length > 0) {
			for (String name : dbNames) {
				// For example, "emop" is registered as "emop.db".
				name += ".db";
				DATABASES.add(name);
			}
		} else {
			throw new PlatformException("请配置数据库名数组");
		}
	}

	/**
	 * 拷贝数据库文件
	 * 
	 * @param context
	 * @param dbName
	 */
	private static boolean copyDatabaseFile(Context context, String dbName) {
		String databasesPath = getDatabasesPath(context);
		String dbPath = databasesPath + dbName;
		File dbDir = new File(databasesPath);
		if (!dbDir.exists()) {
			dbDir.mkdirs();
		}
		boolean copyFlag = false;
		File dbFile = new File(dbPath);
		// An existing file is kept as it is, so a changed asset database is not copied again.
		if (dbFile.exists()) {
			copyFlag = true;
		} else {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = context.getAssets().open(dbName);
				os = new FileOutputStream(dbFile);
				int len = -1;
				byte[] buff = new byte[8192];
				// read returns -1 at end of stream, so the loop writes each chunk of up to 8192
				// bytes until then.
				while ((len = is.read(buff)) > 0) {
					os.write(buff, 0, len);
				}
				os.flush();
				copyFlag = true;
				Log.d(TAG, "copy exits " + dbName + " databases");
			} catch (IOException e) {
				Log.d(TAG, " assest file " + dbName + " not exists or copy error!");
				// 复制中断时删除未写完的文件，以免之后当作已存在的数据库打开
				dbFile.delete();
			} finally {
				CloseUtils.closeOutputStream(os);
				CloseUtils.closeInputStream(is);
			}
		}
		// The fallback for "emop.db" is asset "emop.zip", unpacked into the database folder.
		// String.replace changes every ".db" in the name, failures are only logged, and the method
		// still returns false even when extraction succeeds.
		if (!copyFlag) {
			// 数据库文件没有复制出来。看是否压缩了
			try {
				BeanUtils.ectractZipFile(context.getAssets().open(dbName.replace(".db", ".zip")), databasesPath);
			} catch (Exception e) {
				Log.e(TAG, " ZIP FILIE " + e.getMessage());
			}
		}
		return copyFlag;
	}

	/**
	 * VERSION is 1 and this method does nothing, so raising the version number alone does not
	 * change an existing schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 获取数据库目录
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDatabasesPath(Context mContext) {
		// The folder where SQLiteOpenHelper opens the databases (on a device "/data/data/PACKAGE/databases/"
		// for the first user), the trailing slash being needed because names are appended directly.
		return mContext.getDatabasePath("x").getParent() + "/";
	}

	/**
	 * Any exception is swallowed, including the NullPointerException from a null argument, so
	 * callers can pass null.
	 */
	public static void close(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}

	public static void close(SQLiteDatabase sdb) {
		try {
			sdb.close();
		} catch (Exception e) {
		}
	}
}
