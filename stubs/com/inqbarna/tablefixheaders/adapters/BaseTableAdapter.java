/*
 * Stand-in for com.inqbarna.tablefixheaders.adapters.BaseTableAdapter from the TableFixHeaders
 * library (InQBarna), which no Maven registry serves. It keeps only what
 * com.fenrito.mobile.base.view.TableFixHeadersAdapter uses: the table adapter's abstract methods
 * (row -1 is the header row, column -1 the fixed column) and data set observers.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/** Tells the observers that the data changed. */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/** Number of data rows, not counting the header row. */
	public abstract int getRowCount();

	/** Number of data columns, not counting the fixed column. */
	public abstract int getColumnCount();

	/** The view of the cell at (row, column); row -1 is the header, column -1 the fixed column. */
	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	/** Width in pixels of the column (-1 for the fixed column). */
	public abstract int getWidth(int column);

	/** Height in pixels of the row (-1 for the header row). */
	public abstract int getHeight(int row);

	/** View type of the cell, from 0 to getViewTypeCount() - 1. */
	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();
}
