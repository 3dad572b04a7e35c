/*
 * Moving cloud sprite: each canvasDraw call draws the bitmap and advances x by speed, wrapping
 * back past the left edge after x exceeds maxWidth.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

public class Cloudy {
	public Bitmap bitmap;
	public float x,y,speed,offset;
	private Random random = new Random();
	
	public Cloudy(Bitmap bitmap, float x, float y, float speed, float offset) {
		super();
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.offset = offset;
	}
	
	public void canvasDraw(Canvas canvas,float maxWidth){
		Matrix matrix = new Matrix();
		// Set before the wrap check, so the wrapping frame still draws at the old x; the new y is
		// random in [0, 200).
		matrix.setTranslate(x+speed,y+offset);
		if(x>maxWidth){
			x = -bitmap.getWidth()-50;
			y = random.nextFloat()*200;
			
		}
		x+=speed;
		canvas.drawBitmap(bitmap, matrix, null);
	}
}
