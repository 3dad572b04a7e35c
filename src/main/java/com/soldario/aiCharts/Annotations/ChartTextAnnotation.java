package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * ChartTextAnnotation add ability to easy setup and customize all major characteristics of the annotation
 * like text, appearance, alignment, etc.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ChartTextAnnotation extends ChartAnnotation {
    // Reused across draws; it holds the pixel location the annotation points at.
    private final PointF pin = new PointF();
    private Paint connectorPaint;
    private Drawable background;
    private boolean smartPositioning;
    private Alignment horizontalAlignment;
    private Alignment verticalAlignment;
    private String text;
    private TextPaint textPaint;
    private boolean drawConnector;

    /**
     * Initializes a new instance of the <see cref="ChartTextAnnotation"/> class.
     *
     * @param text a text
     */
    public ChartTextAnnotation(String text) {
        this(text, "");
    }

    /**
     * Initializes a new instance of the <see cref="ChartTextAnnotation"/> class.
     *
     * @param text        a text
     * @param description a description
     */
    public ChartTextAnnotation(String text, String description) {
        this(null, text, description);
    }

    /**
     * Initializes a new instance of the <see cref="ChartTextAnnotation"/> class.
     *
     * @param background a background image
     * @param text       a text
     */
    public ChartTextAnnotation(Drawable background, String text) {
        this(background, text, "");
    }

    /**
     * Initializes a new instance of the <see cref="ChartTextAnnotation"/> class.
     *
     * @param background  a background image
     * @param text        a text
     * @param description a description
     */
    public ChartTextAnnotation(Drawable background, String text, String description) {
        this(background, text, description, Alignment.Center, Alignment.Center);
    }

    /**
     * Initializes a new instance of the <see cref="ChartTextAnnotation"/> class.
     *
     * @param background  a background image
     * @param text        a text
     * @param description a description
     * @param h           a horizontal alignment
     * @param v           a vertical alignment
     */
    public ChartTextAnnotation(Drawable background, String text, String description, Alignment h, Alignment v) {
        this.connectorPaint = new Paint();
        this.drawConnector = true;
        this.smartPositioning = true;
        // Overwritten a few lines below; the passed alignments win.
        this.horizontalAlignment = null;
        this.verticalAlignment = null;
        this.textPaint = new TextPaint();
        this.background = background;
        this.text = text;
        this.m_description = description;
        this.horizontalAlignment = h;
        this.verticalAlignment = v;

        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);

        this.connectorPaint.setColor(Color.WHITE);

        this.connectorPaint.setStrokeWidth(1.0f);
    }

    /**
     * do the text layout for text anchored in the pin
     *
     * @param pin a pin to which tip text anchored
     * @param h   a horizontal alignment of text
     * @param v   a vertical alignment of text
     * @param width  a text width
     * @param height a text height
     * @param o   a offset between pin and text
     * @param r   a output rectangle
     */
    private static void layout(PointF pin, Alignment h, Alignment v, int width, int height, int o, Rect r) {
        // Integer halves, so an odd size shifts the centred box half a pixel toward the top-left.
        int hw = width / 2;
        int hh = height / 2;

        // Near places the box before the pin and Far after it, both separated by the offset;
        // Center ignores the offset. Null alignments throw.
        switch (h) {
            case Near:
                r.left = (int) (pin.x - width - o);
                break;
            case Far:
                r.left = (int) (pin.x + o);
                break;
            case Center:
                r.left = (int) (pin.x - hw);
                break;
        }

        switch (v) {
            case Near:
                r.top = (int) (pin.y - height - o);
                break;
            case Far:
                r.top = (int) (pin.y + o);
                break;
            case Center:
                r.top = (int) (pin.y - hh);
                break;
        }

        // Right and bottom are derived last, so every branch only has to set the left and top
        // edges.
        r.bottom = r.top + height;
        r.right = r.left + width;
    }

    /**
     * Draws the ChartTextAnnotation.
     *
     * @param canvas The canvas
     * @param engine the engine instance to draw into
     */
    @Override
    public void draw(Canvas canvas, ChartEngine engine) {
        getPosition().getPin(engine, this.pin);

        Rect bounds = engine.getBounds();

        // work rectangles
        Rect annotationBounds = new Rect();
        Rect backgroundPadding = new Rect();

        int offset = this.m_offset;
        // Rounded up so the box is never narrower than the text. The text height is taken from the
        // text size, not from the font metrics.
        int textWidth = (int) Math.ceil(textPaint.measureText(text));
        int textHeight = (int) Math.ceil(textPaint.getTextSize());

        int annotationWidth;
        int annotationHeight;
        // do the layout
        if (background != null) {
            // The padding stays zero without a background, so the text centring below still works.
            background.getPadding(backgroundPadding);
            // The box must hold the padded text and be at least the drawable's minimum size, e.g.
            // padding 4+4 around 50 px of text against a minimum of 80 gives 80.
            annotationWidth = Math.max(backgroundPadding.left + textWidth + backgroundPadding.right, background.getMinimumWidth());
            annotationHeight = Math.max(backgroundPadding.top + textHeight + backgroundPadding.bottom, background.getMinimumHeight());
        } else {
            annotationWidth = textWidth;
            annotationHeight = textHeight;
        }

        layout(pin, horizontalAlignment, verticalAlignment, annotationWidth, annotationHeight, offset, annotationBounds);
        // If the box spills past the chart edge on the pin's side of centre, it flips to the
        // opposite side. Each axis is tested once and may still overflow after the flip.
        if (smartPositioning) {
            // do the smart layout if enabled and needed
            int midX = bounds.centerX();
            int midY = bounds.centerY();
            Alignment horizontal = horizontalAlignment;

            // phase 1. layout by horizontal
            if (pin.x < midX && annotationBounds.left < bounds.left) {
                horizontal = Alignment.Far;
                layout(pin, horizontal, verticalAlignment, annotationWidth, annotationHeight, offset, annotationBounds);
            } else if (pin.x > midX && annotationBounds.right > bounds.right) {
                horizontal = Alignment.Near;
                layout(pin, horizontal, verticalAlignment, annotationWidth, annotationHeight, offset, annotationBounds);
            }

            // phase 2. layout by vertical
            if (pin.y < midY && annotationBounds.top < bounds.top) {
                // This keeps the horizontal alignment that phase 1 chose.
                layout(pin, horizontal, Alignment.Far, annotationWidth, annotationHeight, offset, annotationBounds);
            } else if (pin.y > midY && annotationBounds.bottom > bounds.bottom) {
                layout(pin, horizontal, Alignment.Near, annotationWidth, annotationHeight, offset, annotationBounds);
            }
        }

        // draw the connection if enabled
        if (drawConnector) {
            float connTX = annotationBounds.centerX();
            float connTY = annotationBounds.centerY();

            // pretty simple approach how get connector end point
            if (annotationBounds.right < pin.x) {
                connTX = annotationBounds.right;
            } else if (annotationBounds.left > pin.x) {
                connTX = annotationBounds.left;
            }

            if (annotationBounds.bottom < pin.y) {
                connTY = annotationBounds.bottom;
            } else if (annotationBounds.top > pin.y) {
                connTY = annotationBounds.top;
            }

            // Drawn before the background, so the box covers the part of the line inside it.
            canvas.drawLine(pin.x, pin.y, connTX, connTY, connectorPaint);
        }

        // draw the background
        if (background != null) {
            background.setBounds(annotationBounds);
            background.draw(canvas);
        }

        // draw text
        int textX = (annotationBounds.left + backgroundPadding.left
                + annotationBounds.right - backgroundPadding.right) / 2;
        int textY = (annotationBounds.top + backgroundPadding.top
                + annotationBounds.bottom - backgroundPadding.bottom) / 2;

        // Converts the centre to a baseline: half the height down, then back up by the descent.
        canvas.drawText(this.text, textX - textWidth / 2,
                textY + textHeight / 2 - textPaint.descent(), textPaint);

    }

    /**
     * Gets the background.
     */
    public Drawable getBackground() {
        return this.background;
    }

    /**
     * The paint instance used to draw the connector.
     */
    public Paint getConnectorPaint() {
        return this.connectorPaint;
    }

    /**
     * Gets a value indicating whether the connector will be drawn.
     */
    public boolean getDrawConnector() {
        return this.drawConnector;
    }

    /**
     * Gets the horizontal alignment.
     */
    public Alignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    /**
     * Gets a value indicating whether smart positioning of annotation will using.
     */
    public boolean getSmartPositioning() {
        return this.smartPositioning;
    }

    /**
     * Gets the annotation text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Gets the text color.
     */
    public int getTextColor() {
        return this.textPaint.getColor();
    }

    /**
     * Gets the text paint instance.
     */
    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * Gets the vertical alignment.
     */
    public Alignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * Sets the alignment of text.
     *
     * @param h The horizontal alignment.
     * @param v The vertical alignment.
     */
    public void setAlignment(Alignment h, Alignment v) {
        setHorizontalAlignment(h);
        setVerticalAlignment(v);
    }

    /**
     * Sets the background image.
     */
    public void setBackground(Drawable value) {
        if (this.background != value) {
            this.background = value;
        }
    }

    /**
     * Sets a value indicating whether the connector will be drawn.
     */
    public void setDrawConnector(boolean value) {
        if (this.drawConnector != value) {
            this.drawConnector = value;
        }
    }

    /**
     * Sets the horizontal alignment.
     */
    public void setHorizontalAlignment(Alignment value) {
        this.horizontalAlignment = value;
    }

    /**
     * Sets a value indicating whether smart positioning of annotation will be applied.
     */
    public void setSmartPositioning(boolean value) {
        if (this.smartPositioning != value) {
            this.smartPositioning = value;
        }
    }

    /**
     * Sets the annotation text.
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Sets the text color.
     */
    public void setTextColor(int value) {
        if (this.textPaint.getColor() != value) {
            this.textPaint.setColor(value);
        }
    }

    /**
     * Sets the vertical alignment.
     */
    public void setVerticalAlignment(Alignment value) {
        this.verticalAlignment = value;
    }
}
