package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartSeriesStyle;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.IInvalidateListener;

import java.util.Hashtable;
import java.util.List;

/** View that hosts a chart engine. */
public class ChartView extends View {
	/** Lock all panning. */
	public static final int PANNING_NONE = ChartGestureListener.NONE_FLAG;
	/** Allows panning with fling animator. */
	public static final int PANNING_VERTICAL = ChartGestureListener.VERTICAL_PANNING_FLAG
			| ChartGestureListener.ANIMATED_PANNING_FLAG;
	/** Allows panning with fling animator. */
	public static final int PANNING_HORIZONTAL = ChartGestureListener.HORIZONTAL_PANNING_FLAG
			| ChartGestureListener.ANIMATED_PANNING_FLAG;
	/** Allows panning with fling animator. */
	public static final int PANNING_BOTH = ChartGestureListener.VERTICAL_PANNING_FLAG
			| ChartGestureListener.HORIZONTAL_PANNING_FLAG | ChartGestureListener.ANIMATED_PANNING_FLAG;

	/**
	 * The inner invalidated listener.
	 */
	private final IInvalidateListener invalidateListener = new IInvalidateListener() {
		@Override
		public final void onInvalidate() {
			// Any engine invalidation triggers a redraw of this view.
			invalidate();
		}
	};

	/** Running fling animators by area. */
	private final Hashtable<ChartArea, FlingAnimator> flingers = new Hashtable<ChartArea, ChartView.FlingAnimator>();
	/** Inner chart instance. */
	private ChartEngine chart = null;
	/** Gesture detector. */
	private GestureDetector gestureDetector;
	/** Gesture based implementation for panning. */
	private ChartGestureListener gestureListener;

	/**
	 * Implements chart-specific fling animation.
	 */
	final class FlingAnimator implements Runnable {
		/** Reference to worker. */
		private final Scroller scroller;
		/** Reference to owner. */
		private ChartView owner = ChartView.this;
		/** Used with animation. */
		private int rangeX = 0, rangeY = 0;
		/** Current scale for X-axis. */
		private ChartAxisScale scaleX = null;
		/** Current scale for Y-axis. */
		private ChartAxisScale scaleY = null;

		/**
		 * Initializes a new instance of the FlingAnimator class.
		 * 
		 * @param context the context instance.
		 */
		public FlingAnimator(final Context context) {
			// Scroller works in integer pixels, so each fling maps the zoom position onto [0,
			// range] pixels and maps it back on every frame.
			scroller = new Scroller(context);
		}

		/**
		 * Calculates the pixels width for scale.
		 * 
		 * @param pixelsInside axis size in pixels.
		 * @param scale the axis scale instance.
		 * @return size of the pixels range.
		 */
		private static int scaleToPixels(final float pixelsInside, final ChartAxisScale scale) {
			if (null == scale)
				return 0;

			final double scaleRange = scale.getZoomSize();
			// A NaN zoom size gives a zero range, so the scroller keeps that axis at 0.
			if (Double.isNaN(scaleRange))
				return 0;

			// This is the pixel length of the whole real extent at the current zoom. A 300 px axis
			// showing 10 of 100 units gives 3000.
			return (int) (pixelsInside * scale.getRealSize() / scaleRange);
		}

		/**
		 * Convert zoom position to the absolute pixel position in a range.
		 * 
		 * @param scale the axis scale instance.
		 * @param pixelsRange size of the range in pixels.
		 * @return current position in pixels.
		 */
		private static int positionToPixels(final ChartAxisScale scale, final int pixelsRange) {
			if (null == scale)
				return 0;

			final double scaleRange = scale.getZoomSize();
			if (Double.isNaN(scaleRange))
				return 0;

			// The position is measured from the real minimum over the span the window can move
			// (realSize - zoomSize). With min 0, size 100, zoom 10 and position 45, the pixel
			// value is 45/90 of pixelsRange.
			final double position = scale.getZoomPosition() - scale.getRealMinimum();
			final double realRange = scale.getRealSize() - scaleRange;

			return (int) (position * pixelsRange / realRange);
		}

		/**
		 * Applies the pixel position to the scale.
		 * 
		 * @param scale the axis scale.
		 * @param position current position of the animation.
		 * @param pixelsRange total range of the animation in pixels.
		 */
		private static void applyPixelPosition(final ChartAxisScale scale, final int position, final int pixelsRange) {
			if ((null == scale))
				return;

			final double scaleRange = scale.getZoomSize();
			if (Double.isNaN(scaleRange))
				return;

			// This is the inverse of positionToPixels: 0 maps to the real minimum and pixelsRange
			// maps to the real maximum minus the zoom size.
			final double realRange = scale.getRealMaximum() - scale.getRealMinimum() - scaleRange;
			scale.setZoomPosition(realRange * position / pixelsRange + scale.getRealMinimum());
		}

		/**
		 * Stops the animation and release all references.
		 */
		public final void stop() {
			// After abortAnimation, computeScrollOffset returns false, so a run() already posted
			// ends without reposting itself.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			scaleX = null;
			scaleY = null;

			rangeX = rangeY = 0;
		}

		/**
		 * Adds the fling to the chart.
		 * 
		 * @param xAxis reference to horizontal axis, can be <b>null</b>.
		 * @param yAxis reference to vertical axis, can be <b>null</b>.
		 * @param velocityX horizontal speed of fling in pixels per second.
		 * @param velocityY vertical speed of fling in pixels per second.
		 */
		public final void fling(final ChartAxis xAxis, final ChartAxis yAxis, float velocityX, float velocityY) {
			int startX = 0;
			int startY = 0;

			// reset the coordinates
			if (null != xAxis) {
				scaleX = xAxis.getScale();
				rangeX = scaleToPixels(xAxis.getBounds().width(), scaleX);
				startX = positionToPixels(scaleX, rangeX);
			}

			if (null != yAxis) {
				scaleY = yAxis.getScale();
				rangeY = scaleToPixels(yAxis.getBounds().height(), scaleY);
				startY = positionToPixels(scaleY, rangeY);
			}

			// Scroller.fling keeps positions within [0, rangeX] x [0, rangeY]. Velocities are
			// truncated to whole pixels per second.
			scroller.fling(startX, startY, (int) velocityX, (int) velocityY, 0, rangeX, 0, rangeY);
			// The first frame runs on the view's message queue, and run() reposts itself for each
			// later frame.
			owner.post(this);
		}

		/** {@inheritDoc} */
		@Override
		public final void run() {
			// computeScrollOffset updates the current position and returns false once the
			// animation has finished.
			if (scroller.computeScrollOffset()) {
				if (null != scaleX) {
					applyPixelPosition(scaleX, scroller.getCurrX(), rangeX);
				}
				
				if (null != scaleY) {
					applyPixelPosition(scaleY, scroller.getCurrY(), rangeY);
				}

				// Reposting stops only when the scroller finishes or is aborted.
				owner.post(this);				
			}
		}
	}

	/**
	 * Initializes a new instance of the ChartView class.
	 * 
	 * @param context the context instance.
	 */
	public ChartView(final Context context) {
		this(context, null);
	}

	/**
	 * Initializes a new instance of the ChartView class.
	 * 
	 * @param context the context instance.
	 * @param chartId the resource id of the Chart.
	 */
	public ChartView(final Context context, final int chartId) {
		// -1 means there is no default style.
		this(context, null, -1, chartId);
	}

	/**
	 * Initializes a new instance of the ChartView class.
	 * 
	 * @param context the context instance.
	 * @param attrs attributes.
	 */
	public ChartView(final Context context, final AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Initializes a new instance of the ChartView class.
	 * 
	 * @param context the context instance.
	 * @param attrs attributes.
	 * @param defStyle default style.
	 */
	public ChartView(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs, defStyle, -1);
	}

	/**
	 * Initializes a new instance of the ChartView class.
	 * 
	 * @param context the context instance.
	 * @param attrs attributes.
	 * @param defStyle default style.
	 * @param chartId the resource id of the Chart.
	 */
	private ChartView(final Context context, final AttributeSet attrs, final int defStyle, final int chartId) {
		super(context, attrs, defStyle);

		// initialize Chart from XML resource
		{
			// An explicit chartId is the fallback; a "chart" attribute in the XML, read without a
			// namespace, overrides it.
			int resourceId = chartId;
			if (null != attrs) {
				resourceId = attrs.getAttributeResourceValue(null, "chart", resourceId);
			}

			// -1 means no resource was given, so an empty engine is created instead.
			if (-1 != resourceId) {
				setChart(resourceId);
			} else {
				// setup by default constructors
				setChart(new ChartEngine());
			}
		}
	}

	/**
	 * Adds the area to the end of the list.
	 * 
	 * @deprecated
	 * @return the added area or <code>null</code>.
	 */
	@Deprecated
	public ChartArea addArea() {
		ChartArea newArea = null;

		if (null != this.chart) {
			newArea = new ChartArea();
			this.chart.getAreas().add(newArea);
		}

		return newArea;
	}

	/**
	 * Adds the fling to the chart, using the area's default axes.
	 * 
	 * @param area reference to the area instance.
	 * @param velocityX horizontal speed of fling in pixels per second.
	 * @param velocityY vertical speed of fling in pixels per second.
	 */
	public void fling(final ChartArea area, final float velocityX, final float velocityY) {
		if (null == area)
			throw new NullPointerException("area");

		this.fling(area, area.getDefaultXAxis(), area.getDefaultYAxis(), velocityX, velocityY);
	}

	/**
	 * Adds the fling to the chart.
	 * 
	 * @param area reference to the area instance.
	 * @param xAxis reference to horizontal axis, can be <b>null</b>.
	 * @param yAxis reference to vertical axis, can be <b>null</b>.
	 * @param velocityX horizontal speed of fling in pixels per second.
	 * @param velocityY vertical speed of fling in pixels per second.
	 */
	public void fling(final ChartArea area, final ChartAxis xAxis, final ChartAxis yAxis, final float velocityX,
			final float velocityY) {
		if (null == area)
			throw new NullPointerException("area");

		// reuse one animator per area
		FlingAnimator animator = this.flingers.get(area);
		// An animator is created on the first fling for an area and stays in the map until
		// stopFling removes it.
		if (null == animator) {
			animator = new FlingAnimator(this.getContext());
			this.flingers.put(area, animator);
		}

		// Calling fling again on the same area restarts its scroller from the current zoom
		// position.
		animator.fling(xAxis, yAxis, velocityX, velocityY);
	}

	/**
	 * @return the annotations
	 */
	public ChartCollection<ChartAnnotation> getAnnotations() {
		ChartCollection<ChartAnnotation> returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getAnnotations();
		}

		return returnValue;
	}

	/**
	 * @return the areas.
	 */
	public ChartNamedCollection<ChartArea> getAreas() {
		ChartNamedCollection<ChartArea> returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getAreas();
		}

		return returnValue;
	}

	/**
	 * Returns the internal engine instance.
	 * 
	 * @return the engine instance or <code>null</code>.
	 */
	public ChartEngine getChart() {
		return this.chart;
	}

	/**
	 * Returns current gesture detector of the chart.
	 * 
	 * @return current GestureDetector instance.
	 */
	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * @return the legends
	 */
	public ChartNamedCollection<ChartLegend> getLegends() {
		ChartNamedCollection<ChartLegend> returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getLegends();
		}

		return returnValue;
	}

	/**
	 * Returns the palette.
	 * 
	 * @return the palette instance.
	 */
	public ChartPalette getPalette() {
		ChartPalette returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getPalette();
		}

		return returnValue;
	}

	/**
	 * @return the series.
	 */
	public ChartNamedCollection<ChartSeries> getSeries() {
		ChartNamedCollection<ChartSeries> returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getSeries();
		}

		return returnValue;
	}

	/**
	 * Returns current series style.
	 * 
	 * @return reference to current style.
	 */
	public ChartSeriesStyle getSeriesStyle() {
		return this.chart.getSeriesStyle();
	}

	/** @return the titles */
	public ChartCollection<ChartTitle> getTitles() {
		ChartCollection<ChartTitle> returnValue = null;

		if (null != this.chart) {
			returnValue = this.chart.getTitles();
		}

		return returnValue;
	}

	/**
	 * Returns objects under chart coordinates.
	 * 
	 * @param x the x-coordinate.
	 * @param y the y-coordinate.
	 * @return the objects under chart coordinates.
	 */
	public List<Object> hitTest(final int x, final int y) {
		// Returns null when no engine is set.
		return this.chart != null ? this.chart.hitTest(x, y) : null;
	}

	/**
	 * Puts objects to the filled list.
	 * 
	 * @param x the x-coordinate.
	 * @param y the y-coordinate.
	 * @param result the output for objects.
	 */
	public void hitTest(final int x, final int y, final List<Object> result) {
		if (null != this.chart) {
			this.chart.hitTest(x, y, result);
		}
	}

	/** Returns whether hit testing is enabled. */
	public boolean isHitTestEnabled() {
		return null != this.chart ? this.chart.isHitTestEnabled() : false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		if (null != this.chart) {
			this.chart.draw(canvas);
		}

		super.onDraw(canvas);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		if (null != this.chart) {
			// update bounds of the chart
			final int x = this.getPaddingLeft();
			final int y = this.getPaddingTop();
			final int width = right - left - this.getPaddingRight();
			final int height = bottom - top - this.getPaddingBottom();

			this.chart.setBounds(x, y, width, height);
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Without a detector, touches fall back to the default View handling; panning starts only
		// after setPanning or setGestureDetector.
		return null != gestureDetector ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}

	/**
	 * Assigns the resource for chart.
	 * 
	 * @param resourceId the XML layout resource.
	 */
	public void setChart(final int resourceId) {
		final Resources resources = this.getResources();
		final XmlResourceParser parser = resources.getXml(resourceId);

		this.setChart(new ChartEngine(resources, parser));
	}

	/**
	 * Assigns the chart.
	 * 
	 * @param value the ChartEngine instance.
	 */
	public void setChart(final ChartEngine value) {
		if (null == value)
			throw new NullPointerException("chart");

		// Setting the same engine again does nothing. Otherwise the listener moves to the new
		// engine, so the old one no longer redraws this view.
		if (this.chart != value) {
			if (null != this.chart) {
				this.chart.removeInvalidateListener(invalidateListener);
			}

			this.chart = value;

			if (null != this.chart) {
				this.chart.addInvalidateListener(invalidateListener);
			}

			// The layout pass pushes the view bounds into the new engine through onLayout.
			requestLayout();
		}
	}

	/**
	 * Sets the gesture detector to the chart.<br>
	 * The gesture detector receives all touch events of the chart, so replacing it also replaces the built-in
	 * panning.
	 * 
	 * @param gestureDetector the reference to current gesture detector.
	 */
	public void setGestureDetector(final GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	/**
	 * Creates new gesture detector.
	 * 
	 * @param listener the gesture listener.
	 */
	public void setGestureDetector(final GestureDetector.OnGestureListener listener) {
		// A detector set here is kept by setPanning, which then only updates the flags of the
		// built-in listener.
		this.gestureDetector = new GestureDetector(this.getContext(), listener);
	}

	/**
	 * Enables or disables hit testing in the chart engine.
	 * 
	 * @see com.soldario.aiCharts.Base.ChartEngine#setHitTestEnabled(boolean)
	 * @param value true for enabling.
	 */
	public void setHitTestEnabled(final boolean value) {
		if (null != this.chart) {
			this.chart.setHitTestEnabled(value);
		}
	}

	/**
	 * Assigns the palette.
	 * 
	 * @param palette the palette instance.
	 */
	public void setPalette(final ChartPalette palette) {
		if (null != this.chart) {
			this.chart.setPalette(palette);
		}
	}

	/**
	 * Sets the allowed panning, creating the built-in gesture listener when no gesture detector is set.
	 * 
	 * @param flags flags of allowed actions.
	 */
	public void setPanning(final int flags) {
		// The built-in listener is created once, and its detector only while no detector exists; a
		// detector set by the caller is kept and later calls only change the listener's flags.
		if (null == gestureListener) {
			this.gestureListener = new ChartGestureListener(this);
		}
		if (null == gestureDetector) {
			this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);
		}

		// The flags replace the previous ones entirely; they are not merged.
		this.gestureListener.setFlags(flags);
	}

	/**
	 * Assigns the series style.
	 * 
	 * @param value reference to series style.
	 */
	public void setSeriesStyle(final ChartSeriesStyle value) {
		this.chart.setSeriesStyle(value);
	}

	/**
	 * Stops all the running animated flings.
	 */
	public void stopFling() {
		// Each animator is stopped and the map cleared, so the next fling builds a fresh animator.
		for (final FlingAnimator item : this.flingers.values()) {
			item.stop();
		}

		this.flingers.clear();
	}

	/**
	 * Stops the running animated fling on area.
	 * 
	 * @param area reference to area.
	 */
	public void stopFling(final ChartArea area) {
		// An area with no running fling is ignored.
		FlingAnimator flinger = this.flingers.get(area);
		if (null != flinger) {
			flinger.stop();
			this.flingers.remove(area);
		}
	}
}
