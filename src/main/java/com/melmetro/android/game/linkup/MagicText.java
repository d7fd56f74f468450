/*
 * Shows a banner: surfaceChanged lays out a 64-pixel band centered vertically across the full
 * width and restarts its animation. doDraw first grows a translucent white band from the center
 * line, then draws the string with a white outline in a random palette color. An alpha counter
 * falls each frame and marks the object GONE; it never touches the paint. surfaceChanged must run
 * before the first doDraw, since the layout fields start at zero and mResize starts false.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

class MagicText extends ViewObject
{
	private String mStr;
	private float mTextX, mTextY;
	private int mWidth;
	private int mBoxTop, mBoxBottom;
	private int mBoxTop2, mBoxBottom2;
	private int mStep;
	private boolean mResize;
	private Paint mPaint;
	private int alpha;
	private int color;
	private int[] mColors = new int[] { 0x6699FF, 0x99CC33, 0xFFCC00, 0x3366CC,
			0x00CC00, 0xFF9900, 0x003399, 0xFF6600, 0xFF6600, 0xCC0000 };

	MagicText(String str)
	{
		init(str, 32);
	}
	
	MagicText(String str, int fontSize)
	{
		init(str, fontSize);
	}
	
	private void init(String str, int fontSize)
	{
		mStr = str;
		alpha = 255;
		mPaint = new Paint();
		mPaint.setTextSize(fontSize);
		mPaint.setAntiAlias(true);
		
		Random random = new Random();
		// Adds a full alpha byte to the palette RGB value so the text color is opaque.
		color = 0xFF000000 + mColors[random.nextInt(mColors.length)];
	}

	@Override
	public void doDraw(Canvas canvas, double elapsed)
	{
		// With elapsed 0.05 this drops by 10 per frame, so about 26 frames pass before GONE.
		alpha -= (int)(192 * elapsed) + 1;
		if ( alpha <= 0 )
		{
			status = GONE;
		}

		// grow the box from the center line until it reaches full height
		if (mResize) {
			// e.g. elapsed 0.05 gives 7, 14, 21, 28, then the 32 cap, a 64-pixel band, after 5
			// frames.
			mStep = (int) (mStep + 128 * elapsed + 1);
			if (mStep >= 32) {
				mResize = false;
				mStep = 32;
			}
			mBoxTop = mBoxTop2 - mStep;
			mBoxBottom = mBoxBottom2 + mStep;
		}

		mPaint.setARGB(128, 255, 255, 255);
		canvas.drawRect(0, mBoxTop, mWidth, mBoxBottom, mPaint);

		if (!mResize) {
			mPaint.setARGB(255, 255, 255, 255);
			// Four copies shifted one pixel diagonally form a white outline behind the colored
			// text.
			canvas.drawText(mStr, mTextX - 1, mTextY - 1, mPaint);
			canvas.drawText(mStr, mTextX + 1, mTextY + 1, mPaint);
			canvas.drawText(mStr, mTextX - 1, mTextY + 1, mPaint);
			canvas.drawText(mStr, mTextX + 1, mTextY - 1, mPaint);
			
			mPaint.setColor(color);
			
			canvas.drawText(mStr, mTextX, mTextY, mPaint);
		}
	}

	@Override
	public void surfaceChanged(int width, int height)
	{
		mWidth = width;
		// e.g. height 800 puts the band at 368..432, the text baseline at 416 and the growth
		// center at 400.
		mBoxTop = (height - 64) / 2;
		mBoxBottom = mBoxTop + 64;
		mTextY = mBoxBottom - (mBoxBottom - mBoxTop - 32)
				/ 2;
		mTextX = (width - mPaint.measureText(mStr)) / 2;
		mBoxTop2 = mBoxTop + (mBoxBottom - mBoxTop)
				/ 2;
		mBoxBottom2 = mBoxTop2;
		mStep = 0;
		mResize = true;
	}

	@Override
	public void doUpdate(long tickCount, double elapsed)
	{
	}

}
