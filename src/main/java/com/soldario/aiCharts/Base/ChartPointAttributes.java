package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * Look of a series or of one of its points: colour, line width and the custom attributes that chart
 * types read. A point takes what it does not set from its series, a series from the palette and the
 * attributes' defaults.
 */
public abstract class ChartPointAttributes extends ChartElement {
	/** Line width when neither the element nor its parent sets one. */
	private static final float DEFAULT_LINE_WIDTH = 2f;

	private HashMap<ChartCustomAttribute<?>, Object> attributes;
	private Integer color;
	private float lineWidth = Float.NaN;

	/** The attributes this one falls back to (a point's series), or null. */
	ChartPointAttributes getParentAttributes() {
		return null;
	}

	/** Colour used when neither this element nor its parent sets one. */
	int getAutoColor() {
		return Color.GRAY;
	}

	/** Called after a change of look. */
	void onAttributesChanged() {
		final ChartEngine chart = getChart();
		if (chart != null) {
			chart.invalidate(0);
		}
	}

	/**
	 * Value of a custom attribute: this element's, else its parent's, else the attribute's default.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(ChartCustomAttribute<T> attribute) {
		if ((this.attributes != null) && this.attributes.containsKey(attribute))
			return (T) this.attributes.get(attribute);
		final ChartPointAttributes parent = getParentAttributes();
		return (parent != null) ? parent.getAttribute(attribute) : attribute.DefaultValue;
	}

	/**
	 * Sets a custom attribute on this element; null removes it, so the parent's or default applies.
	 */
	public <T> void setAttribute(ChartCustomAttribute<T> attribute, T value) {
		if (value == null) {
			if (this.attributes != null) {
				this.attributes.remove(attribute);
			}
		} else {
			if (this.attributes == null) {
				this.attributes = new HashMap<ChartCustomAttribute<?>, Object>();
			}
			this.attributes.put(attribute, value);
		}
		onAttributesChanged();
	}

	/** The colour the element is drawn with. */
	public int getColor() {
		if (this.color != null)
			return this.color;
		final ChartPointAttributes parent = getParentAttributes();
		return (parent != null) ? parent.getColor() : getAutoColor();
	}

	/** Width of lines drawn for the element, in pixels. */
	public float getLineWidth() {
		if (!Float.isNaN(this.lineWidth))
			return this.lineWidth;
		final ChartPointAttributes parent = getParentAttributes();
		return (parent != null) ? parent.getLineWidth() : DEFAULT_LINE_WIDTH;
	}

	/** Sets the width of lines drawn for the element, in pixels. */
	public void setLineWidth(float value) {
		this.lineWidth = value;
		onAttributesChanged();
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("color".equalsIgnoreCase(name)) {
			final int res = attrs.getAttributeResourceValue(index, 0);
			this.color = ((res != 0) && (resources != null)) ? resources.getColor(res)
					: Color.parseColor(attrs.getAttributeValue(index));
		} else if ("lineWidth".equalsIgnoreCase(name)) {
			this.lineWidth = Float.parseFloat(attrs.getAttributeValue(index));
		} else {
			// Any other name may be a custom attribute registered by a chart type (e.g. MarkerAlign).
			final ChartCustomAttribute<?> attribute = ChartCustomAttribute.findAttribute(name);
			if (attribute != null) {
				final String text = attrs.getAttributeValue(index);
				final Object value = (attribute.Type == String.class) ? text : attribute.parse(text);
				if (value != null) {
					if (this.attributes == null) {
						this.attributes = new HashMap<ChartCustomAttribute<?>, Object>();
					}
					this.attributes.put(attribute, value);
				}
			}
		}
		super.inflateAttributes(resources, name, index, attrs);
	}
}
