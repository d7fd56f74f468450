/*
 * Shows a short-lived floating label that rises and fades out. The text is centred on the given
 * point and drawn as a coloured outline, from four one-pixel diagonal offsets, beneath a white
 * fill. doUpdate moves it, lowers its alpha and marks it GONE once alpha reaches zero, after which
 * doDraw draws nothing.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

class AniText extends ViewObject {
	
	private String text;
	private float x, y;
	private int alpha;
	private double mElapsed;
	private Paint mPaint;
	/**
	 * Palette entries are plain RGB with no alpha byte; init adds a full alpha byte to the one it
	 * picks at random.
	 */
	private int mColors[] = new int[]{	
								0x6699FF,
								0x99CC33,
								0xFFCC00,
								0x3366CC,
								0x00CC00,
								0xFF9900,
								0x003399,
								0xFF6600,
								0xFF6600,
								0xCC0000};
	private int mColor;
	
	AniText(String _str, float _x, float _y) {
		init(_str, _x, _y, -1);
	}
	AniText(String _str, float _x, float _y, int color) {
		init(_str, _x, _y, color);
	}
	private void init(String _str, float _x, float _y, int color) {
		
		text = _str;
		alpha = 255;
		
		mPaint = new Paint();
		mPaint.setTextSize(32);
		mPaint.setAntiAlias(true);
		
        // Centres the text on the given point: x moves left by half the text width, and y moves
        // down by half the width of a two-letter sample.
        x = _x - mPaint.measureText(text) / 2;
        y = _y + (mPaint.measureText("yY") / 2);
        
        // -1 means no colour was given, so a random palette colour is used.
        if (color == -1){
    		Random random = new Random();
    		color = 0xFF000000 + mColors[random.nextInt(mColors.length)];
        }
        
        mColor = color;
	}

	@Override
	public void doDraw(Canvas canvas, double elapsed) {

		if (status == GONE) return;
		
		int c = (alpha << 24);
        c += mColor;
        mPaint.setColor(c);
        canvas.drawText(text, x + 1, y + 1, mPaint);
        canvas.drawText(text, x + 1, y - 1, mPaint);
        canvas.drawText(text, x - 1, y + 1, mPaint);
        canvas.drawText(text, x - 1, y - 1, mPaint);
        mPaint.setARGB(alpha, 0xff, 0xff, 0xff);
        canvas.drawText(text, x, y, mPaint);
	}

	@Override
	public void surfaceChanged(int width, int height) {		
	}

	@Override
	public void doUpdate(long tickCount, double elapsed) {
		mElapsed += elapsed;
		// y moves by 60*elapsed - 1 per update, so with elapsed 0.05 it drops by 2 pixels and the
		// label drifts up the screen.
		y -= 60 * elapsed - 1;
		if (y < 0) y = 0;
		// At least 1 is removed per update, so the text always fades out. GONE then stops
		// drawing.
		alpha -= (int) (192 * elapsed) + 1;
		if (alpha <= 0) status = GONE;		
	}
	
}
