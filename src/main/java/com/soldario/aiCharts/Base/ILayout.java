package com.soldario.aiCharts.Base;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Layout contract between the engine and the elements it docks (titles, legends).
 */
public interface ILayout {
	/**
	 * An element the engine measures, then places.
	 */
	interface IElement {
		/** Places the element inside the bounds; the bounds receive the occupied rectangle. */
		void layout(Rect bounds);

		/** Receives the available size and returns the desired size in it. */
		void measure(Point available);
	}
}
