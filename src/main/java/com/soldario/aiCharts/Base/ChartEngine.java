package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Xml;

import com.soldario.aiCharts.Annotations.ChartAnnotation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chart: areas, series, legends, titles and annotations, with the palette and series style they
 * are drawn in. It lays them out in its bounds, draws them, finds what lies under a point and tells
 * its listeners when it must be drawn again.
 * <p>
 * The XML form (a res/xml file) nests tags, attribute names ignoring case:
 * <pre>
 * &lt;chart&gt;
 *   &lt;area name="area"&gt;
 *     &lt;axisX title="h" minimum="0" maximum="24" interval="4" gridVisible="true"&gt;
 *       &lt;label text="noon" value="12"/&gt;
 *     &lt;/axisX&gt;
 *     &lt;axisY position="Left"&gt;
 *       &lt;stripLine start="0" end="50" color="#8000ff00" text="good"/&gt;
 *     &lt;/axisY&gt;
 *   &lt;/area&gt;
 *   &lt;series name="s" type="Line" area="area" color="#ff0000" lineWidth="2"&gt;
 *     &lt;point x="1" y="5"/&gt;   (y may list several values: y="2,8")
 *   &lt;/series&gt;
 *   &lt;legend name="l" dock="Right"/&gt;
 *   &lt;title text="Chart" dock="Top"/&gt;
 * &lt;/chart&gt;
 * </pre>
 */
public class ChartEngine {
	/** Notification: the areas changed. */
	static final int NOTIFY_AREAS = 0x1;
	/** Notification: the series collection changed. */
	static final int NOTIFY_SERIES = 0x10;
	/** Notification: points of a series changed. */
	static final int NOTIFY_POINTS = 0x20;
	/** Notification: the annotations changed. */
	static final int NOTIFY_ANNOTATIONS = 0x200;

	private final Rect bounds = new Rect();
	private final ChartNamedCollection<ChartArea> areas;
	private final ChartNamedCollection<ChartSeries> series;
	private final ChartNamedCollection<ChartLegend> legends;
	private final ChartCollection<ChartTitle> titles;
	private final ChartCollection<ChartAnnotation> annotations;
	private final ArrayList<IInvalidateListener> invalidateListeners = new ArrayList<IInvalidateListener>();
	private final ArrayList<INotificationListener> notificationListeners = new ArrayList<INotificationListener>();
	/** Hit regions recorded by the last draw, in drawing order. */
	private final ArrayList<Region> regions = new ArrayList<Region>();
	private final ArrayList<Object> regionElements = new ArrayList<Object>();
	private ChartPalette palette = new ChartPalette();
	private ChartSeriesStyle seriesStyle = new ChartSeriesStyle();
	private boolean hitTestEnabled;
	/** True while laying out or drawing: the changes that causes redraw nothing. */
	private boolean updating;

	/** An empty chart. */
	public ChartEngine() {
		this.areas = new ChartNamedCollection<ChartArea>(new ChartCollection.IChangeListener<ChartArea>() {
			@Override
			public void onChanged(ChartArea added, ChartArea removed, int index) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				ChartEngine.this.notify(NOTIFY_AREAS);
				invalidate(1);
			}
		});
		this.series = new ChartNamedCollection<ChartSeries>(new ChartCollection.IChangeListener<ChartSeries>() {
			@Override
			public void onChanged(ChartSeries added, ChartSeries removed, int index) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				ChartEngine.this.notify(NOTIFY_SERIES);
				invalidate(1);
			}
		});
		this.legends = new ChartNamedCollection<ChartLegend>(new ChartCollection.IChangeListener<ChartLegend>() {
			@Override
			public void onChanged(ChartLegend added, ChartLegend removed, int index) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
					added.invalidate();
				}
				invalidate(1);
			}
		});
		this.titles = new ChartCollection<ChartTitle>(new ChartCollection.IChangeListener<ChartTitle>() {
			@Override
			public void onChanged(ChartTitle added, ChartTitle removed, int index) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				invalidate(1);
			}
		});
		this.annotations = new ChartCollection<ChartAnnotation>(new ChartCollection.IChangeListener<ChartAnnotation>() {
			@Override
			public void onChanged(ChartAnnotation added, ChartAnnotation removed, int index) {
				ChartEngine.this.notify(NOTIFY_ANNOTATIONS);
				invalidate(0);
			}
		});
	}

	/**
	 * A chart built from its XML form (see the class comment).
	 *
	 * @param resources resources for references in the XML.
	 * @param parser the XML, closed when read.
	 * @throws IllegalArgumentException when the XML cannot be read.
	 */
	public ChartEngine(Resources resources, XmlResourceParser parser) {
		this();
		try {
			inflate(resources, parser);
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException("Bad chart XML", e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new IllegalArgumentException("Bad chart XML", e); //$NON-NLS-1$
		} finally {
			parser.close();
		}
	}

	private void inflate(Resources resources, XmlResourceParser parser) throws XmlPullParserException, IOException {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		ChartArea area = null;
		ChartAxis axis = null;
		ChartSeries current = null;

		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG) {
				final String tag = parser.getName().toLowerCase(Locale.US);
				if ("area".equals(tag)) { //$NON-NLS-1$
					area = null;
				} else if ("axisx".equals(tag) || "axisy".equals(tag)) { //$NON-NLS-1$ //$NON-NLS-2$
					axis = null;
				} else if ("series".equals(tag)) { //$NON-NLS-1$
					current = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG)
				continue;

			final String tag = parser.getName().toLowerCase(Locale.US);
			if ("area".equals(tag)) { //$NON-NLS-1$
				area = new ChartArea();
				area.inflate(resources, attrs);
				this.areas.add(area);
			} else if ("axisx".equals(tag) && (area != null)) { //$NON-NLS-1$
				axis = area.getDefaultXAxis();
				axis.inflate(resources, attrs);
			} else if ("axisy".equals(tag) && (area != null)) { //$NON-NLS-1$
				axis = area.getDefaultYAxis();
				axis.inflate(resources, attrs);
			} else if ("stripline".equals(tag) && (axis != null)) { //$NON-NLS-1$
				axis.getStripLines().add(inflateStripLine(attrs));
			} else if ("label".equals(tag) && (axis != null)) { //$NON-NLS-1$
				axis.getCustomLabels().add(new ChartAxis.Label(attrs.getAttributeValue(null, "text"), //$NON-NLS-1$
						Double.parseDouble(attrs.getAttributeValue(null, "value")))); //$NON-NLS-1$
			} else if ("series".equals(tag)) { //$NON-NLS-1$
				current = new ChartSeries();
				current.inflate(resources, attrs);
				this.series.add(current);
			} else if ("point".equals(tag) && (current != null)) { //$NON-NLS-1$
				final String[] texts = attrs.getAttributeValue(null, "y").split(","); //$NON-NLS-1$ //$NON-NLS-2$
				final double[] values = new double[texts.length];
				for (int i = 0; i < texts.length; i++) {
					values[i] = Double.parseDouble(texts[i].trim());
				}
				final ChartPoint point = new ChartPoint(Double.parseDouble(attrs.getAttributeValue(null, "x")), values); //$NON-NLS-1$
				point.inflate(resources, attrs);
				current.getPoints().add(point);
			} else if ("legend".equals(tag)) { //$NON-NLS-1$
				final ChartLegend legend = new ChartLegend();
				legend.inflate(resources, attrs);
				this.legends.add(legend);
			} else if ("title".equals(tag)) { //$NON-NLS-1$
				final ChartTitle title = new ChartTitle();
				title.inflate(resources, attrs);
				this.titles.add(title);
			}
		}
	}

	private static ChartAxisStripLine inflateStripLine(AttributeSet attrs) {
		final ChartAxisStripLine strip = new ChartAxisStripLine();
		for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
			final String name = attrs.getAttributeName(i);
			final String value = attrs.getAttributeValue(i);
			if ("start".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setStart(Double.parseDouble(value));
			} else if ("end".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setEnd(Double.parseDouble(value));
			} else if ("width".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setWidth(Double.parseDouble(value));
			} else if ("period".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setPeriod(Double.parseDouble(value));
			} else if ("color".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setColor(Color.parseColor(value));
			} else if ("text".equalsIgnoreCase(name)) { //$NON-NLS-1$
				strip.setText(value);
			}
		}
		return strip;
	}

	public ChartNamedCollection<ChartArea> getAreas() {
		return this.areas;
	}

	public ChartNamedCollection<ChartSeries> getSeries() {
		return this.series;
	}

	public ChartNamedCollection<ChartLegend> getLegends() {
		return this.legends;
	}

	public ChartCollection<ChartTitle> getTitles() {
		return this.titles;
	}

	public ChartCollection<ChartAnnotation> getAnnotations() {
		return this.annotations;
	}

	public ChartPalette getPalette() {
		return this.palette;
	}

	/** Sets the palette; null restores the default one. */
	public void setPalette(ChartPalette value) {
		this.palette = (value != null) ? value : new ChartPalette();
		invalidate(0);
	}

	public ChartSeriesStyle getSeriesStyle() {
		return this.seriesStyle;
	}

	/** Sets the series style; null restores the default one. */
	public void setSeriesStyle(ChartSeriesStyle value) {
		this.seriesStyle = (value != null) ? value : new ChartSeriesStyle();
		invalidate(0);
	}

	/** The rectangle the chart draws in. */
	public Rect getBounds() {
		return this.bounds;
	}

	/** Sets the rectangle the chart draws in (left, top, right and bottom edges). */
	public void setBounds(int left, int top, int right, int bottom) {
		this.bounds.set(left, top, right, bottom);
		invalidate(1);
	}

	public boolean isHitTestEnabled() {
		return this.hitTestEnabled;
	}

	/** Turns hit testing on or off; when on, drawing records what each series draws where. */
	public void setHitTestEnabled(boolean value) {
		if (this.hitTestEnabled != value) {
			this.hitTestEnabled = value;
			this.regions.clear();
			this.regionElements.clear();
			invalidate(0);
		}
	}

	public void addInvalidateListener(IInvalidateListener listener) {
		if (!this.invalidateListeners.contains(listener)) {
			this.invalidateListeners.add(listener);
		}
	}

	public void removeInvalidateListener(IInvalidateListener listener) {
		this.invalidateListeners.remove(listener);
	}

	public void addNotificationListener(INotificationListener listener) {
		if (!this.notificationListeners.contains(listener)) {
			this.notificationListeners.add(listener);
		}
	}

	public void removeNotificationListener(INotificationListener listener) {
		this.notificationListeners.remove(listener);
	}

	/** Tells the notification listeners what changed. */
	void notify(int what) {
		for (INotificationListener listener : new ArrayList<INotificationListener>(this.notificationListeners)) {
			listener.onNotification(what);
		}
	}

	/**
	 * Asks for a redraw: the areas' ranges are recomputed and the listeners told, except while the
	 * chart is laying out or drawing itself.
	 *
	 * @param flags 1 when the layout changed too (it is redone on every draw anyway).
	 */
	public void invalidate(int flags) {
		for (ChartArea area : this.areas) {
			area.invalidate();
		}
		if (this.updating)
			return;
		for (IInvalidateListener listener : new ArrayList<IInvalidateListener>(this.invalidateListeners)) {
			listener.onInvalidate();
		}
	}

	void addRegion(Region region, Object element) {
		this.regions.add(region);
		this.regionElements.add(element);
	}

	/** Docks titles then legends to the sides of the bounds, and shares the rest among the areas. */
	protected void layout() {
		final boolean wasUpdating = this.updating;
		this.updating = true;
		try {
			for (ChartArea area : this.areas) {
				area.refresh();
			}

			final Rect rest = new Rect(this.bounds);
			for (ChartTitle title : this.titles) {
				if (title.isVisible()) {
					dock(title, rest);
				}
			}
			for (ChartLegend legend : this.legends) {
				if (legend.isVisible()) {
					dock(legend, rest);
				}
			}

			final int n = this.areas.size();
			for (int i = 0; i < n; i++) {
				final int top = rest.top + rest.height() * i / n;
				final int bottom = rest.top + rest.height() * (i + 1) / n;
				this.areas.get(i).layout(new Rect(rest.left, top, rest.right, bottom));
			}
		} finally {
			this.updating = wasUpdating;
		}
	}

	/** Measures an element and places it on its side of rest, which shrinks by its size. */
	private static void dock(ChartLayoutElement element, Rect rest) {
		final Point size = new Point(rest.width(), rest.height());
		element.measure(size);
		if (!element.isAutoLayout()) {
			// fixed bounds: the element is placed inside them and takes nothing from the rest
			element.layout(new Rect(element.getBounds()));
			return;
		}

		final Rect slot = new Rect(rest);
		switch (element.getDock()) {
		case Top:
			slot.bottom = rest.top + size.y;
			rest.top = slot.bottom;
			break;
		case Bottom:
			slot.top = rest.bottom - size.y;
			rest.bottom = slot.top;
			break;
		case Left:
			slot.right = rest.left + size.x;
			rest.left = slot.right;
			break;
		case Right:
			slot.left = rest.right - size.x;
			rest.right = slot.left;
			break;
		}
		element.layout(slot);
	}

	/**
	 * Lays the chart out in its bounds and draws it: per area strip lines, grid, series and axes,
	 * then legends, titles and annotations.
	 */
	public void draw(Canvas canvas) {
		final boolean wasUpdating = this.updating;
		this.updating = true;
		try {
			layout();
			this.regions.clear();
			this.regionElements.clear();

			for (ChartArea area : this.areas) {
				area.draw(canvas, this);
			}
			for (ChartLegend legend : this.legends) {
				if (legend.isVisible()) {
					legend.draw(canvas);
				}
			}
			for (ChartTitle title : this.titles) {
				if (title.isVisible()) {
					title.draw(canvas);
				}
			}
			for (ChartAnnotation annotation : this.annotations) {
				if (annotation.getPosition() != null) {
					annotation.draw(canvas, this);
				}
			}
		} finally {
			this.updating = wasUpdating;
		}
	}

	/**
	 * What lies under a point, topmost first: a legend item and its legend, a title, the points or
	 * series drawn there, an axis, the area. Empty while hit testing is off.
	 */
	public List<Object> hitTest(int x, int y) {
		final ArrayList<Object> result = new ArrayList<Object>();
		hitTest(x, y, result);
		return result;
	}

	/** Adds what lies under a point to result (see hitTest(int, int)). */
	public void hitTest(int x, int y, List<Object> result) {
		if (!this.hitTestEnabled)
			return;

		for (int i = this.legends.size() - 1; i >= 0; i--) {
			final ChartLegend legend = this.legends.get(i);
			if (legend.isVisible() && legend.getBounds().contains(x, y)) {
				final ChartLegendItem item = legend.hitTest(x, y);
				if (item != null) {
					result.add(item);
				}
				result.add(legend);
			}
		}
		for (int i = this.titles.size() - 1; i >= 0; i--) {
			final ChartTitle title = this.titles.get(i);
			if (title.isVisible() && title.getBounds().contains(x, y)) {
				result.add(title);
			}
		}
		for (int i = this.regions.size() - 1; i >= 0; i--) {
			final Object element = this.regionElements.get(i);
			if (this.regions.get(i).contains(x, y) && !result.contains(element)) {
				result.add(element);
			}
		}
		for (ChartArea area : this.areas) {
			if (area.getDefaultXAxis().getBounds().contains(x, y)) {
				result.add(area.getDefaultXAxis());
			}
			if (area.getDefaultYAxis().getBounds().contains(x, y)) {
				result.add(area.getDefaultYAxis());
			}
			if (area.getBounds().contains(x, y)) {
				result.add(area);
			}
		}
	}
}
