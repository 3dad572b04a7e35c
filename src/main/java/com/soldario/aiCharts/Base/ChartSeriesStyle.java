package com.soldario.aiCharts.Base;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How a series colour turns into paints: fills take the colour as it is, borders a darker shade of
 * it, lines the colour at the series line width; all antialiased.
 */
public class ChartSeriesStyle {
	/** Brightness factor of borders against their fill. */
	private static final float BORDER_SHADE = 0.7f;
	/** Border width in pixels. */
	private static final float BORDER_WIDTH = 1f;

	public ChartSeriesStyle() {
	}

	/** Sets the paint up to fill with the colour. */
	public void applyFill(Paint paint, int color) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	/** Sets the paint up to outline a shape filled with the colour. */
	public void applyBorder(Paint paint, int color) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BORDER_WIDTH);
		paint.setColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * BORDER_SHADE),
				(int) (Color.green(color) * BORDER_SHADE), (int) (Color.blue(color) * BORDER_SHADE)));
	}

	/** Sets the paint up to draw a data line. */
	public void applyLine(Paint paint, int color, float width) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
	}
}
