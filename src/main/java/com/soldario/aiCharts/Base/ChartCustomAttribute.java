package com.soldario.aiCharts.Base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Typed custom attribute descriptor, registered per owner type, used to attach values to chart entities.
 */
public final class ChartCustomAttribute<TValue> {
	/**
	 * Source of each attribute's index. It is only ever incremented, so no two attributes share an
	 * index.
	 */
	private static int nextIndex = 0;

	private static final ArrayList<ChartCustomAttribute<?>> registry = new ArrayList<ChartCustomAttribute<?>>();

	/**
	 * Find custom attribute by owner and name (name compared ignoring case).
	 * 
	 * @param owner - owner of the custom property
	 * @param name - name of the custom property
	 * @return custom attribute if found, otherwise null
	 */
	protected static ChartCustomAttribute<?> findAttribute(Class<?> owner, String name) {
		// Scans in registration order and returns the first match.
		for (ChartCustomAttribute<?> item : registry) {
			if ((item.Owner == owner) && item.Name.equalsIgnoreCase(name))
				return item;
		}
		return null;
	}

	/**
	 * Find first custom attribute by name (compared ignoring case).
	 * 
	 * @param name - name of the custom property
	 * @return custom attribute if found, otherwise null
	 */
	protected static ChartCustomAttribute<?> findAttribute(String name) {
		// Owner is ignored here, so the first attribute with that name under any owner is
		// returned.
		for (ChartCustomAttribute<?> item : registry) {
			if (item.Name.equalsIgnoreCase(name))
				return item;
		}
		return null;
	}

	/**
	 * Register Custom Attribute with simple parameters.
	 * 
	 * @param name - name of custom attribute
	 * @param owner - type associated with custom attribute
	 * @param typeOfValue - type of value that is supported
	 * @param defaultValue - default value
	 * @return attribute
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(String name, Class<?> owner, Class<TValue> typeOfValue,
			TValue defaultValue) {
		// Registers with flags 0.
		return ChartCustomAttribute.register(name, owner, typeOfValue, defaultValue, 0);
	}

	/**
	 * Register more advanced Custom Attribute with parameters and additional support mode.
	 * 
	 * @param name - name of custom attribute (must not contain spaces)
	 * @param owner - type associated with custom attribute
	 * @param typeOfValue - type of value that is supported
	 * @param defaultValue - default value
	 * @param flags - custom attribute support flags
	 * @return newly created attribute
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(String name, Class<?> owner, Class<TValue> typeOfValue,
			TValue defaultValue, int flags) {
		// Rejects any name containing a space character. Other whitespace is accepted.
		for (char ch : name.toCharArray()) {
			if (ch == ' ')
				throw new InvalidParameterException("name"); //$NON-NLS-1$
		}
		// The duplicate check is case-sensitive but findAttribute ignores case. Names that differ
		// only in case can both register, and lookups return whichever was registered first.
		for (ChartCustomAttribute<?> attr : registry) {
			if (attr.Name.equals(name) && (attr.Owner == owner)) {
				throw new InvalidParameterException("Attribute already presents"); //$NON-NLS-1$
			}
		}
		final ChartCustomAttribute<TValue> attr = new ChartCustomAttribute<TValue>(name, owner, typeOfValue,
				defaultValue, flags);
		registry.add(attr);
		return attr;
	}

	public final String Name;
	public final Class<?> Owner;
	public final TValue DefaultValue;
	public final Class<TValue> Type;
	public final int flags;

	protected final int index;

	/**
	 * Instantiates a new chart custom attribute.
	 * 
	 * @param name the name
	 * @param owner the owner
	 * @param typeOfValue the type of value
	 * @param defaultValue the default value
	 * @param flags the flags
	 */
	protected ChartCustomAttribute(String name, Class<?> owner, Class<TValue> typeOfValue, TValue defaultValue, int flags) {
		this.Name = name;
		this.Owner = owner;
		this.DefaultValue = defaultValue;
		this.Type = typeOfValue;
		this.flags = flags;
		this.index = ChartCustomAttribute.nextIndex++;
	}

	/**
	 * The hash is the registration index, unique per instance. Equality stays identity-based.
	 */
	@Override
	public final int hashCode() {
		return this.index;
	}

	/**
	 * Converts text through the value type's public static valueOf(String). A missing method or a
	 * failed call caught below prints its stack trace and yields null.
	 */
	@SuppressWarnings("unchecked")
	protected final TValue parse(String value) {
		TValue result = null;
		try {
			// uses the value type's static valueOf(String) factory
			final Method m = this.Type.getMethod("valueOf", String.class);
			try {
				result = (TValue) m.invoke(null, value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}

}
