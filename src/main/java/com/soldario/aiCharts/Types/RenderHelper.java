package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartPointAttributes;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeriesStyle;

/**
 * Paints the shapes of a chart type in the colours of the series or point they belong to, through
 * the chart's series style. Drawing goes between begin, which clips to the series bounds, and end.
 */
public final class RenderHelper {
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final RectF sorted = new RectF();
	private Canvas canvas;
	private ChartSeriesStyle style;

	public void begin(ChartRenderArgs args) {
		this.canvas = args.getCanvas();
		this.style = args.getSeriesStyle();
		this.canvas.save();
		this.canvas.clipRect(args.Bounds);
	}

	public void end() {
		this.canvas.restore();
		this.canvas = null;
		this.style = null;
	}

	/** Fills and outlines a rectangle (its edges may come in any order). */
	public void drawRect(RectF rect, ChartPointAttributes attributes) {
		this.sorted.set(rect);
		this.sorted.sort();
		this.style.applyFill(this.fill, attributes.getColor());
		this.canvas.drawRect(this.sorted, this.fill);
		this.style.applyBorder(this.stroke, attributes.getColor());
		this.canvas.drawRect(this.sorted, this.stroke);
	}

	/** Fills and outlines a closed shape. */
	public void drawArea(Path path, ChartPointAttributes attributes) {
		fillArea(path, attributes);
		drawBorder(path, attributes);
	}

	/** Fills a closed shape. */
	public void fillArea(Path path, ChartPointAttributes attributes) {
		this.style.applyFill(this.fill, attributes.getColor());
		this.canvas.drawPath(path, this.fill);
	}

	/** Outlines a path in the border shade. */
	public void drawBorder(Path path, ChartPointAttributes attributes) {
		this.style.applyBorder(this.stroke, attributes.getColor());
		this.canvas.drawPath(path, this.stroke);
	}

	/** Draws a data line at the element's line width. */
	public void drawLine(Path path, ChartPointAttributes attributes) {
		this.style.applyLine(this.stroke, attributes.getColor(), attributes.getLineWidth());
		this.canvas.drawPath(path, this.stroke);
	}
}
