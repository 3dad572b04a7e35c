/*
 * Drives ChartEngine and ChartView under Robolectric's native graphics and checks what they draw.
 * Charts come from ChartTestSupport.chart and are drawn either by render or by a measured and
 * laid-out ChartView. They are then checked by pixel colours, element bounds, hitTest results and
 * ChartTransform mappings. The tests cover the legend and annotations, hit testing, the scroll-bar
 * thumb, drag panning, the automatic Y range and its inversion, and a corner annotation kept
 * inside the chart. They also cover invalidation when the legend is hidden and the gesture
 * detector kept when panning is set.
 */
package com.soldario.aiCharts;

import static com.soldario.aiCharts.ChartTestSupport.assertPixel;
import static com.soldario.aiCharts.ChartTestSupport.chart;
import static com.soldario.aiCharts.ChartTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.Annotations.ChartDrawableAnnotation;
import com.soldario.aiCharts.Annotations.ChartTextAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLayoutElement;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartLegendItem;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;
import com.soldario.aiCharts.Base.IInvalidateListener;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;

/** Legend, annotations, hit testing, scroll bar, zoom and pan; the scale mapping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ChartInteractionTest {
	/**
	 * Counts pixels of exactly this colour inside r, clipped to the bitmap so that a rect reaching
	 * past its edges does not throw.
	 */
	private static int count(Bitmap bitmap, Rect r, int color) {
		int n = 0;
		for (int x = Math.max(0, r.left); x < Math.min(bitmap.getWidth(), r.right); x++)
			for (int y = Math.max(0, r.top); y < Math.min(bitmap.getHeight(), r.bottom); y++)
				n += (bitmap.getPixel(x, y) == color) ? 1 : 0;
		return n;
	}

	@Test
	public void legendAnnotationsAndHitTesting() {
		// Two column series over x 0..2; the legend check below expects them drawn in red and
		// blue.
		final ChartEngine chart = chart(ChartTypes.Column, new int[] { Color.RED, Color.BLUE }, new double[] { 2, 4, 3 },
				new double[] { 1, 3, 2 });
		// Hit testing is switched on here, and the last assertion turns it off to show that
		// hitTest then returns nothing.
		chart.setHitTestEnabled(true);
		final ChartLegend legend = new ChartLegend("legend");
		legend.setDock(ChartLayoutElement.Dock.Right);
		legend.getTextPaint().setColor(Color.BLACK);
		legend.getTextPaint().setTextSize(16);
		chart.getLegends().add(legend);

		final ShapeDrawable image = new ShapeDrawable();
		image.getPaint().setColor(Color.GREEN);
		image.setIntrinsicWidth(12);
		image.setIntrinsicHeight(12);
		final ChartDrawableAnnotation mark = new ChartDrawableAnnotation(image, "mark");
		mark.setPosition(ChartAnnotationPosition.relativeToSeries("s0", 1));
		chart.getAnnotations().add(mark);
		final ChartTextAnnotation note = new ChartTextAnnotation(new ColorDrawable(Color.YELLOW), "peak");
		note.setPosition(ChartAnnotationPosition.absolute(new PointF(60, 40)));
		chart.getAnnotations().add(note);

		// render sets the chart bounds to 320x200 before drawing, which gives the legend and the
		// area their bounds.
		final Bitmap bitmap = render(chart, 320, 200, "legend");
		final ChartArea area = chart.getAreas().get(0);
		final Rect lb = legend.getBounds();
		assertTrue("legend right of the area", lb.left >= area.getBounds().right && lb.width() > 0);

		// the legend lists both series, each with an icon in its colour
		final HashSet<Object> listed = new HashSet<Object>();
		// Scanning the legend every 2 px collects the source of each ChartLegendItem hit. The set
		// must equal the series set, so each series is listed and nothing else is.
		for (int x = lb.left; x < lb.right; x += 2)
			for (int y = lb.top; y < lb.bottom; y += 2)
				for (Object hit : chart.hitTest(x, y))
					if (hit instanceof ChartLegendItem)
						listed.add(((ChartLegendItem) hit).getSource());
		assertEquals(new HashSet<Object>(chart.getSeries()), listed);
		// More than 20 pixels of each colour means each icon is drawn, not just a stray
		// antialiased edge.
		assertTrue(count(bitmap, lb, Color.RED) > 20 && count(bitmap, lb, Color.BLUE) > 20);

		// the image sits on point 1 of s0, the text box around its absolute pin
		final PointF pin = new PointF();
		// Point 1 of s0 has the value 4, and getPoint maps (1, 4) through the series' axes into
		// pixels.
		ChartTransform.create(chart.getSeries().get(0)).getPoint(1, 4, pin);
		assertPixel("image annotation", Color.GREEN, bitmap, pin.x, pin.y);
		// The rect spans 20 px on either side of the pin at (60, 40) and 10 px above and below it.
		assertTrue(count(bitmap, new Rect(40, 30, 80, 50), Color.YELLOW) > 20);

		// a column is found under its centre, before its area; nothing with hit testing off
		final ChartSeries second = chart.getSeries().get(1);
		// x 2.2 falls in the third column (index 2) of the second series, and y 1 is below that
		// column's value of 2, so the point lies within the bar.
		ChartTransform.create(second).getPoint(2.2, 1, pin);
		final List<Object> hits = chart.hitTest((int) pin.x, (int) pin.y);
		// hitTest lists the front-most element first: the ChartPoint comes first and the area
		// comes last.
		assertSame(second.getPoints().get(2), hits.get(0));
		assertSame(area, hits.get(hits.size() - 1));
		chart.setHitTestEnabled(false);
		assertTrue(chart.hitTest((int) pin.x, (int) pin.y).isEmpty());
	}

	@Test
	public void zoomScrollBarAndPan() {
		final ChartView view = new ChartView(RuntimeEnvironment.getApplication());
		final ChartEngine chart = chart(ChartTypes.Line, new int[] { Color.RED }, new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		view.setChart(chart);
		final ChartArea area = chart.getAreas().get(0);
		final ChartAxisScale x = area.getDefaultXAxis().getScale();
		area.getDefaultXAxis().getScrollBar().setEnabled(true);
		// The zoom to 2..4 of the 0..10 line is set before layout, so the first draw already shows
		// that window.
		x.zoomToRange(2, 4);

		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// The view is measured and laid out at 400x300 before drawing. The black background makes
		// the white thumb stand out.
		view.layout(0, 0, 400, 300);
		final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		view.draw(canvas);
		ChartTestSupport.save(bitmap, "zoom");

		// 2..4 of 0..10 fills the series bounds; the thumb covers the same fifth of the bar
		final Rect sb = area.getSeriesBounds();
		final PointF pt = new PointF();
		ChartTransform.create(area).getPoint(3, 3, pt);
		// 3 is the middle of 2..4, so it maps to the horizontal centre of the series bounds.
		assertEquals(sb.exactCenterX(), pt.x, 0.5);
		assertPixel("line in the zoomed window", Color.RED, bitmap, pt.x, pt.y);
		final Rect thumb = area.getDefaultXAxis().getScrollBar().getThumb().getBounds();
		// The window starts at 2 of 10, one fifth along, and is 2 of 10 wide. So the thumb's left
		// is sb.left plus a fifth of the width, and its width is a fifth, each within 1 px.
		assertEquals(sb.left + sb.width() / 5, thumb.left, 1);
		assertEquals(sb.width() / 5, thumb.width(), 1);
		assertPixel("thumb", Color.WHITE, bitmap, thumb.exactCenterX(), thumb.exactCenterY());

		// dragging 100 px to the left shows later values: 100 / width of the 2-wide window
		view.setPanning(ChartView.PANNING_HORIZONTAL);
		final long t = SystemClock.uptimeMillis();
		// Two 50 px moves to the left make 100 px in all.
		final float[] xs = { 300, 250, 200 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, xs[1], 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, xs[2], 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, xs[2], 150, 0));
		// Each pixel covers 2 / sb.width() in value, so 100 px shifts the minimum by 200 /
		// sb.width(). For example, bounds 200 px wide move the window from 2 to 3, while the
		// visible size stays 2.
		assertEquals(2 + 2 * 100.0 / sb.width(), x.getVisibleMinimum(), 1e-6);
		assertEquals(2, x.getVisibleSize(), 1e-6);
	}

	@Test
	public void scaleMapsValuesIntoTheSeriesBounds() {
		// The Y values 3 and 97 drive the automatic Y range, while X is fixed to 0..10.
		final ChartEngine chart = chart(ChartTypes.Line, new int[] { Color.RED }, new double[] { 3, 97 });
		final ChartArea area = chart.getAreas().get(0);
		area.getDefaultXAxis().getScale().setRange(0, 10);
		render(chart, 300, 200, "scale");

		// automatic Y bounds snap to the nice interval: (97 - 3) / 4 rounds to 25, so 0..100
		final ChartAxisScale y = area.getDefaultYAxis().getScale();
		assertEquals(0, y.getVisibleMinimum(), 0);
		assertEquals(100, y.getVisibleMaximum(), 0);
		assertEquals(25, y.getVisibleInterval(), 0);

		final Rect sb = area.getSeriesBounds();
		final PointF pt = new PointF();
		final ChartTransform transform = ChartTransform.create(area);
		// (5, 50) is the middle of 0..10 and of 0..100, so it maps to the centre of the bounds,
		// and (0, 0) maps to the bottom-left corner.
		transform.getPoint(5, 50, pt);
		assertEquals(sb.exactCenterX(), pt.x, 0.01);
		assertEquals(sb.exactCenterY(), pt.y, 0.01);
		transform.getPoint(0, 0, pt);
		assertEquals(sb.left, pt.x, 0.01);
		assertEquals(sb.bottom, pt.y, 0.01);
		// an inverted scale puts its maximum at the bottom
		y.setInverted(true);
		// With Y inverted, the maximum of 100 maps to sb.bottom. X is unchanged, so 10 still maps
		// to sb.right.
		transform.getPoint(10, 100, pt);
		assertEquals(sb.right, pt.x, 0.01);
		assertEquals(sb.bottom, pt.y, 0.01);
	}

	@Test
	public void edgesOfTheChartAndOwnGestures() {
		final ChartEngine chart = chart(ChartTypes.Line, new int[] { Color.RED }, new double[] { 0, 10, 5 });
		// a text box before and above a pin in the top left corner flips into the chart both ways
		final ChartTextAnnotation note = new ChartTextAnnotation(new ColorDrawable(Color.YELLOW), "corner", "", Alignment.Near,
				Alignment.Near);
		// A pin at (4, 4) leaves no room for a box placed before and above it, so the box's bounds
		// must end up with a non-negative left and top.
		note.setPosition(ChartAnnotationPosition.absolute(new PointF(4, 4)));
		chart.getAnnotations().add(note);
		// a vertical scroll bar zoomed far in: the thumb keeps its minimum height of 5
		final ChartAxis y = chart.getAreas().get(0).getDefaultYAxis();
		y.getScrollBar().setEnabled(true);
		y.getScale().zoomToRange(1, 1.01);
		final ChartLegend legend = new ChartLegend("legend");
		chart.getLegends().add(legend);
		render(chart, 320, 200, "edges");

		final Rect box = note.getBackground().getBounds();
		assertTrue("annotation inside the chart: " + box, box.left >= 0 && box.top >= 0);
		final Rect thumb = y.getScrollBar().getThumb().getBounds();
		assertEquals(5, thumb.height());

		// hiding the legend redraws the chart
		final int[] invalidated = { 0 };
		// The listener counts calls, and exactly one call after setVisible(false) means the change
		// invalidates the chart once.
		chart.addInvalidateListener(new IInvalidateListener() {
			@Override
			public void onInvalidate() {
				invalidated[0]++;
			}
		});
		legend.setVisible(false);
		assertEquals(1, invalidated[0]);

		// panning set after an own gesture listener keeps the detector of that listener
		final ChartView view = new ChartView(RuntimeEnvironment.getApplication());
		// setGestureDetector with its own listener is called before setPanning, and the detector
		// read back afterwards must be that same instance.
		view.setGestureDetector(new GestureDetector.SimpleOnGestureListener());
		final GestureDetector own = view.getGestureDetector();
		view.setPanning(ChartView.PANNING_BOTH);
		assertSame(own, view.getGestureDetector());
	}
}
