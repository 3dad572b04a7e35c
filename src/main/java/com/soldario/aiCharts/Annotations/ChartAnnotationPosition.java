package com.soldario.aiCharts.Annotations;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;

/**
 * A helper class to define the positioning of an annotation on the chart.
 * The coordinates might represent the pixels, values dependent on the Area's
 * coordinate system or series point index.
 */
@SuppressWarnings({"UnusedDeclaration"})
public abstract class ChartAnnotationPosition {
    /**
     * Creates a new instance of the <see cref="ChartAnnotationPosition"/> class.
     *
     * @param value an absolute position
     */
    public static ChartAnnotationPosition absolute(PointF value) {
        return new AbsolutePosition(value);
    }

    /**
     * Creates a new instance of the <see cref="ChartAnnotationPosition"/> class.
     *
     * @param anchorPoint    The anchor point.
     * @param anchorAreaName Name of the anchor area.
     */
    public static ChartAnnotationPosition absoluteByArea(PointF anchorPoint, String anchorAreaName) {
        return new AbsolutePosition(anchorPoint, anchorAreaName, 1);
    }

    /**
     * Creates a new instance of the <see cref="ChartAnnotationPosition"/> class.
     *
     * @param anchorPoint      The anchor point.
     * @param anchorLegendName Name of the anchor legend.
     */
    public static ChartAnnotationPosition absoluteByLegend(PointF anchorPoint, String anchorLegendName) {
        return new AbsolutePosition(anchorPoint, anchorLegendName, 2);
    }

    /**
     * Creates a new instance of the <see cref="ChartAnnotationPosition"/> class.
     *
     * @param areaName A area name to anchor.
     * @param x        the x coordinate of point.
     * @param y        the y coordinate of point.
     */
    public static ChartAnnotationPosition relativeToArea(String areaName, double x, double y) {
        return new RelativeAreaPosition(areaName, x, y);
    }

    /**
     * Creates a new instance of the <see cref="ChartAnnotationPosition"/> class.
     *
     * @param seriesName A series name to anchor.
     * @param pointIndex the X index of the series point to anchor.
     */
    public static ChartAnnotationPosition relativeToSeries(String seriesName, int pointIndex) {
        return new RelativeSeriesPosition(seriesName, pointIndex);
    }

    // Writes the resolved pixel location into pin. Some subclasses leave pin unchanged when their
    // target is missing, so callers keep the previous value.
    protected abstract void getPin(ChartEngine engine, PointF pin);

    /**
     * Absolute annotation position
     */
    static final class AbsolutePosition extends ChartAnnotationPosition {
        private PointF anchor;
        private int anchorType;
        private String areaOrLegendName;

        public AbsolutePosition(PointF position) {
            // Type 0 means the point is used as given, in chart pixels.
            this(position, null, 0);
        }

        public AbsolutePosition(PointF position, String areaOrLegendName, int anchorType) {
            this.anchor = position;
            this.areaOrLegendName = areaOrLegendName;
            this.anchorType = anchorType;
        }

        @Override
        protected final void getPin(ChartEngine engine, PointF pin) {
            // Types 1 and 2 offset the anchor from the top-left of the named area or legend, e.g.
            // bounds left 40, top 10 and anchor (5, 5) give (45, 15).
            switch (anchorType) {
                case 0: {
                    pin.set(anchor);
                    break;
                }
                case 1: {
                    ChartArea area = engine.getAreas().get(areaOrLegendName);
                    // An unknown name leaves pin untouched rather than moving it to the origin.
                    if (area != null) {
                        Rect bounds = area.getBounds();
                        pin.set(bounds.left + anchor.x, bounds.top + anchor.y);
                    }
                    break;
                }
                case 2: {
                    ChartLegend legend = engine.getLegends().get(areaOrLegendName);
                    if (legend != null) {
                        Rect bounds = legend.getBounds();
                        pin.set(bounds.left + anchor.x, bounds.top + anchor.y);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Relative area annotation position
     */
    static final class RelativeAreaPosition extends ChartAnnotationPosition {
        private final String areaName;
        private final double relativeX;
        private final double relativeY;

        public RelativeAreaPosition(String areaName, double x, double y) {
            this.areaName = areaName;
            this.relativeX = x;
            this.relativeY = y;
        }

        @Override
        protected final void getPin(ChartEngine engine, PointF pin) {
            ChartArea area = null;

            // An empty or null name picks the first area; with no areas at all, or an unknown
            // name, the pin falls back to (0, 0).
            if (engine.getAreas().size() > 0) {
                if (TextUtils.isEmpty(areaName)) {
                    area = engine.getAreas().get(0);
                } else {
                    area = engine.getAreas().get(areaName);
                }
            }

            if (area == null) {
                pin.set(0, 0);
            } else {
                // x and y are in the area's value coordinates, not pixels.
                ChartTransform.create(area).getPoint(relativeX, relativeY, pin);
            }
        }
    }

    /**
     * Relative series point annotation position
     */
    static final class RelativeSeriesPosition extends ChartAnnotationPosition {
        private String seriesName;
        private int pointIndex;

        public RelativeSeriesPosition(String seriesName, int pointIndex) {
            this.seriesName = seriesName;
            this.pointIndex = pointIndex;
        }

        @Override
        protected final void getPin(ChartEngine engine, PointF pin) {
            ChartSeries series = engine.getSeries().get(seriesName);

            // An out-of-range index or unknown series leaves pin unchanged, so the annotation
            // reuses its last position.
            if (pointIndex >= 0 && series != null && series.getPoints().size() > pointIndex) {
                ChartPoint point = series.getPoints().get(pointIndex);
                // Only the Y value chosen by the series' point declaration is used for the
                // vertical position.
                final int index = series.getPointDeclaration().YValueIndex;
                ChartTransform.create(series).getPoint(point.getX(), point.getY(index), pin);
            }
        }
    }
}
