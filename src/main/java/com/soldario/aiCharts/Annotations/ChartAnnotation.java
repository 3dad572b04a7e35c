package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;

import com.soldario.aiCharts.Base.ChartEngine;

/**
 * Base for items drawn over a chart; each subclass resolves its position to a pixel pin and draws
 * from there. The position must be set before draw, which dereferences it.
 */
public abstract class ChartAnnotation {
	private ChartAnnotationPosition position;
	protected String m_description;
	protected int m_offset;

	/** Gets the annotation description. The description of the annotation. */
	public String getDescription() {
		return m_description;
	}

	/** Gets the offset of the annotation. */
	public int getOffset() {
		return m_offset;
	}

	/** Gets the annotation position. */
	public ChartAnnotationPosition getPosition() {
		return position;
	}

	public abstract void draw(Canvas canvas, ChartEngine engine);

	/** Sets the annotation description. */
	public void setDescription(String value) {
		if ((this.m_description == null)
				|| (this.m_description.equals(value) == false)) {
			this.m_description = value;
		}
	}

	/** Sets the annotation offset. */
	public void setOffset(int value) {
		if (this.m_offset != value) {
			this.m_offset = value;
		}
	}

	/** Sets the annotation Position. */
	public void setPosition(ChartAnnotationPosition value) {
		// A null value throws here, so a position can be replaced but never cleared.
		if (!value.equals(this.position)) {
			this.position = value;
		}
	}
}
