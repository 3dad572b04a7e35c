package com.soldario.aiCharts.Base;

/**
 * Turns a source object into an item, reusing the given item when it is not null.
 *
 * @param <T> item type.
 */
public interface IItemBinder<T> {
	/**
	 * @param source the data the item shows.
	 * @param item an item to reuse, or null.
	 * @return the bound item (never null).
	 */
	T bind(Object source, T item);
}
