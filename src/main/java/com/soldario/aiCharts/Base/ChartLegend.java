package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Legend for a chart.
 * 
 */
public final class ChartLegend extends ChartLayoutElement implements INameable {
	/**
	 * Layout policy for legend items
	 */
	public static enum LayoutMode {
		/**
		 * Single Column
		 */
		Vertical,

		/**
		 * Single Row
		 */
		Horizontal,

		/**
		 * Based on dock mode
		 */
		Auto,

		/**
		 * Flow
		 */
		Flow
	}

	private LayoutMode layoutMode = LayoutMode.Auto;
	private String name = null;

	private final Point spacing = new Point(4, 4); // Space between items (horizontal and vertical)
	private final Point maxItemSize;
	private final ArrayList<Integer> widths;
	private int contentWidth; // width of all items
	private int contentHeight; // height of all items
	private int columnCount; // Number of columns within the legend
	private int rowCount; // Number of rows within the legend
	private Drawable backDrawable = null;

	private List<ChartLegendItem> items;
	private ChartLegendAdapter adapter;
	private TextPaint textPaint;

	/**
	 * Create default legend
	 */
	public ChartLegend() {
		this(null, new ChartLegendAdapter.SmartItemsAdapter());
	}

	/**
	 * Create default legend
	 * 
	 * @param provider - custom legend items provider.
	 */
	public ChartLegend(ChartLegendAdapter provider) {
		this(null, provider);
	}

	/**
	 * Create named legend
	 * 
	 * @param name - legend name
	 */
	public ChartLegend(String name) {
		this(name, new ChartLegendAdapter.SmartItemsAdapter());
	}

	/**
	 * Create named legend
	 * 
	 * @param name - legend name
	 * @param provider - custom legend items provider.
	 */
	public ChartLegend(String name, ChartLegendAdapter provider) {
		this.maxItemSize = new Point();
		this.contentHeight = 0;
		this.contentWidth = 0;
		this.widths = new ArrayList<Integer>();

		this.items = null;

		this.textPaint = new TextPaint();
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setAntiAlias(true);

		this.name = name;
		this.adapter = provider;
		// The provider must be non-null and not bound to a different legend, or attaching fails.
		this.adapter.attachLegend(this);
	}

	/**
	 * Registered only while attached to a chart (see setChart), so m_chart is set whenever this
	 * runs.
	 */
	private final INotificationListener notificationListener = new INotificationListener() {
		@Override
		public final void onNotification(int what) {
			if (ChartLegend.this.adapter.acceptsFlags(what)) {
				ChartLegend.this.invalidate();
				// Cached items are dropped first so the redraw rebuilds them from the adapter.
				ChartLegend.this.m_chart.invalidate(1);
			}
		}
	};

	/**
	 * Items are fetched once and cached until invalidate(). The adapter may return its own
	 * internal list, which it rewrites on the next fetch.
	 */
	private List<ChartLegendItem> getLegendItems() {
		if (this.items == null) {
			this.items = this.adapter.getLegendItems();
			if (this.items == null)
				throw new NullPointerException("Legend items provider cannot return null for legend items");	//$NON-NLS-1$
		}
		return this.items;
	}

	public final void draw(Canvas canvas) {
		final List<ChartLegendItem> items = getLegendItems();

		// The background is painted first so items draw on top of it.
		if (this.backDrawable != null) {
			this.backDrawable.setBounds(this.m_bounds);
			this.backDrawable.draw(canvas);
		}
		for (int i = 0, len = items.size(); i < len; i++) {
			items.get(i).draw(canvas);
		}
	}

	public final ChartLegendAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Gets the drawable for legend background.
	 * 
	 * @return the background
	 */
	public final Drawable getBackDrawable() {
		return this.backDrawable;
	}

	/**
	 * Gets the layout mode.
	 * 
	 * @return the layoutMode
	 */
	public final LayoutMode getLayoutMode() {
		return this.layoutMode;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	/**
	 * Gets the spacing between legend items.
	 * 
	 * @param result receives the spacing
	 */
	public final void getSpacing(Point result) {
		result.set(this.spacing.x, this.spacing.y);
	}

	/**
	 * Gets the text paint.
	 * 
	 * @return the text paint
	 */
	public final TextPaint getTextPaint() {
		return this.textPaint;
	}

	protected final ChartLegendItem hitTest(int x, int y) {
		final List<ChartLegendItem> items = getLegendItems();
		for (int i = 0, len = items.size(); i < len; i++) {
			// Item bounds come from the last layout. The first item containing the point wins.
			if (items.get(i).m_bounds.contains(x, y))
				return items.get(i);
		}
		return null;
	}

	@Override
	protected final void inflateAttributes(Resources resources, String name, int index, AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			setName(attrs.getAttributeValue(index));
		} else if ("background".equalsIgnoreCase(name)) {
			// -1 marks a missing resource reference. Without Resources the background is left
			// unchanged.
			final int res = attrs.getAttributeResourceValue(index, -1);
			if ((res != -1) && (resources != null)) {
				this.backDrawable = resources.getDrawable(res);
			}
		}
		
		// import base values to catch common attributes like 'align' 
		super.inflateAttributes(resources, name, index, attrs);
	}
	
	protected final void invalidate() {
		this.items = null;
	}

	@Override
	public final void layout(Rect viewBounds) {
		// Base layout positions m_bounds. Items are then placed inside it, inset by spacing and
		// background padding.
		super.layout(viewBounds);

		final List<ChartLegendItem> items = getLegendItems();

		final Rect availableBounds = new Rect();
		final boolean horizontalFlow = this.layoutMode == LayoutMode.Flow;
		int left = this.m_bounds.left + this.spacing.x;
		int top = this.m_bounds.top + this.spacing.y;
		int right = this.m_bounds.right - this.spacing.x;
		int bottom = this.m_bounds.bottom - this.spacing.y;

		if (this.backDrawable != null) {
			this.backDrawable.getPadding(availableBounds);
			left += availableBounds.left;
			top += availableBounds.top;
			right -= availableBounds.right;
			bottom -= availableBounds.bottom;
		}

		if (items.size() > 0) {
			if (horizontalFlow) {
				availableBounds.set(left, top, right, bottom);

				for (int i = 0, len = items.size(); i < len; i++) {
					final ChartLegendItem item = items.get(i);

					// wrap to the next row when the item does not fit
					if ((availableBounds.left + item.m_size.x) > right) {
						availableBounds.left = left;
						// Rows share one height: the tallest item plus vertical spacing.
						availableBounds.top += this.spacing.y + this.maxItemSize.y;
					}

					availableBounds.right = availableBounds.left + item.m_size.x;
					availableBounds.bottom = availableBounds.top + this.maxItemSize.y;

					item.layout(availableBounds, null, false);
					availableBounds.left += item.m_size.x + this.spacing.x;
				}
			} else {
				// Relies on columnCount and rowCount from the last measure, which are zero until
				// measure runs. E.g. an inner width of 300 with 3 columns gives 100-wide cells,
				// and item 4 lands in column 1, row 1.
				final int col_width = (right - left) / this.columnCount;
				final int row_height = (bottom - top) / this.rowCount;

				for (int i = 0, len = items.size(); i < len; i++) {
					final ChartLegendItem item = items.get(i);
					availableBounds.left = left + ((i % this.columnCount) * col_width);
					availableBounds.top = top + ((i / this.columnCount) * row_height);
					availableBounds.right = availableBounds.left + col_width;
					availableBounds.bottom = availableBounds.top + row_height;

					// Each item gets the common cell size, centred in its grid cell.
					Gravity.apply(Gravity.CENTER, this.maxItemSize.x, this.maxItemSize.y, availableBounds,
							item.m_bounds);

					item.layout(item.m_bounds, this.widths, true);
				}
			}
		}
	}

	@Override
	public final void measure(Point available) {
		final List<ChartLegendItem> items = getLegendItems();

		final boolean horizontalFlow;
		final boolean horizontal;
		final Rect availableBounds = new Rect();
		final Point itemSize = new Point();

		if (this.backDrawable != null) {
			this.backDrawable.getPadding(availableBounds);
		}

		horizontalFlow = this.layoutMode == LayoutMode.Flow;
		// Auto acts as Horizontal when docked Top or Bottom, and as Vertical when docked Left or
		// Right.
		horizontal = (this.layoutMode == LayoutMode.Horizontal) || (this.layoutMode == LayoutMode.Auto && !this.m_dock.vertical);

		this.widths.clear();
		this.maxItemSize.set(0, 0);
		for (int n = 0, len = items.size(); n < len; n++) {
			final ChartLegendItem item = items.get(n);

			// retrieve item size and items widths data for columns grid calculations
			item.measure(itemSize, this.widths);

			// update grid cell max size
			this.maxItemSize.x = Math.max(itemSize.x, this.maxItemSize.x);
			this.maxItemSize.y = Math.max(itemSize.y, this.maxItemSize.y);
		}

		if (horizontalFlow) {
			this.contentWidth = this.contentHeight = 0;

			// loop to find size
			int w = 0;
			for (int i = 0, len = items.size(); i < len; i++) {
				final ChartLegendItem item = items.get(i);
				// Each item's width includes its trailing spacing. The row wraps once that would
				// exceed available.x less the leading spacing and the padding, as layout does.
				final int tw = w + item.m_size.x + this.spacing.x;

				if (tw > available.x - this.spacing.x - availableBounds.left - availableBounds.right) { // Flow to next row
					this.contentWidth = Math.max(w, this.contentWidth);
					this.contentHeight += this.maxItemSize.y + this.spacing.y;
					w = item.m_size.x + this.spacing.x;
				} else {
					w = tw;
				}
			}

			// Counts the last, unfinished row.
			this.contentWidth = Math.max(w, this.contentWidth);
			this.contentHeight += this.maxItemSize.y + this.spacing.y;
		} else {
			// desired size calculation - find grid dimensions
			this.maxItemSize.x = 0;
			// The grid cell width is the sum of the per-column widths the items reported. It
			// replaces the widest-item value found above.
			for (Integer width : this.widths) {
				this.maxItemSize.x += width;
			}

			if (horizontal) {
				// Counts the columns that fit the width after spacing and padding, kept between 1
				// and the item count. E.g. 400 available, spacing 4, no padding and cell width 96
				// give 396 / 100 = 3 columns, and 7 items then need ceil(7/3) = 3 rows.
				this.columnCount = MathUtils.clamp(((available.x - this.spacing.x - availableBounds.left - availableBounds.right) / (this.maxItemSize.x + this.spacing.x)),
						1, items.size());
				this.rowCount = (int) Math.ceil((float) items.size() / this.columnCount);
				this.rowCount = MathUtils.clamp(this.rowCount, 1, items.size());
			} else {
				// Same rule along the height: rows that fit available.y, then just enough columns
				// for all items.
				this.rowCount = MathUtils.clamp(((available.y - this.spacing.y - availableBounds.top - availableBounds.bottom) / (this.maxItemSize.y + this.spacing.y)),
						1, items.size());
				this.columnCount = (int) Math.ceil((float) items.size() / this.rowCount);
				this.columnCount = MathUtils.clamp(this.columnCount, 1, items.size());
			}

			this.contentWidth = this.columnCount * (this.maxItemSize.x + this.spacing.x);
			this.contentHeight = this.rowCount * (this.maxItemSize.y + this.spacing.y);
		}

		// One extra spacing closes the last column or row. With the example above the width is 4 +
		// 3 * 100 = 304.
		this.m_measuredWidth = this.spacing.x + this.contentWidth + availableBounds.left + availableBounds.right;
		this.m_measuredHeight = this.spacing.y + this.contentHeight + availableBounds.top + availableBounds.bottom;

		available.set(this.m_measuredWidth, this.m_measuredHeight);
	}

	/**
	 * Custom legend items provider.
	 * 
	 * @param adapter
	 *            the adapter to set
	 */
	public final void setAdapter(ChartLegendAdapter adapter) {
		if (adapter == null)
			throw new IllegalArgumentException("provider"); //$NON-NLS-1$

		// The old adapter is released and cleared before the new one binds. A new adapter already
		// bound to another legend throws from attachLegend.
		this.adapter.attachLegend(null);
		this.adapter = adapter;
		this.adapter.attachLegend(this);

		invalidate();
	}

	/**
	 * Sets the drawable for legend background.
	 * 
	 * @param value the background to set
	 */
	public final void setBackDrawable(Drawable value) {
		if (this.backDrawable != value) {
			this.backDrawable = value;
			invalidateChart(true);
		}
	}

	/**
	 * Sets the chart for legend
	 * 
	 * @param value the chart to set
	 */
	@Override
	protected final void setChart(ChartEngine value) {
		// Unsubscribes from the old chart before switching, so only the current chart notifies
		// this legend.
		if (this.m_chart != null)
			this.m_chart.removeNotificationListener(this.notificationListener);

		super.setChart(value);
		
		if (this.m_chart != null)
			this.m_chart.addNotificationListener(this.notificationListener);
	}

	/**
	 * Sets the layout mode.
	 * 
	 * @param val Set layout mode for items.
	 */
	public final void setLayoutMode(LayoutMode val) {
		this.layoutMode = val;
		invalidateChart(true);
	}

	@Override
	public final void setName(String value) {
		if (!MathUtils.areEqual(this.name, value)) {
			if (this.m_chart != null) {
				// When attached, the chart checks the name against its legends before it is
				// stored.
				this.m_chart.getLegends().validateName(value);
			}
			this.name = value;
			invalidateChart(true);
		}
	}

	/**
	 * Sets the spacing between legend items.
	 * 
	 * @param space the spacing to set
	 */
	public final void setSpacing(int space) {
		this.spacing.set(space, space);
		invalidateChart(true);
	}

	/**
	 * Sets the spacing between legend items.
	 * 
	 * @param horizontal the horizontal spacing to set
	 * @param vertical the vertical spacing to set
	 */
	public final void setSpacing(int horizontal, int vertical) {
		this.spacing.set(horizontal, vertical);
		invalidateChart(true);
	}
}
