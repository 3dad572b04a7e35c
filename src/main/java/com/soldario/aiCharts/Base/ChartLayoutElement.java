/*
 * Base for chart parts that a layout pass sizes and places, holding the dock side, alignment,
 * measured size and resulting bounds. The layout first calls measure, whose subclasses fill
 * m_measuredWidth and m_measuredHeight, then layout, which places that size inside the given
 * rectangle. Setters that affect placement call invalidateChart so the owning chart lays out
 * again. setBounds pins fixed bounds and clears the auto-layout flag.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * One of the chart elements... used for layouting.
 * 
 */
public abstract class ChartLayoutElement extends ChartElement implements ILayout.IElement {
	/**
	 * Docking mode control
	 */
	public static enum Dock {
		Left(true),

		Right(true),

		Top(false),

		Bottom(false);

		/**
		 * True for Left and Right, the side docks; ChartLegend reads it to choose rows or columns
		 * in Auto mode.
		 */
		protected final boolean vertical;

		private Dock(boolean isVertical) {
			this.vertical = isVertical;
		}
	}

	/**
	 * Alignment mode
	 */
	public static enum Alignment {
		Near,

		Center,

		Far,

		Stretch
	}

	protected final Rect m_bounds;
	protected Dock m_dock;
	protected ChartLayoutElement.Alignment m_alignment;
	protected int m_measuredWidth;
	protected int m_measuredHeight;
	protected ChartEngine m_chart;
	protected boolean m_isVisible;
	protected boolean m_isAutoLayout;

	public ChartLayoutElement() {
		this.m_bounds = new Rect();
		// Defaults: docked at the bottom, centred, visible, and placed by the automatic layout.
		this.m_dock = Dock.Bottom;
		this.m_alignment = Alignment.Center;
		this.m_measuredWidth = 0;
		this.m_measuredHeight = 0;
		this.m_chart = null;
		this.m_isVisible = true;
		this.m_isAutoLayout = true;
	}

	public Alignment getAlignment() {
		return this.m_alignment;
	}

	public Rect getBounds() {
		return this.m_bounds;
	}

	@Override
	protected ChartEngine getChart() {
		return this.m_chart;
	}

	public Dock getDock() {
		return this.m_dock;
	}

	public int getMeasuredWidth() {
		return this.m_measuredWidth;
	}

	public int getMeasuredHeight() {
		return this.m_measuredHeight;
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("visible".equalsIgnoreCase(name)) {
			setVisible(Boolean.parseBoolean(attrs.getAttributeValue(index)));
		} else if ("dock".equalsIgnoreCase(name)) {
			// valueOf needs the exact constant name, such as "Left"; any other text throws
			// IllegalArgumentException.
			setDock(Dock.valueOf(attrs.getAttributeValue(index)));
		} else if ("align".equalsIgnoreCase(name)) {
			setAlignment(Alignment.valueOf(attrs.getAttributeValue(index)));
		}
		// The superclass still sees every attribute, including those handled above.
		super.inflateAttributes(resources, name, index, attrs);
	}

	protected void invalidateChart(boolean fullInvalidate) {
		// A hidden or detached element requests nothing; fullInvalidate maps to code 1, otherwise
		// 0.
		if (this.m_isVisible && (this.m_chart != null)) {
			this.m_chart.invalidate(fullInvalidate ? 1 : 0);
		}
	}

	protected boolean isAutoLayout() {
		return this.m_isAutoLayout;
	}

	public boolean isVisible() {
		return this.m_isVisible;
	}

	/**
	 * Positions the element inside the given bounds according to its alignment; the bounds receive the result.
	 */
	@Override
	public void layout(Rect viewBounds) {
		// The measured size must already be set by measure. Example, Center in (0,0,100,50) with
		// 40x20 measured: left 50-20=30, top 25-10=15, giving (30,15,70,35); odd sizes round
		// toward zero.
		switch (this.m_alignment) {
		case Center:
			this.m_bounds.left = viewBounds.centerX() - (this.m_measuredWidth / 2);
			this.m_bounds.top = viewBounds.centerY() - (this.m_measuredHeight / 2);
			this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
			this.m_bounds.bottom = this.m_bounds.top + this.m_measuredHeight;
			break;
		case Near:
			this.m_bounds.left = viewBounds.left;
			this.m_bounds.top = viewBounds.top;
			this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
			this.m_bounds.bottom = this.m_bounds.top + this.m_measuredHeight;
			break;
		case Far:
			this.m_bounds.right = viewBounds.right;
			this.m_bounds.bottom = viewBounds.bottom;
			this.m_bounds.left = this.m_bounds.right - this.m_measuredWidth;
			this.m_bounds.top = this.m_bounds.bottom - this.m_measuredHeight;
			break;
		case Stretch:
			this.m_bounds.set(viewBounds);
			break;
		}
		// Writes the placed bounds back into the caller's rectangle, so the caller sees the area
		// actually used.
		viewBounds.set(this.m_bounds);
	}

	@Override
	public void measure(Point available) {
		// The base element asks for no space and overwrites the caller's point with 0,0.
		available.set(0, 0);
	}

	public void setAlignment(Alignment value) {
		if (this.m_alignment != value) {
			this.m_alignment = value;
			invalidateChart(true);
		}
	}

	public void setBounds(int left, int top, int right, int bottom) {
		// Any call pins the bounds and requests layout, even if the values are unchanged.
		this.m_isAutoLayout = false;
		this.m_bounds.set(left, top, right, bottom);
		invalidateChart(true);
	}

	/**
	 * Sets fixed bounds; null switches back to automatic layout.
	 */
	public void setBounds(Rect value) {
		if (value == null) {
			// The old bounds stay in m_bounds until the next automatic layout replaces them.
			this.m_isAutoLayout = true;
		} else {
			this.m_bounds.set(value);
			this.m_isAutoLayout = false;
		}
		invalidateChart(true);
	}

	protected void setChart(ChartEngine value) {
		this.m_chart = value;
	}

	public void setDock(Dock value) {
		if (this.m_dock != value) {
			this.m_dock = value;
			invalidateChart(true);
		}
	}

	public void setVisible(boolean isVisible) {
		if (this.m_isVisible != isVisible) {
			this.m_isVisible = isVisible;

			// Shown or hidden, the chart lays out again; invalidateChart would skip a hidden element.
			if (this.m_chart != null) {
				this.m_chart.invalidate(1);
			}
		}
	}

}
