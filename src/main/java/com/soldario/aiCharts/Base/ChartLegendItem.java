package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Annotations.ChartDrawableAnnotation;
import com.soldario.aiCharts.Annotations.ChartTextAnnotation;

import java.util.ArrayList;

/**
 * One entry of a legend: an icon (drawn by the series' chart type, or the annotation's image) and
 * a text. Its size comes from the legend's text paint.
 */
public class ChartLegendItem {
	/** Where the item was laid out. */
	protected final Rect m_bounds = new Rect();
	/** Size found by the last measure. */
	protected final Point m_size = new Point();

	private final Rect iconBounds = new Rect();
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ChartLegend legend;
	private Object source;
	private String text = ""; //$NON-NLS-1$
	private float textX;
	private float textY;

	ChartLegendItem() {
	}

	/** The series, point, annotation or other object the item stands for. */
	public Object getSource() {
		return this.source;
	}

	/** Binds the item to what it stands for. */
	void setSource(Object value, String text) {
		this.source = value;
		this.text = (text == null) ? "" : text; //$NON-NLS-1$
	}

	void setLegend(ChartLegend value) {
		this.legend = value;
	}

	private TextPaint getPaint() {
		return this.legend.getTextPaint();
	}

	/** Side of the square icon: the text size. */
	private int getIconSize() {
		return (int) Math.ceil(getPaint().getTextSize());
	}

	/**
	 * Measures the item; widths collects, per part (icon with its gap, text), the widest one of all
	 * items, so a grid can line the parts up in columns.
	 */
	void measure(Point size, ArrayList<Integer> widths) {
		final TextPaint paint = getPaint();
		final int icon = getIconSize();
		final int iconPart = icon + icon / 2;
		final int textWidth = (int) Math.ceil(paint.measureText(this.text));
		final Paint.FontMetrics fm = paint.getFontMetrics();
		final int height = Math.max(icon, (int) Math.ceil(fm.descent - fm.ascent));

		this.m_size.set(iconPart + textWidth, height);
		size.set(this.m_size.x, this.m_size.y);

		if (widths != null) {
			while (widths.size() < 2) {
				widths.add(0);
			}
			widths.set(0, Math.max(widths.get(0), iconPart));
			widths.set(1, Math.max(widths.get(1), textWidth));
		}
	}

	/**
	 * Places the item in the bounds: the icon at the left, vertically centred, the text after the
	 * icon column (widths[0] in a grid) or after its own icon.
	 */
	void layout(Rect bounds, ArrayList<Integer> widths, boolean grid) {
		this.m_bounds.set(bounds);
		final int icon = getIconSize();
		final int cy = bounds.centerY();
		this.iconBounds.set(bounds.left, cy - icon / 2, bounds.left + icon, cy - icon / 2 + icon);

		final int iconPart = (grid && (widths != null) && !widths.isEmpty()) ? widths.get(0) : icon + icon / 2;
		final Paint.FontMetrics fm = getPaint().getFontMetrics();
		this.textX = bounds.left + iconPart;
		this.textY = cy - (fm.ascent + fm.descent) / 2;
	}

	void draw(Canvas canvas) {
		final Object src = this.source;
		if (src instanceof ChartSeries) {
			final ChartSeries series = (ChartSeries) src;
			series.getType().drawIcon(canvas, this.iconBounds, series);
		} else if (src instanceof ChartPoint) {
			final ChartPoint point = (ChartPoint) src;
			if (point.series != null) {
				point.series.getType().drawIcon(canvas, this.iconBounds, point);
			}
		} else if (src instanceof ChartDrawableAnnotation) {
			final Drawable drawable = ((ChartDrawableAnnotation) src).getDrawable();
			drawable.setBounds(this.iconBounds);
			drawable.draw(canvas);
		} else if (src instanceof ChartTextAnnotation) {
			this.iconPaint.setColor(((ChartTextAnnotation) src).getTextColor());
			canvas.drawRect(this.iconBounds, this.iconPaint);
		}

		canvas.drawText(this.text, this.textX, this.textY, getPaint());
	}

	/** Text for a source: a series' name, a point's X, an annotation's description. */
	static String textOf(Object source) {
		if (source instanceof ChartSeries)
			return ((ChartSeries) source).getName();
		if (source instanceof ChartPoint)
			return ChartAxis.formatValue(((ChartPoint) source).getX());
		if (source instanceof ChartAnnotation)
			return ((ChartAnnotation) source).getDescription();
		return String.valueOf(source);
	}
}
