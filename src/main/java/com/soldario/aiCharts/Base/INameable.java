package com.soldario.aiCharts.Base;

/**
 * An element that a ChartNamedCollection can find by name.
 */
public interface INameable {
	String getName();

	void setName(String value);
}
