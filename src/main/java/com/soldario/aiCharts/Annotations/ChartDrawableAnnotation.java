package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * ChartDrawableAnnotation is a simple image annotation which allows to attach a drawable image to the position.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ChartDrawableAnnotation extends ChartAnnotation {
    // Reused across draws to avoid allocating a point per frame; it also keeps the previous pin
    // when the position cannot resolve.
    private final PointF pin = new PointF();
    private Drawable drawable;
    private Alignment verticalAlignment = Alignment.Center;
    private Alignment horizontalAlignment = Alignment.Center;

    /**
     * Initializes a new instance of the <see cref="ChartDrawableAnnotation"/> class.
     *
     * @param drawable the drawable to display
     */
    public ChartDrawableAnnotation(Drawable drawable) {
        this(drawable, null);
    }

    /**
     * Initializes a new instance of the <see cref="ChartDrawableAnnotation"/> class.
     *
     * @param drawable    the drawable to display
     * @param description the description text
     */
    public ChartDrawableAnnotation(Drawable drawable, String description) {
        this.m_description = description;
        if (drawable == null) {
            // Rejected up front because draw relies on the intrinsic size of the drawable.
            throw new NullPointerException("Drawable cannot be null");
        } else {
            this.drawable = drawable;
        }
    }

    /**
     * Draws the ChartDrawableAnnotation.
     *
     * @param canvas The canvas
     * @param engine the engine to draw into
     */
    @Override
    public void draw(Canvas canvas, ChartEngine engine) {
        getPosition().getPin(engine, this.pin);

        // draw the drawable
        int left = (int) pin.x;
        int top = (int) pin.y;
        // A drawable without intrinsic size reports -1 here, which gives it an inverted, empty
        // bounds rectangle.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // do manual layout, adjust bounds based on alignment
        switch (horizontalAlignment) {
            case Near:
                left = left - width;
                break;

            case Center:
                left = left - width / 2;
                break;
        }

        // The same rule applies vertically, with Near placing the image above the pin.
        switch (verticalAlignment) {
            case Near:
                top = top - height;
                break;

            case Center:
                top = top - height / 2;
                break;
        }

        // define the drawable draw rectangle
        drawable.setBounds(left, top, left + width, top + height);

        drawable.draw(canvas);
    }

    /**
     * Gets the drawable.
     *
     * @return the drawable
     */
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Gets the horizontal alignment for image to apply.
     */
    public Alignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Gets the vertical alignment for image to apply.
     */
    public Alignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets the alignment for image to apply.
     *
     * @param horizontalAlignment The horizontal alignment
     * @param verticalAlignment   The vertical alignment
     */
    public void setAlignment(Alignment horizontalAlignment, Alignment verticalAlignment) {
        setHorizontalAlignment(horizontalAlignment);
        setVerticalAlignment(verticalAlignment);
    }

    /**
     * Sets the horizontal alignment for image to apply. The default value is Center.
     *
     * @param value The horizontal alignment.
     */
    public void setHorizontalAlignment(Alignment value) {
        if (this.horizontalAlignment != value) {
            this.horizontalAlignment = value;
        }
    }

    /**
     * Sets the vertical alignment for image to apply. The default value is Center.
     */
    public void setVerticalAlignment(Alignment value) {
        if (this.verticalAlignment != value) {
            this.verticalAlignment = value;
        }
    }
}
