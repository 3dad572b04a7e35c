package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * A piece of text placed in a box: prepare measures it, layout aligns it in the box, draw paints it.
 */
public class Label {
	/** Used when neither the label nor the caller gives a paint. */
	private static final Paint fallbackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	String text;
	/** Own paint; null takes the paint handed to prepare. */
	Paint textPaint;
	/** Horizontal alignment in bits 0-3, vertical in bits 4-7 (see ChartArea.combineAlignment). */
	int alignment = ChartArea.combineAlignment(Alignment.Center, Alignment.Center);
	TextAngle textAngle;

	/** Paint chosen by prepare. */
	private Paint paint = fallbackPaint;
	/** Unrotated text size. */
	private float textWidth;
	private float textHeight;
	/** Baseline offset from the text centre. */
	private float baseline;
	/** Size of the rotated text's bounding box. */
	private float boxWidth;
	private float boxHeight;
	/** Centre of the laid out text. */
	private float centerX;
	private float centerY;

	Label() {
	}

	/**
	 * Measures the text.
	 *
	 * @param defaultPaint paint used when the label has none of its own; may be null.
	 */
	void prepare(Paint defaultPaint) {
		this.paint = (this.textPaint != null) ? this.textPaint : (defaultPaint != null ? defaultPaint : fallbackPaint);
		if (TextUtils.isEmpty(this.text)) {
			this.textWidth = this.textHeight = this.boxWidth = this.boxHeight = 0;
			return;
		}

		final Paint.FontMetrics fm = this.paint.getFontMetrics();
		this.textWidth = this.paint.measureText(this.text);
		this.textHeight = fm.descent - fm.ascent;
		// The baseline sits so that the ascent-descent block is centred.
		this.baseline = -(fm.ascent + fm.descent) / 2;

		if ((this.textAngle == null) || (this.textAngle.angle == 0)) {
			this.boxWidth = this.textWidth;
			this.boxHeight = this.textHeight;
		} else {
			final float s = Math.abs(this.textAngle.sin);
			final float c = Math.abs(this.textAngle.cos);
			this.boxWidth = this.textWidth * c + this.textHeight * s;
			this.boxHeight = this.textWidth * s + this.textHeight * c;
		}
	}

	/** Width of the prepared (rotated) text box. */
	float getBoxWidth() {
		return this.boxWidth;
	}

	/** Height of the prepared (rotated) text box. */
	float getBoxHeight() {
		return this.boxHeight;
	}

	/**
	 * Aligns the prepared text inside the box.
	 *
	 * @param result receives the text rectangle; may be null.
	 */
	void layout(int left, int top, int right, int bottom, Rect result) {
		switch (ChartArea.extractHorizontal(this.alignment)) {
		case Near:
			this.centerX = left + this.boxWidth / 2;
			break;
		case Far:
			this.centerX = right - this.boxWidth / 2;
			break;
		default:
			this.centerX = (left + right) / 2f;
			break;
		}

		switch (ChartArea.extractVertical(this.alignment)) {
		case Near:
			this.centerY = top + this.boxHeight / 2;
			break;
		case Far:
			this.centerY = bottom - this.boxHeight / 2;
			break;
		default:
			this.centerY = (top + bottom) / 2f;
			break;
		}

		if (result != null) {
			result.set((int) (this.centerX - this.boxWidth / 2), (int) (this.centerY - this.boxHeight / 2),
					(int) Math.ceil(this.centerX + this.boxWidth / 2), (int) Math.ceil(this.centerY + this.boxHeight / 2));
		}
	}

	/**
	 * Draws the laid out text.
	 *
	 * @param paint paint to draw with instead of the prepared one; null draws with the prepared one.
	 */
	void draw(Canvas canvas, Paint paint) {
		if (TextUtils.isEmpty(this.text))
			return;

		final Paint p = (paint != null) ? paint : this.paint;
		canvas.save();
		canvas.translate(this.centerX, this.centerY);
		if (this.textAngle != null) {
			canvas.rotate(this.textAngle.angle);
		}
		canvas.drawText(this.text, -this.textWidth / 2, this.baseline, p);
		canvas.restore();
	}
}
