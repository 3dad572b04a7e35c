package com.soldario.aiCharts.Base;

import java.util.Calendar;
import java.util.Date;

/**
 * Class implement axis scale.
 */
public final class ChartAxisScale {
    /**
     * Margin in one point. Minimum value and maximum value positioned on
     * minimum and maximum point of axis.
     */
    public static final double MARGIN_POINT = -2d;

    /**
     * Margin in minimum and maximum will be calculated from interval.
     */
    public static final double MARGIN_INTERVAL = -1d;

    /**
     * Margin will not be used.
     */
    public static final double MARGIN_NONE = 0d;

    /**
     * Candidate mantissas for roundToNice, in ascending order; the first one not below the scaled
     * value wins.
     */
    private static final double[] niceMultiples = {
            1.0, 2.0, 2.5, 5.0, 10.0
    };

    /**
     * Unit lengths in milliseconds, in ascending order and paired by index with calendarFields.
     * computeUnitInterval relies on both arrays having the same length and order.
     */
    private static final double[] intervalMillis = {
            1.0,
            1000.0,
            60000.0,
            3.6E06,
            8.64E07,
            2.592E09,
            3.1536E10
    };

    private static final int[] calendarFields = {
            Calendar.MILLISECOND,
            Calendar.SECOND,
            Calendar.MINUTE,
            Calendar.HOUR,
            Calendar.DATE,
            Calendar.MONTH,
            Calendar.YEAR
    };
    /**
     * Axis that owns this scale.
     */
    private final ChartAxis axis;
    /**
     * Null means the bound follows the data range given to computeRange. A set value overrides it,
     * and no margin is applied on that side.
     */
    private Double minimum = null;
    private Double maximum = null;
    /**
     * Null lets recalculate derive the interval from desiredIntervalCount.
     */
    private Double interval = null;
    private IntervalType intervalType = null;
    /**
     * A NaN size means there is no zoom window, so the visible range equals the real range.
     */
    private double zoomSize = Double.NaN;
    private double zoomPosition = Double.NaN;
    private double rangeMinimum = 0.0;
    private double rangeMaximum = 0.0;
    private double realMinimum = 0.0;
    private double realMaximum = 0.0;
    private double visibleMinimum = 0.0;
    private double visibleMaximum = 1.0;
    private double visibleInterval = 1.0;
    /**
     * Calendar field of the visible interval on date axes. On value axes it is -1, which
     * getVisibleIntervalType maps to IntervalType.Double.
     */
    private int visibleIntervalField = 0;
    private int desiredIntervalCount = 4;
    private double margin = MARGIN_POINT;
    private boolean inverted = false;
    /**
     * Linear map between axis values and 0..1 coefficients, kept in step with the visible range by
     * recalculate. inverseScale caches 1 / coefficientScale for valueToCoefficient.
     */
    private double coefficientOffset = 0.0;
    private double coefficientScale = 1.0;
    private double inverseScale = 1.0;

    /**
     * Create new class instance.
     *
     * @param axis axis that owns this scale.
     */
    protected ChartAxisScale(ChartAxis axis) {
        this.axis = axis;
    }

    /**
     * Rounds up to 1, 2, 2.5, 5 or 10 times a power of ten. For example, 37 gives pow 10 and
     * divided 3.7, so the result is 50; 0.3 gives 0.5. Zero, negative or NaN input matches no
     * multiple and is returned unchanged.
     */
    private static double roundToNice(double value) {
        double pow = Math.pow(10, Math.floor(Math.log10(value)));
        double divided = value / pow;
        for (double num : niceMultiples) {
            if (divided <= num) {
                return num * pow;
            }
        }
        return value;
    }

    /**
     * Picks the largest unit not above the interval in milliseconds, then stores the nice count of
     * that unit in toResults[0] and its Calendar field in toResults[1]. For example, 90000 ms is
     * 1.5 minutes, rounded to 2, giving {2, MINUTE}. The int cast drops fractions, so 2.5 days
     * becomes 2. Intervals below 1 ms leave toResults untouched.
     */
    private static void computeUnitInterval(double interval, int[] toResults) {
        for (int i = intervalMillis.length - 1; i >= 0; --i) {
            if (interval >= intervalMillis[i]) {
                double coef = roundToNice(interval / intervalMillis[i]);
                toResults[0] = (int) coef;
                toResults[1] = calendarFields[i];
                break;
            }
        }
    }

    /**
     * Convert coefficient to value.
     *
     * @param coeff Coefficient to convert. For primary axis values must be from 0
     *              to 1 and represent portion of value axis that should be used for
     *              drawing. They shall be multiplied by plotting area size to get
     *              coordinates.
     * @return A value for coefficient.
     */
    public double coefficientToValue(double coeff) {
        // Inverse of valueToCoefficient. With a visible range of 10..30 and no inversion, 0.5 maps
        // to 20; when inverted, 0 maps to 30.
        return this.coefficientOffset + this.coefficientScale * coeff;
    }

    /**
     * Compute interval for current range.
     *
     * @return A interval.
     */
    protected double computeInterval() {
        // On date axes the visible interval is a count of calendar units, so it is turned back
        // into milliseconds, with months counted as 30 days and years as 365. Value axes, and
        // fields not listed here, return it as is.
        if (this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATE) {
            switch (this.visibleIntervalField) {
                case Calendar.MILLISECOND:
                    return this.visibleInterval;
                case Calendar.SECOND:
                    return this.visibleInterval * 1000;
                case Calendar.MINUTE:
                    return this.visibleInterval * 60 * 1000;
                case Calendar.HOUR:
                    return this.visibleInterval * 60 * 60 * 1000;
                case Calendar.DATE:
                    return this.visibleInterval * 24 * 60 * 60 * 1000;
                case Calendar.MONTH:
                    return this.visibleInterval * 30 * 24 * 60 * 60 * 1000;
                case Calendar.YEAR:
                    return this.visibleInterval * 3.1536E10;
            }
        }

        return this.visibleInterval;
    }

    /**
     * Compute range for axis.
     *
     * @param minimum minimum to compute.
     * @param maximum maximum to compute.
     */
    protected void computeRange(double minimum, double maximum) {
        this.rangeMinimum = minimum;
        this.rangeMaximum = maximum;
        // Recalculate before notifying, so listeners read the new ranges.
        recalculate();

        this.axis.onScaleChanging();
    }

    /**
     * Checks that visible range of scale contains specific value.
     *
     * @param value value to check.
     * @return {@code true} if visible minimum less or equals than value and
     * maximum greater or equals than value.
     */
    public boolean contains(double value) {
        return value >= this.visibleMinimum && value <= this.visibleMaximum;
    }

    /**
     * Factory method to create enumerator that should iterate markers on Scale.
     *
     * @return Scale iterator based on type of values.
     */
    protected ScaleIterator createIterator() {
        // The date iterator gets the unit count cast to int as its step.
        return (this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATE)
                ? new DateIterator(this.visibleMinimum, this.visibleMaximum, (int) this.visibleInterval, this.visibleIntervalField)
                : new ValueIterator(this.visibleMinimum, this.visibleMaximum, this.visibleInterval);
    }

    /**
     * Gets the desired interval count used by Auto Scale
     * for interval calculation.
     */
    public int getDesiredIntervalCount() {
        return this.desiredIntervalCount;
    }

    /**
     * Gets the interval for current range.
     * <p>
     * It returns null if interval is not set.
     */
    public Double getInterval() {
        return this.interval;
    }

    /**
     * Gets the interval type for current range.
     */
    public IntervalType getIntervalType() {
        return this.intervalType;
    }

    /**
     * Gets the size of margin in values. If margin is one of constants
     * represented as margin in interval type.
     */
    public double getMargin() {
        return this.margin;
    }

    /**
     * Gets real maximum for scale.
     */
    public double getRealMaximum() {
        return this.realMaximum;
    }

    /**
     * Gets the real minimum.
     */
    public double getRealMinimum() {
        return this.realMinimum;
    }

    /**
     * Gets the size of real scale.
     */
    public double getRealSize() {
        return this.realMaximum - this.realMinimum;
    }

    /**
     * Gets the visible interval from current range.
     */
    public double getVisibleInterval() {
        return this.visibleInterval;
    }

    /**
     * Gets the type of interval that is used.
     */
    public IntervalType getVisibleIntervalType() {
        switch (this.visibleIntervalField) {
            case Calendar.MILLISECOND:
                return IntervalType.Milliseconds;
            case Calendar.SECOND:
                return IntervalType.Seconds;
            case Calendar.MINUTE:
                return IntervalType.Minutes;
            case Calendar.HOUR:
                return IntervalType.Hours;
            case Calendar.DATE:
                return IntervalType.Days;
            case Calendar.MONTH:
                return IntervalType.Month;
            case Calendar.YEAR:
                return IntervalType.Years;
            default:
                return IntervalType.Double;
        }
    }

    /**
     * Gets the visible maximum.
     */
    public double getVisibleMaximum() {
        return this.visibleMaximum;
    }

    /**
     * Gets the visible minimum.
     */
    public double getVisibleMinimum() {
        return this.visibleMinimum;
    }

    /**
     * Gets the size of visible scale.
     */
    public double getVisibleSize() {
        return this.visibleMaximum - this.visibleMinimum;
    }

    /**
     * Gets position of zoomed scale.
     */
    public double getZoomPosition() {
        return this.zoomPosition;
    }

    /**
     * Gets size of zoomed scale.
     */
    public double getZoomSize() {
        return this.zoomSize;
    }

    /**
     * Gets indicator that scale is automatic.
     */
    protected boolean isAuto() {
        // Check, if maximum or minimum are set,
        return ((this.minimum == null) || (this.maximum == null));
    }

    /**
     * Gets a value indicating whether axis scale is inverted.
     */
    public boolean isInverted() {
        return this.inverted;
    }

    /**
     * Multiply size of visible zoomed scale by factor.
     *
     * @param factor factor to multiply visible scale size.
     */
    public void mulZoom(double factor) {
        // The refresh is requested before zooming. The window keeps its center while its size is
        // scaled, so a factor of 0.5 halves the visible size.
        final ChartArea area = this.axis.getArea();
        if (area != null) {
            area.ensureRefresh();
        }

        final double center = (this.visibleMinimum + this.visibleMaximum) / 2;
        final double size = (this.visibleMaximum - this.visibleMinimum) * factor;
        setZoom(center - size / 2, size);
    }

    /**
     * Recalculate real and visible ranges and interval.
     * <p>
     * Method determine interval that can be used to show filtered range.
     */
    protected void recalculate() {
        double minimum;
        double maximum;
        double interval;
        int field = -1;
        int[] results = new int[2];
        final boolean isDateTimeAxis = this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATE;

        // Explicit bounds win over the data range. The default interval splits the span into
        // desiredIntervalCount parts; for example, 0..100 with 4 gives 25, which is already nice.
        minimum = this.minimum == null ? this.rangeMinimum : this.minimum;
        maximum = this.maximum == null ? this.rangeMaximum : this.maximum;
        interval = (maximum - minimum) / this.desiredIntervalCount;

        // An explicit interval is used as is, without rounding. On date axes it counts
        // intervalType units, or milliseconds when no type is set.
        if (this.interval != null) {
            interval = this.interval;
            if (isDateTimeAxis) {
                field = (this.intervalType == null)
                        ? Calendar.MILLISECOND
                        : this.intervalType.Field;
            }
        } else if (isDateTimeAxis) {
            computeUnitInterval(interval, results);
            interval = results[0];
            field = results[1];
        } else {
            interval = roundToNice(interval);
        }

        // if margin enabled and we need manually calculate bounds for
        // filtered range.
        if (this.margin != MARGIN_NONE && (this.minimum == null || this.maximum == null)) {
            final ChartArea area = this.axis.getArea();

            // Negative margins select the MARGIN_POINT and MARGIN_INTERVAL modes; positive ones
            // are widths in axis values. Margins only widen automatic bounds.
            if (this.margin < 0) {
                // The point margin applies only on the primary axis. Double.MAX_VALUE from the
                // area leaves the bounds as they are. Other axes with MARGIN_POINT fall through to
                // interval snapping.
                if (this.margin == MARGIN_POINT && this.axis.isPrimaryAxis()) {
                    double pointMargin = area.getPointMargin();
                    if (pointMargin != Double.MAX_VALUE) {
                        if (this.minimum == null) {
                            minimum -= pointMargin;
                        }
                        if (this.maximum == null) {
                            maximum += pointMargin;
                        }
                    }
                } else {
                    if (this.minimum == null) {
                        // Automatic bounds are snapped to the interval with floorTo and ceilingTo.
                        minimum = MathUtils.floorTo(minimum, interval);
                    }
                    if (this.maximum == null) {
                        maximum = MathUtils.ceilingTo(maximum, interval);
                    }
                }
            } else {
                if (this.minimum == null) {
                    minimum -= this.margin;
                }
                if (this.maximum == null) {
                    maximum += this.margin;
                }
            }
        }

        // The real range includes margins; the scroll bar and zoomToFactor measure against it.
        this.realMinimum = minimum;
        this.realMaximum = maximum;

        // if zooming info exists
        if (Double.isNaN(this.zoomSize)) {
            this.visibleMinimum = minimum;
            this.visibleMaximum = maximum;
            this.visibleInterval = interval;
            this.visibleIntervalField = field;
        } else {
            // The window is never larger than the real range and is shifted to stay inside it. For
            // example, real 0..100, zoom size 30 and position 90 give visible 70..100.
            final double size = Math.min(maximum - minimum, this.zoomSize);

            this.visibleMinimum = MathUtils.clamp(this.zoomPosition, minimum, maximum - size);
            this.visibleMaximum = this.visibleMinimum + size;

            // Zoomed intervals are always derived from the window size; an explicit interval
            // applies only to the unzoomed range.
            if (isDateTimeAxis) {
                computeUnitInterval(size / this.desiredIntervalCount, results);
                this.visibleInterval = results[0];
                this.visibleIntervalField = results[1];
            } else {
                this.visibleInterval = roundToNice(size / this.desiredIntervalCount);
            }
        }

        // An inverted scale maps coefficient 0 to the visible maximum and 1 to the visible minimum
        // by using a negative scale.
        if (this.inverted) {
            this.coefficientOffset = this.visibleMaximum;
            this.coefficientScale = this.visibleMinimum - this.visibleMaximum;
        } else {
            this.coefficientOffset = this.visibleMinimum;
            this.coefficientScale = this.visibleMaximum - this.visibleMinimum;
        }

        // An empty visible range makes coefficientScale 0 and inverseScale infinite.
        this.inverseScale = 1f / this.coefficientScale;

        this.axis.onScaleChanged();
    }

    /**
     * Reset zooming.
     */
    public void resetZoom() {
        if (!Double.isNaN(this.zoomPosition) || !Double.isNaN(this.zoomSize)) {
            this.zoomPosition = Double.NaN;
            this.zoomSize = Double.NaN;

            // recalculate scale
            recalculate();

            // fire changed event
            this.axis.onScaleChanging();
        }
    }

    /**
     * Scroll visible scale.
     *
     * @param position la position.
     */
    public void scroll(double position) {
        setZoomPosition(position);
    }

    /**
     * Sets the range using {@link Calendar} objects.
     *
     * @param minimum the minimum limit.
     * @param maximum the maximum limit.
     */
    public void setDateRange(Calendar minimum, Calendar maximum) {
        // Both overloads pass epoch milliseconds to setRange, so both bounds become fixed.
        setRange(minimum.getTimeInMillis(), maximum.getTimeInMillis());
    }

    /**
     * Sets the range using {@link Date} objects.
     *
     * @param minimum the minimum limit.
     * @param maximum the maximum limit.
     */
    public void setDateRange(Date minimum, Date maximum) {
        setRange(minimum.getTime(), maximum.getTime());
    }

    /**
     * Sets the desired interval count value
     * used by Auto Scale for interval calculation.
     *
     * @param count the value in interval.
     */

    public void setDesiredIntervalCount(int count) {
        // An unchanged count returns early, with no recalculation and no change event.
        if (this.desiredIntervalCount == count) {
            return;
        }

        this.desiredIntervalCount = count;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets the interval for current range.
     *
     * @param interval the value in interval.
     */
    public void setInterval(Double interval) {
        this.interval = interval;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets the interval for current range.
     *
     * @param interval     the value in intervals.
     * @param intervalType the interval type.
     */

    public void setInterval(Double interval, IntervalType intervalType) {
        this.interval = interval;
        this.intervalType = intervalType;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets the interval type for current range.
     *
     * @param intervalType the type of interval.
     */

    public void setIntervalType(IntervalType intervalType) {
        if (this.intervalType == intervalType) {
            return;
        }

        this.intervalType = intervalType;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets a value indicating whether axis scale is inverted.
     *
     * @param value {@code true} if axis scale inverted; {@code false} otherwise.
     */
    public void setInverted(boolean value) {
        if (this.inverted == value) {
            return;
        }

        this.inverted = value;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets the size of margin in values. If margin is one of constants
     * represented as margin in interval type.
     */

    public void setMargin(double margin) {
        if (this.margin == margin) {
            return;
        }

        this.margin = margin;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets maximum value of axis.
     * Null if automatic.
     *
     * @param value maximum.
     */
    public void setMaximum(final Double value) {
        this.maximum = value;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets minimum value of axis.
     * Null if automatic.
     *
     * @param value minimum.
     */

    public void setMinimum(final Double value) {
        this.minimum = value;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Set user range to axis with raise scale changing event.
     *
     * @param minimum   the minimum.
     * @param maximum   the maximum.
     */
    public void setRange(double minimum, double maximum) {
        // Both bounds become fixed, so isAuto turns false and no margin is applied.
        this.minimum = minimum;
        this.maximum = maximum;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Sets position and size of visible scale.
     *
     * @param position position of visible scale.
     * @param size     size of visible scale.
     */
    public void setZoom(double position, double size) {
        // Equal position and size end without events. NaN never compares equal, so a call with NaN
        // always recalculates.
        if (this.zoomPosition == position && this.zoomSize == size) {
            return;
        }

        this.zoomPosition = position;
        this.zoomSize = size;

        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();

    }

    /**
     * Scroll visible scale.
     *
     * @param position new position of visible scale.
     */
    public void setZoomPosition(double position) {
        // If size is not set - window is not set. Ignore.
        if (Double.isNaN(this.zoomSize)) {
            return;
        }

        if (this.zoomPosition == position) {
            return;
        }

        this.zoomPosition = position;


        // recalculate scale
        recalculate();

        // fire changed event
        this.axis.onScaleChanging();
    }

    /**
     * Convert value to coefficient.
     *
     * @param value Value to convert.
     * @return A coefficient for value.
     */
    public double valueToCoefficient(double value) {
        // With a visible range of 10..30 and no inversion, 20 maps to 0.5. Values outside the
        // visible range give coefficients outside 0..1.
        return this.inverseScale * (value - this.coefficientOffset);
    }

    /**
     * Zoom visible scale.
     *
     * @param size size of visible scale.
     */

    public void zoom(double size) {
        zoomToSize(size);
    }

    /**
     * Zoom visible scale.
     *
     * @param position position of visible scale.
     * @param size     size of visible scale.
     */

    public void zoom(double position, double size) {
        setZoom(position, size);
    }

    /**
     * Zoom visible area to specific range.
     *
     * @param value1 first value.
     * @param value2 second value.
     */
    public void zoomRange(double value1, double value2) {
        zoomToRange(value1, value2);
    }

    /**
     * Zoom in to part of axis. Zooming in to 0.5 means at
     * zoom to a half of axis size.
     *
     * @param factor Factor of zoom level.
     */
    public void zoomToFactor(double factor) {
        double center = 0.5 * (this.visibleMinimum + this.visibleMaximum);
        // The size is a fraction of the real range, not the visible one, while the center stays on
        // the current window. Repeated calls with the same factor keep the same size.
        double size = (this.realMaximum - this.realMinimum) * factor;
        setZoom(center - size / 2, size);
    }

    /**
     * Zoom visible scale to specific range.
     *
     * @param value1 first value.
     * @param value2 second value.
     */
    public void zoomToRange(double value1, double value2) {
        // Argument order does not matter; the window starts at the smaller value.
        setZoom(Math.min(value1, value2), Math.abs(value2 - value1));
    }

    /**
     * Zoom visible area to specific size around the center of visible scale.
     *
     * @param size New size of visible scale.
     */
    public void zoomToSize(double size) {
        double center = 0.5 * (this.visibleMinimum + this.visibleMaximum);
        setZoom(center - size / 2, size);
    }

    /**
     * Type of interval that is used to convert real value in scale
     * messure units.
     */
    public static enum IntervalType {
        /**
         * -1 marks a plain numeric interval; DateIterator rejects it.
         */
        Double(-1),

        Milliseconds(Calendar.MILLISECOND),

        Seconds(Calendar.SECOND),

        Minutes(Calendar.MINUTE),

        Hours(Calendar.HOUR),

        Days(Calendar.DATE),

        Month(Calendar.MONTH),

        Years(Calendar.YEAR);

        /**
         * Calendar field associated with this value.
         */
        protected final int Field;

        private IntervalType(int field) {
            this.Field = field;
        }
    }

    interface ScaleIterator {
        double getValue();

        boolean moveNext();
    }

    /**
     * Date marks start at the minimum truncated to the interval unit and advance by step units of
     * that field.
     */
    static final class DateIterator implements ScaleIterator {
        private final Calendar cursor;

        private final int step;

        private final Calendar limit = Calendar.getInstance();

        private final int field;

        public DateIterator(double minimum, double maximum, int step, int intervalType) {
            final Calendar cursor = Calendar.getInstance();
            // cleanup cursor
            final Calendar copy = Calendar.getInstance();
            copy.setTimeInMillis((long) minimum);

            // Starting from epoch 0, only fields from the interval unit up to the year are copied
            // from minimum. Finer fields keep their epoch 0 values.
            cursor.setTimeInMillis(0);

            // copy fields from the interval field up to the year
            switch (intervalType) {
                // The cases fall through on purpose: each unit also copies every coarser field
                // down to YEAR.
                case -1:
                    throw new IllegalArgumentException("intervalType");
                case Calendar.MILLISECOND: {
                    cursor.set(Calendar.MILLISECOND, copy.get(Calendar.MILLISECOND));
                }
                case Calendar.SECOND: {
                    cursor.set(Calendar.SECOND, copy.get(Calendar.SECOND));
                }
                case Calendar.MINUTE: {
                    cursor.set(Calendar.MINUTE, copy.get(Calendar.MINUTE));
                }
                case Calendar.HOUR: {
                    cursor.set(Calendar.HOUR_OF_DAY, copy.get(Calendar.HOUR_OF_DAY));
                }
                case Calendar.DATE: {
                    cursor.set(Calendar.DAY_OF_MONTH, copy.get(Calendar.DAY_OF_MONTH));
                }
                case Calendar.MONTH: {
                    cursor.set(Calendar.MONTH, copy.get(Calendar.MONTH));
                }
                case Calendar.YEAR: {
                    cursor.set(Calendar.YEAR, copy.get(Calendar.YEAR));
                    break;
                }
                default:
                    break;
            }

            // move cursor forward if it is before minimum.
            if (cursor.getTimeInMillis() < minimum) {
                // Truncation may land before minimum. One unit forward, not one step, puts the
                // first mark inside the range.
                cursor.add(intervalType, 1);
            }

            this.cursor = cursor;
            // prepare limit
            this.limit.setTimeInMillis((long) maximum);

            // setup logic
            this.step = step;
            this.field = intervalType;
        }

        @Override
        public double getValue() {
            return this.cursor.getTimeInMillis();
        }

        @Override
        public boolean moveNext() {
            // It advances before testing, so getValue before the first moveNext returns the start
            // mark. A mark equal to maximum is excluded, unlike in ValueIterator.
            this.cursor.add(this.field, this.step);
            return this.cursor.before(this.limit);
        }
    }

    static final class ValueIterator implements ScaleIterator {
        private final double step;

        private double current;

        private final double last;

        /**
         * The first mark is minimum rounded by ceilingTo on the interval. A mark equal to maximum
         * is included.
         */
        public ValueIterator(double minimum, double maximum, double interval) {
            // calc start
            this.current = MathUtils.ceilingTo(minimum, interval);
            this.last = maximum;
            this.step = interval;
        }

        @Override
        public double getValue() {
            return this.current;
        }

        @Override
        public boolean moveNext() {
            this.current += this.step;
            return this.current <= this.last;
        }
    }
}
