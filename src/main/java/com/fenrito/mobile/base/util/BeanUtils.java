/*
 * Static helpers that unpack a zip stream to disk, join and test collections, turn database cursor
 * rows into JSON through JsonUtils.put, and set a field by reflection by walking up the class
 * chain. The zip routine reports each failure as PlatformException and closes the stream it was
 * given in every case.
 */
package com.fenrito.mobile.base.util;

import android.database.Cursor;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对象、集合、游标等的工具类
 */
public class BeanUtils {

	/**
	 * 将zip流解压到目录destDir(不存在时创建)，流最后被关闭；出错时抛出PlatformException
	 */
	public static void ectractZipFile(InputStream is, String destDir) {
		ZipInputStream zis = null;
		try {
			File dir = new File(destDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Canonical form with a trailing separator, so the prefix check below matches only
			// paths inside this directory and not a sibling such as dest2 next to dest.
			String dirPath = dir.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(is);
			ZipEntry entry;
			byte[] buff = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// 不允许解压到目标目录之外
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new PlatformException("非法的压缩文件条目：" + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Entries can arrive without their directory entries, so the parent directories
				// are created for each file.
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				try {
					int len;
					// Reads stop at the end of the current entry; the next getNextEntry call moves
					// on to the following one.
					while ((len = zis.read(buff)) > 0) {
						os.write(buff, 0, len);
					}
					os.flush();
				} finally {
					CloseUtils.closeOutputStream(os);
				}
			}
		} catch (PlatformException e) {
			// Rethrown unchanged so the illegal-entry message is not wrapped a second time by the
			// generic handler below.
			throw e;
		} catch (Exception e) {
			throw new PlatformException("解压文件出错：" + e.getMessage(), e);
		} finally {
			// Closing the zip stream also closes the stream it wraps; the raw stream is closed
			// directly only when the wrapper was never created.
			CloseUtils.closeInputStream(zis != null ? zis : is);
		}
	}

	/**
	 * 用分隔符连接集合中的元素，如 [a,b] 与 "," 得到 "a,b"；集合为空时返回""
	 */
	public static String join(Collection<?> collection, String separator) {
		StringBuilder sb = new StringBuilder();
		if (collection != null) {
			Iterator<?> it = collection.iterator();
			while (it.hasNext()) {
				sb.append(it.next());
				if (it.hasNext()) {
					sb.append(separator);
				}
			}
		}
		return sb.toString();
	}

	public static boolean emptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean emptyArray(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 将游标中所有记录转为JSON数组，每条记录一个对象(列名为key)
	 */
	public static JSONArray convertCusorJsonArray(Cursor cursor) {
		JSONArray array = new JSONArray();
		// moveToFirst is false for an empty cursor, so no rows yields an empty array, not null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				array.put(rowToJson(cursor));
			} while (cursor.moveToNext());
		}
		return array;
	}

	/**
	 * 将游标的第一条记录转为JSON对象；没有记录时返回null
	 */
	public static JSONObject convertCusorJsonObj(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			return rowToJson(cursor);
		}
		return null;
	}

	private static JSONObject rowToJson(Cursor cursor) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String name = cursor.getColumnName(i);
			Object value;
			// Values keep their column type: integers become long, floats double, SQL null becomes
			// JSONObject.NULL so the key stays present, blobs become Base64 text on one line, and
			// anything else is read as a string.
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				value = JSONObject.NULL;
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				value = cursor.getLong(i);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				value = cursor.getDouble(i);
				break;
			case Cursor.FIELD_TYPE_BLOB:
				value = Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP);
				break;
			default:
				value = cursor.getString(i);
			}
			JsonUtils.put(json, name, value);
		}
		return json;
	}

	/**
	 * 通过反射设置对象(含父类)中名为fieldName的字段的值；找不到或设置失败时返回false
	 */
	public static boolean setFieldValue(Object obj, String fieldName, Object value) {
		if (obj == null || fieldName == null) {
			return false;
		}
		Class<?> clazz = obj.getClass();
		// Searches from the runtime class upward, so private fields declared in a superclass are
		// found; the first class declaring the name wins, hiding same-named fields higher up.
		while (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(obj, value);
				return true;
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			} catch (Exception e) {
				// Any other failure, such as a value of the wrong type for the field, ends the
				// search with false instead of trying superclasses.
				return false;
			}
		}
		return false;
	}
}
