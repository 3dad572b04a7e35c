package com.soldario.aiCharts.Base;

/**
 * Told whenever the engine needs to be drawn again.
 */
public interface IInvalidateListener {
	void onInvalidate();
}
