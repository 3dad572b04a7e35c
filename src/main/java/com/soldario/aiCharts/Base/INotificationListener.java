package com.soldario.aiCharts.Base;

/**
 * Receives the engine's change notifications; what is a mask of ChartEngine.NOTIFY_* bits.
 */
public interface INotificationListener {
	void onNotification(int what);
}
