package com.soldario.aiCharts.Base;

import java.security.InvalidParameterException;

/**
 * Collection of elements that are also found by name; names are unique (null names are not compared).
 *
 * @param <T> item type.
 */
public class ChartNamedCollection<T extends INameable> extends ChartCollection<T> {
	private static final long serialVersionUID = -3541209318765436912L;

	public ChartNamedCollection(IChangeListener<T> owner) {
		super(owner);
	}

	/**
	 * Finds the item with the name (case-sensitive).
	 *
	 * @return the item or null when none has it (or name is null).
	 */
	public T get(String name) {
		if (name == null)
			return null;
		for (T item : this) {
			if (name.equals(item.getName()))
				return item;
		}
		return null;
	}

	/**
	 * Checks that no item already uses the name.
	 *
	 * @throws InvalidParameterException when the name is taken.
	 */
	public void validateName(String name) {
		if ((name != null) && (get(name) != null))
			throw new InvalidParameterException("Name '" + name + "' is already used"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void validate(T object) {
		if (object == null)
			throw new NullPointerException("item"); //$NON-NLS-1$
		if (contains(object))
			throw new InvalidParameterException("Item is already in the collection"); //$NON-NLS-1$
		validateName(object.getName());
	}
}
