package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.soldario.aiCharts.Types.ChartTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A data series: its points, the chart type that draws them, the area it is drawn in and the legend
 * that lists it.
 */
public class ChartSeries extends ChartPointAttributes implements INameable {
	private static final Comparator<ChartPoint> BY_X = new Comparator<ChartPoint>() {
		@Override
		public int compare(ChartPoint a, ChartPoint b) {
			return Double.compare(a.getX(), b.getX());
		}
	};

	private final ChartPointCollection points = new ChartPointCollection(this);
	private String name;
	private ChartType type = ChartTypes.Line;
	private ChartPointDeclaration declaration;
	/** Name of the area to draw in; null is the first area. */
	private String areaName;
	/** Name of the legend to list in; null is the first legend. */
	private String legendName;
	private TextPaint textPaint;
	private ChartEngine chart;
	/** Points sorted by X, rebuilt after a change. */
	private ArrayList<ChartPoint> pointsCache;

	public ChartSeries() {
	}

	@Override
	protected ChartEngine getChart() {
		return this.chart;
	}

	void setChart(ChartEngine value) {
		this.chart = value;
	}

	@Override
	int getAutoColor() {
		// The palette colour of the series' place in the chart.
		return (this.chart != null) ? this.chart.getPalette().getColor(Math.max(0, this.chart.getSeries().indexOf(this)))
				: super.getAutoColor();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String value) {
		if (!MathUtils.areEqual(this.name, value)) {
			if (this.chart != null) {
				this.chart.getSeries().validateName(value);
			}
			this.name = value;
			onAttributesChanged();
		}
	}

	/** The chart type that draws the series. */
	public ChartType getType() {
		return this.type;
	}

	public void setType(ChartType value) {
		if (value == null)
			throw new NullPointerException("type"); //$NON-NLS-1$
		if (this.type != value) {
			this.type = value;
			this.declaration = null;
			if (this.chart != null) {
				this.chart.invalidate(1);
			}
		}
	}

	/** The points, in the order they were added. */
	public ChartPointCollection getPoints() {
		return this.points;
	}

	/** The points sorted by X, as the types draw them. */
	public List<ChartPoint> getPointsCache() {
		if (this.pointsCache == null) {
			final ArrayList<ChartPoint> cache = new ArrayList<ChartPoint>(this.points.m_points);
			Collections.sort(cache, BY_X);
			this.pointsCache = cache;
		}
		return this.pointsCache;
	}

	/** Which Y index holds which value for the series' type. */
	public ChartPointDeclaration getPointDeclaration() {
		if (this.declaration == null) {
			this.declaration = new ChartPointDeclaration(this.type.getRequiredUsages());
		}
		return this.declaration;
	}

	/** The legend that lists the series: the one named, else the chart's first; null if none. */
	public ChartLegend getLegendInst() {
		if (this.chart == null)
			return null;
		if (this.legendName != null)
			return this.chart.getLegends().get(this.legendName);
		return this.chart.getLegends().isEmpty() ? null : this.chart.getLegends().get(0);
	}

	/** Paint of the value labels drawn at the points; null (the default) draws none. */
	public TextPaint getTextPaint() {
		return this.textPaint;
	}

	public void setTextPaint(TextPaint value) {
		this.textPaint = value;
		onAttributesChanged();
	}

	/** The area the series is drawn in: the one named, else the chart's first; null if none. */
	ChartArea getArea() {
		if (this.chart == null)
			return null;
		final ChartArea area = this.chart.getAreas().get(this.areaName);
		if (area != null)
			return area;
		return this.chart.getAreas().isEmpty() ? null : this.chart.getAreas().get(0);
	}

	/** First point at exactly that X, or null. */
	ChartPoint findPoint(double x) {
		for (ChartPoint point : getPointsCache()) {
			if (point.getX() == x)
				return point;
		}
		return null;
	}

	void onPointsChanged() {
		this.pointsCache = null;
		if (this.chart != null) {
			this.chart.notify(ChartEngine.NOTIFY_POINTS);
			this.chart.invalidate(1);
		}
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			setName(attrs.getAttributeValue(index));
		} else if ("type".equalsIgnoreCase(name)) {
			// The value names one of the ChartTypes constants, e.g. Line or StackedColumn100.
			final String value = attrs.getAttributeValue(index);
			try {
				final Field field = ChartTypes.class.getField(value);
				setType((ChartType) field.get(null));
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("Unknown chart type: " + value, e); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Unknown chart type: " + value, e); //$NON-NLS-1$
			}
		} else if ("area".equalsIgnoreCase(name)) {
			this.areaName = attrs.getAttributeValue(index);
		} else if ("legend".equalsIgnoreCase(name)) {
			this.legendName = attrs.getAttributeValue(index);
		} else {
			super.inflateAttributes(resources, name, index, attrs);
		}
	}
}
