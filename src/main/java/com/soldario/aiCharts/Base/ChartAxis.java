package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.Alignment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An axis of an area: its scale, where it sits, and what it draws (line, tick marks, grid, labels,
 * title, strip lines and scroll bar).
 */
public class ChartAxis extends ChartElement {
	static final int VALUE_TYPE_DOUBLE = 0;
	/** Values are epoch milliseconds; marks fall on calendar units. */
	static final int VALUE_TYPE_DATE = 1;
	/** Marks drawn at most, so a tiny interval cannot stall drawing. */
	private static final int MAX_MARKS = 500;

	/**
	 * Side of the series bounds the axis sits on.
	 */
	public static enum Position {
		Left(true),

		Top(false),

		Right(true),

		Bottom(false);

		/** True for Left and Right. */
		public final boolean IsVertical;

		private Position(boolean isVertical) {
			this.IsVertical = isVertical;
		}

		/** The side a rotated area moves the axis to. */
		Position rotate() {
			switch (this) {
			case Left:
				return Bottom;
			case Bottom:
				return Left;
			case Right:
				return Top;
			default:
				return Right;
			}
		}
	}

	/**
	 * A label shown at a value of the axis.
	 */
	public static class Label extends com.soldario.aiCharts.Base.Label {
		final double value;

		/**
		 * @param text the text.
		 * @param value the axis value it is shown at.
		 */
		public Label(String text, double value) {
			this.text = text;
			this.value = value;
		}
	}

	private final ChartArea area;
	/** The argument (X) axis; the point margin applies to it. */
	private final boolean primary;
	private final ChartAxisScale scale;
	private final ChartAxisScrollBar scrollBar;
	private final ChartCollection<Label> customLabels;
	private final ChartCollection<ChartAxisStripLine> stripLines;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Label title = new Label(null, 0);
	private final Rect bounds = new Rect();
	/** The labels of the last layout. */
	private final ArrayList<Label> labels = new ArrayList<Label>();
	private Position position;
	/** Position after rotation by the area. */
	private Position actualPosition;
	private boolean inverted;
	private int valueType = VALUE_TYPE_DOUBLE;
	private IItemBinder<Label> labelsAdapter;
	private Alignment labelAlignment = Alignment.Center;
	private Alignment titleAlignment = Alignment.Center;
	private float spacing = 4;
	private float tickMarkSize = 5;
	private boolean gridVisible;
	/** Thickness of the label band at the last layout. */
	private float labelsThickness;

	ChartAxis(ChartArea area, boolean primary) {
		this.area = area;
		this.primary = primary;
		this.position = this.actualPosition = primary ? Position.Bottom : Position.Left;
		this.scale = new ChartAxisScale(this);
		this.scrollBar = new ChartAxisScrollBar(this);

		final ChartCollection.IChangeListener<Object> changed = new ChartCollection.IChangeListener<Object>() {
			@Override
			public void onChanged(Object added, Object removed, int index) {
				invalidate(1);
			}
		};
		this.customLabels = new ChartCollection<Label>(cast(changed));
		this.stripLines = new ChartCollection<ChartAxisStripLine>(cast(changed));

		this.linePaint.setColor(Color.DKGRAY);
		this.linePaint.setStrokeWidth(1);
		this.gridPaint.setColor(Color.LTGRAY);
		this.gridPaint.setStrokeWidth(0);
		this.labelPaint.setColor(Color.DKGRAY);
		this.labelPaint.setTextSize(12);
		this.titlePaint.setColor(Color.DKGRAY);
		this.titlePaint.setTextSize(14);
		this.title.textPaint = this.titlePaint;
	}

	@SuppressWarnings("unchecked")
	private static <T> ChartCollection.IChangeListener<T> cast(ChartCollection.IChangeListener<Object> listener) {
		return (ChartCollection.IChangeListener<T>) (ChartCollection.IChangeListener<?>) listener;
	}

	@Override
	protected ChartEngine getChart() {
		return this.area.getChart();
	}

	/** The area the axis belongs to. */
	ChartArea getArea() {
		return this.area;
	}

	boolean isPrimaryAxis() {
		return this.primary;
	}

	int getValueTypeInternal() {
		return this.valueType;
	}

	/** Asks the chart to redraw; flags 1 also lays it out again. */
	void invalidate(int flags) {
		final ChartEngine chart = getChart();
		if (chart != null) {
			chart.invalidate(flags);
		}
	}

	/** The scale changed its ranges: the labels are rebuilt at the next layout. */
	void onScaleChanged() {
		this.labels.clear();
	}

	/** A change of the scale is done: the chart is laid out and drawn again. */
	void onScaleChanging() {
		invalidate(1);
	}

	public ChartAxisScale getScale() {
		return this.scale;
	}

	/** The band the axis occupies beside the series bounds. */
	public Rect getBounds() {
		return this.bounds;
	}

	/** The side the axis is drawn on (swapped by areas of rotated types). */
	public Position getPosition() {
		return this.actualPosition;
	}

	/** True when values grow right-to-left (horizontal) or top-down (vertical). */
	public boolean isInverted() {
		return this.inverted;
	}

	/** The Y value shapes of origin dependent types start from: 0, kept inside the visible range. */
	public double getOrigin() {
		return MathUtils.clamp(0, this.scale.getVisibleMinimum(), this.scale.getVisibleMaximum());
	}

	public ChartAxisScrollBar getScrollBar() {
		return this.scrollBar;
	}

	/** Labels shown at their values instead of the scale's marks. */
	public List<Label> getCustomLabels() {
		return this.customLabels;
	}

	public List<ChartAxisStripLine> getStripLines() {
		return this.stripLines;
	}

	/** Makes the labels of the scale's marks; null formats the value. */
	public void setLabelsAdapter(IItemBinder<Label> adapter) {
		this.labelsAdapter = adapter;
		invalidate(1);
	}

	/** Gap in pixels between tick marks, labels and title. */
	public void setSpacing(float value) {
		this.spacing = value;
		invalidate(1);
	}

	public void setGridVisible(boolean value) {
		this.gridVisible = value;
		invalidate(0);
	}

	/** Length of the tick marks in pixels. */
	public void setTickMarkSize(float value) {
		this.tickMarkSize = value;
		invalidate(1);
	}

	public Paint getLinePaint() {
		return this.linePaint;
	}

	public Paint getLabelPaint() {
		return this.labelPaint;
	}

	public Paint getTitlePaint() {
		return this.titlePaint;
	}

	public void setTitle(String value) {
		this.title.text = value;
		invalidate(1);
	}

	/** Where the title sits along the axis. */
	public void setTitleAlignment(Alignment value) {
		this.titleAlignment = value;
		invalidate(0);
	}

	/** Where labels sit across the axis within their band (Far is next to a left axis' line). */
	public void setLabelAlignment(Alignment value) {
		this.labelAlignment = value;
		invalidate(0);
	}

	void setActualPosition(boolean rotated) {
		this.actualPosition = rotated ? this.position.rotate() : this.position;
	}

	/** Pixel of a value along the axis within the series bounds. */
	private float valueToPixel(double value, Rect seriesBounds) {
		return ChartTransform.toPixel(this, seriesBounds, this.scale.valueToCoefficient(value));
	}

	/** Default text of a mark. */
	private String format(double value) {
		if (this.valueType == VALUE_TYPE_DATE) {
			final String pattern;
			switch (this.scale.getVisibleIntervalType()) {
			case Milliseconds:
				pattern = "ss.SSS"; //$NON-NLS-1$
				break;
			case Seconds:
				pattern = "HH:mm:ss"; //$NON-NLS-1$
				break;
			case Minutes:
			case Hours:
				pattern = "HH:mm"; //$NON-NLS-1$
				break;
			case Month:
				pattern = "yyyy-MM"; //$NON-NLS-1$
				break;
			case Years:
				pattern = "yyyy"; //$NON-NLS-1$
				break;
			default:
				pattern = "MM-dd"; //$NON-NLS-1$
				break;
			}
			return new SimpleDateFormat(pattern, Locale.US).format(new Date((long) value));
		}
		return formatValue(value);
	}

	/** A number with at most four decimals and no trailing zeros (never "-0"). */
	static String formatValue(double value) {
		final String text = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US)).format(value); //$NON-NLS-1$
		return "-0".equals(text) ? "0" : text; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Values of the scale's marks in the visible range. */
	private ArrayList<Double> getMarks() {
		final ArrayList<Double> marks = new ArrayList<Double>();
		final double interval = this.scale.getVisibleInterval();
		if (!(interval > 0) || Double.isInfinite(interval))
			return marks;
		final ChartAxisScale.ScaleIterator it = this.scale.createIterator();
		do {
			final double v = it.getValue();
			if (this.scale.contains(v)) {
				marks.add(v);
			}
		} while ((marks.size() < MAX_MARKS) && it.moveNext());
		return marks;
	}

	/** Rebuilds the labels: the custom ones in the visible range, else one per mark. */
	private void buildLabels() {
		this.labels.clear();
		if (!this.customLabels.isEmpty()) {
			for (Label label : this.customLabels) {
				if (this.scale.contains(label.value)) {
					this.labels.add(label);
				}
			}
		} else {
			for (Double value : getMarks()) {
				this.labels.add((this.labelsAdapter != null) ? this.labelsAdapter.bind(value, null)
						: new Label(format(value), value));
			}
		}

		final boolean vertical = getPosition().IsVertical;
		final int packed = vertical ? ChartArea.combineAlignment(this.labelAlignment, Alignment.Center)
				: ChartArea.combineAlignment(Alignment.Center, this.labelAlignment);
		this.labelsThickness = 0;
		for (Label label : this.labels) {
			label.alignment = packed;
			label.prepare(this.labelPaint);
			this.labelsThickness = Math.max(this.labelsThickness, vertical ? label.getBoxWidth() : label.getBoxHeight());
		}
	}

	/** Thickness of the band the axis needs beside the series bounds. */
	int measureExtent() {
		buildLabels();
		final boolean vertical = getPosition().IsVertical;
		float extent = this.tickMarkSize + this.spacing + this.labelsThickness;

		this.title.textAngle = vertical ? new TextAngle(-90) : null;
		this.title.prepare(this.titlePaint);
		if (!TextUtils.isEmpty(this.title.text)) {
			extent += this.spacing + (vertical ? this.title.getBoxWidth() : this.title.getBoxHeight());
		}
		if (this.scrollBar.isEnabled()) {
			extent += this.scrollBar.getThumbExtent(vertical);
		}
		return (int) Math.ceil(extent);
	}

	/** Places the axis band of the given thickness beside the series bounds. */
	void layout(Rect seriesBounds, int extent) {
		final Rect sb = seriesBounds;
		switch (getPosition()) {
		case Left:
			this.bounds.set(sb.left - extent, sb.top, sb.left, sb.bottom);
			break;
		case Right:
			this.bounds.set(sb.right, sb.top, sb.right + extent, sb.bottom);
			break;
		case Top:
			this.bounds.set(sb.left, sb.top - extent, sb.right, sb.top);
			break;
		default:
			this.bounds.set(sb.left, sb.bottom, sb.right, sb.bottom + extent);
			break;
		}

		if (this.scrollBar.isEnabled()) {
			// the scroll bar takes the outermost part of the band
			final boolean vertical = getPosition().IsVertical;
			final float t = this.scrollBar.getThumbExtent(vertical);
			switch (getPosition()) {
			case Left:
				this.scrollBar.layoutThumb(this.bounds.left, sb.top, this.bounds.left + t, sb.bottom, true);
				break;
			case Right:
				this.scrollBar.layoutThumb(this.bounds.right - t, sb.top, this.bounds.right, sb.bottom, true);
				break;
			case Top:
				this.scrollBar.layoutThumb(sb.left, this.bounds.top, sb.right, this.bounds.top + t, false);
				break;
			default:
				this.scrollBar.layoutThumb(sb.left, this.bounds.bottom - t, sb.right, this.bounds.bottom, false);
				break;
			}
		}
	}

	/** Draws the strip lines over the series bounds. */
	void drawStripLines(Canvas canvas, Rect seriesBounds) {
		if (this.stripLines.isEmpty())
			return;
		canvas.save();
		canvas.clipRect(seriesBounds);
		for (ChartAxisStripLine strip : this.stripLines) {
			strip.draw(canvas, seriesBounds, this);
		}
		canvas.restore();
	}

	/** Draws the grid lines across the series bounds at the scale's marks. */
	void drawGrid(Canvas canvas, Rect seriesBounds) {
		if (!this.gridVisible)
			return;
		final boolean vertical = getPosition().IsVertical;
		for (Double value : getMarks()) {
			final float p = valueToPixel(value, seriesBounds);
			if (vertical) {
				canvas.drawLine(seriesBounds.left, p, seriesBounds.right, p, this.gridPaint);
			} else {
				canvas.drawLine(p, seriesBounds.top, p, seriesBounds.bottom, this.gridPaint);
			}
		}
	}

	/** Draws the line, tick marks, labels, title and scroll bar. */
	void draw(Canvas canvas, Rect seriesBounds) {
		final Rect sb = seriesBounds;
		final Position pos = getPosition();
		final boolean vertical = pos.IsVertical;
		// edge: the line's place across the axis; dir: the way out of the series bounds
		final float edge;
		final int dir;
		switch (pos) {
		case Left:
			edge = sb.left;
			dir = -1;
			break;
		case Right:
			edge = sb.right;
			dir = 1;
			break;
		case Top:
			edge = sb.top;
			dir = -1;
			break;
		default:
			edge = sb.bottom;
			dir = 1;
			break;
		}

		// line
		if (vertical) {
			canvas.drawLine(edge, sb.top, edge, sb.bottom, this.linePaint);
		} else {
			canvas.drawLine(sb.left, edge, sb.right, edge, this.linePaint);
		}

		// tick marks
		if (this.tickMarkSize > 0) {
			final float outer = edge + dir * this.tickMarkSize;
			for (Double value : getMarks()) {
				final float p = valueToPixel(value, sb);
				if (vertical) {
					canvas.drawLine(edge, p, outer, p, this.linePaint);
				} else {
					canvas.drawLine(p, edge, p, outer, this.linePaint);
				}
			}
		}

		// labels, in a band starting past the tick marks and the spacing
		final float near = edge + dir * (this.tickMarkSize + this.spacing);
		final float far = near + dir * this.labelsThickness;
		final int bandFrom = (int) Math.min(near, far), bandTo = (int) Math.ceil(Math.max(near, far));
		for (Label label : this.labels) {
			final float p = valueToPixel(label.value, sb);
			if (vertical) {
				final float h = label.getBoxHeight() / 2;
				label.layout(bandFrom, (int) (p - h), bandTo, (int) Math.ceil(p + h), null);
			} else {
				final float w = label.getBoxWidth() / 2;
				label.layout((int) (p - w), bandFrom, (int) Math.ceil(p + w), bandTo, null);
			}
			label.draw(canvas, null);
		}

		// title, beyond the labels
		if (!TextUtils.isEmpty(this.title.text)) {
			final float from = far + dir * this.spacing;
			final float to = from + dir * (vertical ? this.title.getBoxWidth() : this.title.getBoxHeight());
			final int a = (int) Math.min(from, to), b = (int) Math.ceil(Math.max(from, to));
			if (vertical) {
				// along a vertical axis Near is the top
				this.title.alignment = ChartArea.combineAlignment(Alignment.Center, this.titleAlignment);
				this.title.layout(a, sb.top, b, sb.bottom, null);
			} else {
				this.title.alignment = ChartArea.combineAlignment(this.titleAlignment, Alignment.Center);
				this.title.layout(sb.left, a, sb.right, b, null);
			}
			this.title.draw(canvas, null);
		}

		if (this.scrollBar.isEnabled()) {
			this.scrollBar.draw(canvas);
		}
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		final String value = attrs.getAttributeValue(index);
		if ("title".equalsIgnoreCase(name)) {
			this.title.text = value;
		} else if ("position".equalsIgnoreCase(name)) {
			this.position = this.actualPosition = Position.valueOf(value);
		} else if ("inverted".equalsIgnoreCase(name)) {
			this.inverted = Boolean.parseBoolean(value);
		} else if ("valueType".equalsIgnoreCase(name)) {
			this.valueType = "date".equalsIgnoreCase(value) ? VALUE_TYPE_DATE : VALUE_TYPE_DOUBLE;
		} else if ("minimum".equalsIgnoreCase(name)) {
			this.scale.setMinimum(Double.valueOf(value));
		} else if ("maximum".equalsIgnoreCase(name)) {
			this.scale.setMaximum(Double.valueOf(value));
		} else if ("interval".equalsIgnoreCase(name)) {
			this.scale.setInterval(Double.valueOf(value));
		} else if ("gridVisible".equalsIgnoreCase(name)) {
			this.gridVisible = Boolean.parseBoolean(value);
		} else if ("tickMarkSize".equalsIgnoreCase(name)) {
			this.tickMarkSize = Float.parseFloat(value);
		} else if ("spacing".equalsIgnoreCase(name)) {
			this.spacing = Float.parseFloat(value);
		} else if ("labelColor".equalsIgnoreCase(name)) {
			this.labelPaint.setColor(Color.parseColor(value));
		} else if ("lineColor".equalsIgnoreCase(name)) {
			this.linePaint.setColor(Color.parseColor(value));
		} else if ("textSize".equalsIgnoreCase(name)) {
			this.labelPaint.setTextSize(Float.parseFloat(value));
		}
		super.inflateAttributes(resources, name, index, attrs);
	}
}
