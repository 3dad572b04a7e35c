package com.soldario.aiCharts;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared helpers of the chart tests: build a chart, draw it into a bitmap, look at pixels. */
public final class ChartTestSupport {
	private ChartTestSupport() {
	}

	/** A chart with one area and a series of the type per Y list (x = 0, 1, ...), coloured from colors. */
	public static ChartEngine chart(ChartType type, int[] colors, double[]... ys) {
		final ChartEngine chart = new ChartEngine();
		chart.setPalette(new ChartPalette(colors));
		final ChartArea area = new ChartArea();
		area.setName("area");
		chart.getAreas().add(area);
		for (int s = 0; s < ys.length; s++) {
			final ChartSeries series = new ChartSeries();
			series.setName("s" + s);
			series.setType(type);
			series.setLineWidth(4);
			for (int i = 0; i < ys[s].length; i++) {
				series.getPoints().add(new ChartPoint(i, ys[s][i]));
			}
			chart.getSeries().add(series);
		}
		return chart;
	}

	/** Draws the chart on white at its size (bounds set to it) and saves target/charts/NAME.png. */
	public static Bitmap render(ChartEngine chart, int width, int height, String name) {
		chart.setBounds(0, 0, width, height);
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		chart.draw(canvas);
		save(bitmap, name);
		return bitmap;
	}

	public static void save(Bitmap bitmap, String name) {
		final File dir = new File("target/charts");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Asserts the pixel, or one next to it (lines are antialiased), is (nearly) the colour. */
	public static void assertPixel(String what, int expected, Bitmap bitmap, float x, float y) {
		final int cx = Math.round(x), cy = Math.round(y);
		final int actual = bitmap.getPixel(cx, cy);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				final int c = bitmap.getPixel(cx + dx, cy + dy);
				if (Math.abs(Color.red(expected) - Color.red(c)) < 40 && Math.abs(Color.green(expected) - Color.green(c)) < 40
						&& Math.abs(Color.blue(expected) - Color.blue(c)) < 40)
					return;
			}
		}
		fail(what + " at (" + x + ", " + y + "): expected " + Integer.toHexString(expected) + " but was "
				+ Integer.toHexString(actual));
	}
}
