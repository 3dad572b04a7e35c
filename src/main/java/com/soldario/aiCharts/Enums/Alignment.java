package com.soldario.aiCharts.Enums;

/**
 * Alignment of a label, image or text box against its anchor: Near is left (or top), Far is right
 * (or bottom). ChartArea.combineAlignment packs the ordinals into 4 bits each, so keep them below 16.
 */
public enum Alignment {
	Near,

	Center,

	Far
}
