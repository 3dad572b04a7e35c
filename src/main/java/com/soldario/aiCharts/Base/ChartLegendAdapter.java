package com.soldario.aiCharts.Base;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Base class for all legend items providers.
 * 
 */
public abstract class ChartLegendAdapter {
	protected ChartLegend m_legend;
	protected final Vector<ChartLegendItem> m_legendItems;
	protected final IItemBinder<ChartLegendItem> m_itemsFactory;

	protected ChartLegendAdapter(IItemBinder<ChartLegendItem> itemsFactory) {
		this.m_legendItems = new Vector<ChartLegendItem>();
		this.m_itemsFactory = itemsFactory;
	}

	void attachLegend(ChartLegend legend) {
		// Re-attaching the same legend, or detaching with null, is allowed. Switching directly to
		// another legend throws. Either way the cached items are cleared.
		if (this.m_legend != null && legend != null && this.m_legend != legend)
			throw new InvalidParameterException("Legend is already set."); //$NON-NLS-1$

		this.m_legend = legend;
		this.m_legendItems.clear();
	}

	boolean acceptsFlags(int mask) {
		// By default no chart notification makes the legend rebuild its items.
		return false;
	}

	/**
	 * Get list of series that represents by that legend
	 * 
	 * @return series collection
	 */
	protected ArrayList<ChartSeries> getCorrespondingSeries() {
		final ArrayList<ChartSeries> result = new ArrayList<ChartSeries>();
		// Needs a legend that is attached to a chart.
		for (ChartSeries series : this.m_legend.getChart().getSeries()) {
			if (series.getLegendInst() == this.m_legend) {
				result.add(series);
			}
		}
		return result;
	}
	
	/**
	 * Return all {@link ChartLegendItem}(s) - generated based on data items {@link #getSourceItems()}.
	 * 
	 * @return collection of legend items
	 */
	protected List<ChartLegendItem> getLegendItems() {
		final List<?> srcItems = this.getSourceItems();
		// The returned list is this adapter's own vector, rewritten on every call rather than
		// copied.
		final Vector<ChartLegendItem> result = this.m_legendItems;

		if (srcItems != null) {
			final int n = srcItems.size();
			// Grows with null slots or drops trailing items to match the source count. Existing
			// items go to the binder for reuse; new slots pass null.
			result.setSize(n);
			for (int i = 0; i < n; i++) {
				final ChartLegendItem item = result.get(i);
				final ChartLegendItem binded = this.m_itemsFactory.bind(srcItems.get(i), item);
				// update legend
				binded.setLegend(this.m_legend);
				result.set(i, binded);
			}
		}

		return result;
	}

	/**
	 * Source data items for the legend items; none by default.
	 */
	protected List<?> getSourceItems() {
		return null;
	}
	
	/**
	 * Get series or points items as information sources for legend representation
	 * 
	 */
	public static final class SmartItemsAdapter extends ChartLegendAdapter {

		public SmartItemsAdapter() {
			this(ChartLegendItemsBinder.DEFAULT);
		}

		public SmartItemsAdapter(IItemBinder<ChartLegendItem> itemsFactory) {
			super(itemsFactory);
		}

		@Override
		final boolean acceptsFlags(int mask) {
			// Rebuilds on notifications carrying bit 0x20 or 0x10.
			return (mask & ChartEngine.NOTIFY_POINTS) == ChartEngine.NOTIFY_POINTS
					|| (mask & ChartEngine.NOTIFY_SERIES) == ChartEngine.NOTIFY_SERIES;
		}

		@Override
		protected final List<?> getSourceItems() {
			ArrayList<ChartSeries> series = getCorrespondingSeries();
			List<?> result = series;
			
			// Several series become one item each, while a single series expands to its points.
			if (series.size() == 1) {
				// single series connected to the legend - its points become the items
				result = series.get(0).getPoints().m_points;
			} else if (series.size() <= 0) {
				// no series - no source items
				result = super.getSourceItems(); 
			}
			
			return result;
		}
	}

	/**
	 * Get union of all series (series - required) points collection at that time
	 * 
	 */
	public static final class PointItemsAdapter extends ChartLegendAdapter {

		public PointItemsAdapter() {
			this(ChartLegendItemsBinder.DEFAULT);
		}

		public PointItemsAdapter(IItemBinder<ChartLegendItem> itemsFactory) {
			super(itemsFactory);
		}

		@Override
		final boolean acceptsFlags(int mask) {
			return (mask & ChartEngine.NOTIFY_POINTS) == ChartEngine.NOTIFY_POINTS
					|| (mask & ChartEngine.NOTIFY_SERIES) == ChartEngine.NOTIFY_SERIES;
		}

		@Override
		protected final List<?> getSourceItems() {
			// Points of all matching series, concatenated in series order into a new list on each
			// call.
			List<Object> result = new ArrayList<Object>();
			for (ChartSeries series : getCorrespondingSeries()) {
				result.addAll(series.getPoints().m_points);
			}
			return result;
		}
	}
	
	/**
	 * Collection of series - required series collection only. 
	 */
	public static final class SeriesItemsAdapter extends ChartLegendAdapter {

		public SeriesItemsAdapter() {
			this(ChartLegendItemsBinder.DEFAULT);
		}

		public SeriesItemsAdapter(IItemBinder<ChartLegendItem> itemsFactory) {
			super(itemsFactory);
		}

		@Override
		final boolean acceptsFlags(int mask) {
			return (mask & ChartEngine.NOTIFY_SERIES) == ChartEngine.NOTIFY_SERIES;
		}

		@Override
		protected final List<?> getSourceItems() {
			return getCorrespondingSeries();
		}

	}

	/**
	 * Adapter to focus on chart annotations (required collection of chart annotations). 
	 */
	public static final class AnnotationItemsAdapter extends ChartLegendAdapter {
		public AnnotationItemsAdapter() {
			this(ChartLegendItemsBinder.DEFAULT);
		}

		public AnnotationItemsAdapter(IItemBinder<ChartLegendItem> itemsFactory) {
			super(itemsFactory);
		}

		@Override
		final boolean acceptsFlags(int mask) {
			return (mask & ChartEngine.NOTIFY_ANNOTATIONS) == ChartEngine.NOTIFY_ANNOTATIONS;
		}

		@Override
		protected final List<?> getSourceItems() {
			// Needs the legend attached to a chart.
			return m_legend.getChart().getAnnotations();
		}
	}

	/**
	 * Custom items adapter - collection/combine items set and return it for legend items renderer
	 * 
	 * @param <T> type of our own class (generic)
	 */
	public static final class CustomItemsAdapter<T> extends ChartLegendAdapter {
		protected final ChartCollection<T> m_items;

		public CustomItemsAdapter() {
			this(null, ChartLegendItemsBinder.DEFAULT);
		}

		public CustomItemsAdapter(Collection<T> source) {
			this(source, ChartLegendItemsBinder.DEFAULT);
		}
		
		public CustomItemsAdapter(Collection<T> source, IItemBinder<ChartLegendItem> itemsFactory) {
			super(itemsFactory);

			final CustomItemsAdapter<T> owner = this;
			this.m_items = new ChartCollection<T>(new ChartCollection.IChangeListener<T>() {
				@Override
				public final void onChanged(T added, T removed, int index) {
					// Changes made before a legend is attached, including the constructor's
					// addAll, trigger no redraw.
					if (owner.m_legend != null) {
						owner.m_legend.invalidateChart(true);
					}
				}
			});
			
			if (source != null)
				m_items.addAll(source);
		}

		public final List<T> getItems() {
			return this.m_items;
		}

		@Override
		protected final List<?> getSourceItems() {
			return m_items;
		}
	}

	public static final class GroupItemsAdapter extends ChartLegendAdapter {
		private final ChartLegendAdapter[] adapters;

		public GroupItemsAdapter(ChartLegendAdapter... groupAdapters) {
			// No binder of its own; items come only from the child adapters through the override
			// below.
			super(null);
			this.adapters = groupAdapters;
		}

		@Override
		final void attachLegend(ChartLegend legend) {
			super.attachLegend(legend);
			for (ChartLegendAdapter adapter : this.adapters) {
				// Every child is bound to the same legend, so a child already used by another
				// legend throws here.
				adapter.attachLegend(legend);
			}
		}

		@Override
		public final List<ChartLegendItem> getLegendItems() {
			this.m_legendItems.clear();
			// Child lists are concatenated in argument order.
			for (ChartLegendAdapter adapter : this.adapters) {
				this.m_legendItems.addAll(adapter.getLegendItems());
			}
			return this.m_legendItems;
		}

	}

}
