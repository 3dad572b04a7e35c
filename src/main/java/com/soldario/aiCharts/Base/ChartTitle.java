/*
 * Sizes and draws a docked title. measure prepares the label with its own paint, takes the text
 * box plus the background's padding, grows it to the background's intrinsic size and clamps it to
 * the available size. draw then fits the background to the element's bounds and lays the text out
 * inside them, inset by the padding that measure stored, so measure must run before draw.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A title docked to a side of the chart (the top by default): a background image and/or a text.
 */
public class ChartTitle extends ChartLayoutElement {
	private final Label label = new Label();
	private final Rect padding = new Rect();
	private Drawable background;

	public ChartTitle() {
		this.m_dock = Dock.Top;
		// The label keeps this paint as its own, so the prepare(null) call in measure never falls
		// back to another paint.
		final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
		this.label.textPaint = paint;
	}

	/** Sets the image behind the title; its intrinsic size is the title's least size. */
	public void setBackground(Drawable value) {
		if (this.background != value) {
			this.background = value;
			invalidateChart(true);
		}
	}

	@Override
	public void measure(Point available) {
		this.label.prepare(null);
		// Cleared on every measure so that without a background the text is laid out against the
		// bare bounds.
		this.padding.setEmpty();
		int width = (int) Math.ceil(this.label.getBoxWidth());
		int height = (int) Math.ceil(this.label.getBoxHeight());
		if (this.background != null) {
			this.background.getPadding(this.padding);
			// E.g. 80 pixels of text, padding 5 and 5 and an intrinsic width of 120 give max(90,
			// 120) = 120.
			width = Math.max(width + this.padding.left + this.padding.right, this.background.getIntrinsicWidth());
			height = Math.max(height + this.padding.top + this.padding.bottom, this.background.getIntrinsicHeight());
		}
		// A drawable without an intrinsic size reports -1, and the clamp at 0 keeps that from ever
		// becoming a negative size.
		this.m_measuredWidth = Math.min(Math.max(width, 0), Math.max(available.x, 0));
		this.m_measuredHeight = Math.min(Math.max(height, 0), Math.max(available.y, 0));
		available.set(this.m_measuredWidth, this.m_measuredHeight);
	}

	public void draw(Canvas canvas) {
		if (this.background != null) {
			this.background.setBounds(this.m_bounds);
			this.background.draw(canvas);
		}
		// Insets the text box by the padding captured in measure.
		this.label.layout(this.m_bounds.left + this.padding.left, this.m_bounds.top + this.padding.top,
				this.m_bounds.right - this.padding.right, this.m_bounds.bottom - this.padding.bottom, null);
		this.label.draw(canvas, null);
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("text".equalsIgnoreCase(name)) {
			this.label.text = attrs.getAttributeValue(index);
		} else if ("textSize".equalsIgnoreCase(name)) {
			this.label.textPaint.setTextSize(Float.parseFloat(attrs.getAttributeValue(index)));
		} else if ("textColor".equalsIgnoreCase(name)) {
			this.label.textPaint.setColor(Color.parseColor(attrs.getAttributeValue(index)));
		} else if ("background".equalsIgnoreCase(name)) {
			final int res = attrs.getAttributeResourceValue(index, -1);
			if ((res != -1) && (resources != null)) {
				this.background = resources.getDrawable(res);
			}
		}
		// Runs for every name, including those already handled above.
		super.inflateAttributes(resources, name, index, attrs);
	}
}
