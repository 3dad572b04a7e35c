package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Class defined to store attributes and logic of scroll bar.
 */
public class ChartAxisScrollBar {
    private final ChartAxis axis;
    private final Rect padding = new Rect();
    private boolean enabled;
    private Drawable background;
    private Drawable thumb;

    /**
     * Create new instance of {@link com.soldario.aiCharts.Base.ChartAxisScrollBar}.
     *
     * @param connected the axis that connected with scroll bar.
     */
    ChartAxisScrollBar(ChartAxis connected) {
        this.axis = connected;
    }

    /**
     * Get length of orthogonal part of {@code thumb}.
     *
     * @param isVertical if {@code true} - scroll bar has vertical orientation;
     *                   if {@code false} - horizontal.
     * @return A length of orthogonal part.
     */
    final float getThumbExtent(boolean isVertical) {
        // The thumb must be set; setEnabled(true) creates one when there is none.
        return isVertical ?
                thumb.getIntrinsicWidth() + padding.right + padding.left :
                thumb.getIntrinsicHeight() + padding.top + padding.bottom;
    }

    /**
     * Layout depending on axis state.
     *
     * @param left       horizontal component of start position of {@code thumb}.
     * @param top        vertical component of start position of {@code thumb}.
     * @param right      horizontal component of end position of {@code thumb}.
     * @param bottom     vertical component of end position of {@code thumb}.
     * @param isVertical {@code true} if orientation is vertical; {@code false} if horizontal.
     */
    final void layoutThumb(float left, float top, float right, float bottom, boolean isVertical) {
        // sn and se are the visible window's start and end as fractions of the real range. For
        // example, real 0..100 with visible 25..75 gives 0.25 and 0.75.
        final double min = this.axis.getScale().getRealMinimum();
        final double size = this.axis.getScale().getRealSize();
        final double sn = (this.axis.getScale().getVisibleMinimum() - min) / size;
        final double se = (this.axis.getScale().getVisibleMaximum() - min) / size;
        int istart;
        int iend;

        // apply background.
        if (background != null) {
            // Padding comes from the background, so the thumb is inset only when a background
            // exists.
            background.setBounds((int) left, (int) top, (int) right, (int) bottom);

            // prepare thumb positions
            left += this.padding.left;
            top += this.padding.top;
            right -= this.padding.right;
            bottom -= this.padding.bottom;
        }

        if (isVertical) {
            // Vertical fractions are measured up from the bottom, so istart is the larger y.
            // setBounds passes them swapped so that top stays above bottom.
            istart = (int) (bottom - sn * (bottom - top));
            iend = (int) (bottom - se * (bottom - top));

            int h = this.thumb.getMinimumHeight();

            // A thumb shorter than its minimum grows to that size around its midpoint, istart
            // staying the larger y. For example, istart 104, iend 100 and h 10 give 97..107.
            if (h > Math.abs(iend - istart)) {
                // add offset for small thumb
                iend = (istart + iend - h) / 2;
                istart = iend + h;
            }

            thumb.setBounds(((int) left), iend, ((int) right), istart);
        } else {
            istart = (int) (left + sn * (right - left));
            iend = (int) (se * (right - left) + left);

            int w = this.thumb.getMinimumWidth();

            if (w > Math.abs(iend - istart)) {
                // add offset for small thumb
                istart = (istart + iend - w) / 2;
                iend = istart + w;
            }

            thumb.setBounds(istart, ((int) top), iend, ((int) bottom));
        }
    }

    /**
     * Draw scrollbar in prepared canvas.
     *
     * @param canvas input canvas to draw.
     */
    final void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }

        thumb.draw(canvas);
    }

    /**
     * Gets background.
     */
    public Drawable getBackground() {
        return this.background;
    }

    /**
     * Gets thumb.
     */
    public Drawable getThumb() {
        return this.thumb;
    }

    /**
     * Gets a value indicating whether scrollbar enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Set inner backgroud for scroll bar.
     * Default is {@code null}.
     *
     * @param drawable image scroll bar background.
     */
    public void setBackground(Drawable drawable) {
        if (background == drawable) return;
        background = drawable;

        if (drawable != null) {
            // Padding is refreshed from each new background and cleared when there is none;
            // layoutThumb and getThumbExtent read it.
            drawable.getPadding(padding);
        } else {
            padding.setEmpty();
        }

        // fire invalidate
        this.axis.invalidate(1);
    }

    /**
     * Create custom appearance or use default.
     *
     * @param enable {@code true} - enable scroll chart;
     *               {@code false} - disable.
     */
    public void setEnabled(boolean enable) {
        if (this.enabled == enable) return;
        this.enabled = enable;

        // The default thumb is created once, only when enabling without a thumb, so a thumb from
        // setThumb is kept. The eight radii are x/y pairs for the four corners. The intrinsic size
        // of 5 sets the thumb extent.
        if (this.enabled && this.thumb == null) {
            ShapeDrawable shape = new ShapeDrawable();
            shape.setShape(new RoundRectShape(
                            new float[]{2, 2, 2, 2, 2, 2, 2, 2},
                            null,
                            null)
            );
            shape.setIntrinsicWidth(5);
            shape.setIntrinsicHeight(5);
            shape.getPaint().setColor(Color.WHITE);
            this.thumb = shape;
        }

        // fire invalidate
        this.axis.invalidate(1);
    }

    /**
     * Set new image for scroll bar thumb.
     * Default is {@link android.graphics.drawable.ShapeDrawable} with white color.
     *
     * @param drawable image for scroll thumb.
     */
    public void setThumb(Drawable drawable) {
        if (thumb == drawable) return;
        thumb = drawable;

        // fire invalidate
        this.axis.invalidate(1);
    }
}
