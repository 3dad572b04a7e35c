package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

/**
 * Base of the chart's parts: it knows its engine and reads its attributes from the chart XML.
 */
public abstract class ChartElement {
	/** The engine the element belongs to, or null while it is detached. */
	protected abstract ChartEngine getChart();

	/**
	 * Applies one XML attribute. Subclasses handle the names they know and pass the rest up; names
	 * nobody knows are ignored.
	 *
	 * @param resources resources for references, may be null.
	 * @param name the attribute name.
	 * @param index the attribute index in attrs.
	 * @param attrs the attributes of the element's tag.
	 */
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
	}

	/** Applies every attribute of the element's tag in order. */
	final void inflate(Resources resources, AttributeSet attrs) {
		for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
			inflateAttributes(resources, attrs.getAttributeName(i), i, attrs);
		}
	}
}
