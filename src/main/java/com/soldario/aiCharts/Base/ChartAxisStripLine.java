package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Class implement strip in axis.
 */
public final class ChartAxisStripLine {
    /**
     * One drawable is shared by every strip that uses the default, and getBackground reports it as
     * null.
     */
    private static final Drawable defaultBackground;

    static {
        ShapeDrawable shape = new ShapeDrawable();
        // Alpha 100 of 255 makes the default a semi-transparent white.
        shape.getPaint().setColor(Color.argb(100, 255, 255, 255));

        defaultBackground = shape;
    }

    private final Label label;
    private double start = Double.NaN;
    private double end = Double.NaN;
    private double width = Double.POSITIVE_INFINITY;
    private double period = 0;
    private Drawable background = defaultBackground;

    /**
     * Create new instance
     */
    public ChartAxisStripLine() {
        this.label = new Label();
        this.label.textPaint = new Paint();
        this.label.alignment =
                ChartArea.combineAlignment(
                        Alignment.Center,
                        Alignment.Center
                );
    }

    /**
     * Create new instance
     *
     * @param width - width
     * @param period - period
     */
    public ChartAxisStripLine(double width, double period) {
        this();

        this.width = width;
        this.period = period;
    }

    /**
     * Draw strip line.
     *
     * @param canvas    input canvas to draw.
     * @param drawRect  region for drawing positions of {@literal Primary} axis.
     * @param forAxis   axis that owns this strip.
     */
    protected void draw(
            Canvas canvas,
            Rect drawRect,
            ChartAxis forAxis
    ) {
        final Rect paddings = new Rect();
        final ChartAxisScale scale = forAxis.getScale();
        final boolean vertical = forAxis.getPosition().IsVertical;
        final boolean skipLabel = TextUtils.isEmpty(this.label.text);
        // A NaN start or end falls back to the visible bounds. An infinite width spans from start
        // to end.
        final double min = Double.isNaN(this.start)
                ? scale.getVisibleMinimum()
                : this.start;
        final double max = Double.isNaN(this.end)
                ? scale.getVisibleMaximum()
                : this.end;
        final double width = Double.isInfinite(this.width)
                ? max - min
                : this.width;

        // prepare label.
        if (!skipLabel) {
            this.label.prepare(null);
        }

        // get padding.
        if (this.background != null) {
            this.background.getPadding(paddings);
        }

        // The edges across the axis stay at the drawRect bounds, so each strip fills the rect in
        // that direction.
        int x0 = drawRect.left;
        int y0 = drawRect.top;
        int x1 = drawRect.right;
        int y1 = drawRect.bottom;

        // For example, start 0, end 100, width 10 and period 25 give strips at 0, 25, 50 and 75,
        // each 10 wide. A strip is drawn for any start below max even if its width reaches past
        // max.
        for (double start = min; start < max; start += this.period) {
            final double s = scale.valueToCoefficient(start);
            final double e = scale.valueToCoefficient(start + width);

            if (vertical) {
                if (forAxis.isInverted()) {
                    y0 = (int) (s * drawRect.height() + drawRect.top);
                    y1 = (int) (drawRect.top + e * drawRect.height());
                } else {
                    // Screen y grows downward, so coefficients are measured up from the bottom and
                    // e gives the upper edge.
                    y1 = (int) (drawRect.bottom - s * drawRect.height());
                    y0 = (int) (drawRect.bottom - e * drawRect.height());
                }
            } else {
                if (forAxis.isInverted()) {
                    x1 = (int) (drawRect.right - s * drawRect.width());
                    x0 = (int) (drawRect.right - e * drawRect.width());
                } else {
                    x0 = (int) (s * drawRect.width() + drawRect.left);
                    x1 = (int) (drawRect.left + e * drawRect.width());
                }
            }

            if (this.background != null) {
                this.background.setBounds(x0, y0, x1, y1);
                this.background.draw(canvas);
            }

            if (!skipLabel) {
                // The label is laid out inside the background padding, which is zero when there is
                // no background.
                this.label.layout(
                        x0 + paddings.left,
                        y0 + paddings.top,
                        x1 - paddings.right,
                        y1 - paddings.bottom,
                        null);

                this.label.draw(canvas, null);
            }

            // zero period draws the strip only once
            if (this.period == 0) {
                break;
            }
        }
    }

    /**
     * Gets background to strip line.
     */
    public final Drawable getBackground() {
        // The shared default is reported as null, so it matches what setBackground(null) restores.
        return this.background == defaultBackground
                ? null
                : this.background;
    }

    /**
     * Gets default color of strip,
     * {@code Color.argb(100, 255, 255, 255)}.
     */
    public final int getColor() {
        return Color.argb(100, 255, 255, 255);
    }

    /**
     * Gets the point at which strip end. Default is NaN (visible maximum on
     * axis scale).
     */
    public final double getEnd() {
        return this.end;
    }

    /**
     * Gets horizontal alignment when align those label.
     */
    public final Alignment getHorizontalAlignment() {
        return ChartArea.extractHorizontal(this.label.alignment);
    }

    /**
     * Gets the distance between repeated strips. Default is 0 (one
     * time).
     */
    public final double getPeriod() {
        return this.period;
    }

    /**
     * Gets the point at which strip starts. Default is NaN (visible minimum on
     * axis scale).
     */
    public final double getStart() {
        return this.start;
    }

    /**
     * Gets the string displayed on the strip.
     */
    public final String getText() {
        return this.label.text;
    }

    /**
     * Gets angle of rotating string displayed on the strip.
     */
    public final float getTextAngle() {
        // With no angle set, this reads 0.
        return this.label.textAngle == null ? 0 : this.label.textAngle.angle;
    }

    /**
     * Gets the paint of the string displayed on the strip.
     */
    public final Paint getTextPaint() {
        return this.label.textPaint;
    }

    /**
     * Gets vertical alignment when align those label.
     */
    public final Alignment getVerticalAlignment() {
        return ChartArea.extractVertical(this.label.alignment);
    }

    /**
     * Gets the width in axis values. Default is
     * {@code Double.POSITIVE_INFINITY}.
     */
    public final double getWidth() {
        return this.width;
    }

    /**
     * Sets both horizontal and vertical alignment.
     */
    public final void setAlignment(Alignment hor, Alignment ver) {
        // apply alignment
        this.label.alignment = ChartArea.combineAlignment(hor, ver);
    }

    /**
     * Sets background to strip line. Use {@code null} to reset.
     */
    public final void setBackground(Drawable drawable) {
        if (drawable == null) {
            this.background = defaultBackground;
        } else {
            this.background = drawable;
        }
    }

    /**
     * Sets color of strip.
     * <p>
     * Default is {@code Color.argb(100, 255, 255, 255)}.
     * </p>
     */
    public final void setColor(int color) {
        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setColor(color);
        // Each call replaces the background with a new drawable, which getBackground then returns.
        this.background = shape;
    }

    /**
     * Sets the point at which strip end. Default is NaN (visible maximum on
     * axis scale).
     */
    public final void setEnd(double value) {
        this.end = value;
    }

    /**
     * Sets horizontal alignment.
     */
    public final void setHorizontalAlignment(Alignment value) {
        // Alignment packs horizontal in the low 4 bits and vertical in bits 4 to 7, and each
        // setter keeps the other nibble. For example, horizontal ordinal 1 with vertical ordinal 2
        // gives 0x21. Ordinals must stay below 16.
        this.label.alignment =
                this.label.alignment & 0xF0 | value.ordinal();
    }

    /**
     * Sets the distance between repeated strips. Default is 0 (one
     * time).
     */
    public final void setPeriod(double value) {
        this.period = value;
    }

    /**
     * Sets the point at which strip starts. Default is NaN (visible minimum on
     * axis scale).
     */
    public final void setStart(double value) {
        this.start = value;
    }

    /**
     * Sets the string displayed on the strip.
     */
    public final void setText(String value) {
        this.label.text = value;
    }

    /**
     * Sets angle of rotating string displayed on the strip.
     */
    public final void setTextAngle(float value) {
        this.label.textAngle = new TextAngle(value);
    }

    /**
     * Sets vertical alignment.
     */
    public final void setVerticalAlignment(Alignment value) {
        this.label.alignment =
                this.label.alignment & 0xF |
                        (value.ordinal() << 4);
    }

    /**
     * Sets the width in axis values. Default is
     * {@code Double.POSITIVE_INFINITY}.
     */
    public final void setWidth(double value) {
        this.width = value;
    }
}
