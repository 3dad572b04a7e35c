/*
 * ArrayAdapter built from a new list holding the array's non-null items, so a null array or one
 * with only nulls gives an empty adapter, and items after a dropped null move up one position
 * each.
 */
package com.fenrito.mobile.base.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter，去掉数组中为null的项(ArrayAdapter显示和过滤null项时会出错)
 */
public class ArrayAdapterEx<T> extends ArrayAdapter<T> {

	public ArrayAdapterEx(Context context, int resource, T[] objects) {
		super(context, resource, withoutNull(objects));
	}

	private static <T> List<T> withoutNull(T[] objects) {
		List<T> list = new ArrayList<T>();
		if (objects != null) {
			for (T item : objects) {
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}
}
