package com.soldario.aiCharts.Base;

/**
 * Rotation of a label's text in degrees (clockwise, as Canvas.rotate).
 */
public final class TextAngle {
	final float angle;
	final float sin;
	final float cos;

	TextAngle(float angle) {
		this.angle = angle;
		final double rad = Math.toRadians(angle);
		this.sin = (float) Math.sin(rad);
		this.cos = (float) Math.cos(rad);
	}
}
