/*
 * Draws a splash screen of white, centered text on black: a large title, a small line just below
 * it and a footer near the bottom. surfaceChanged must run before doDraw, since it sets every
 * position and restarts the animation. Each frame, a growing copy of the title fades out while the
 * fixed title fades in by the complementary alpha.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.graphics.Paint;

class MelmetroLogo extends ViewObject {
	private static final int LOGO_TEXT_SIZE = 64;
	private static final int WEB_TEXT_SIZE = 16;
	private static final int COPYRIGHT_TEXT_SIZE = 16;
	private static final String mLogoText = "Examplesoft";
	private static final String mWebText = "http://www.examplesoft.example";
	private static final String mCopyrightText = "©Copyright 2010-2013 Examplesoft All rights reserved.";

	private float mLogoTextX, mLogoTextY;
	private float mWebTextX, mWebTextY;
	private float mCopyrightTextX;
	private int mCopyrightTextY;
	private float mWidth;

	private Paint mPaint;
	private boolean mAni;
	private int mLogoTextSize;
	private int mLogoTextAlpha;

	MelmetroLogo() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * Each string is centered by measuring it at its own size, so the text size is set before each
	 * measure.
	 */
	public void surfaceChanged(int w, int h) {
		mPaint.setTextSize(LOGO_TEXT_SIZE);
		mLogoTextX = (w - mPaint.measureText(mLogoText)) / 2;
		mLogoTextY = (h - LOGO_TEXT_SIZE) / 2;

		mPaint.setTextSize(COPYRIGHT_TEXT_SIZE);
		mCopyrightTextX = (w - mPaint.measureText(mCopyrightText)) / 2;
		mCopyrightTextY = h - 10;

		mPaint.setTextSize(WEB_TEXT_SIZE);
		mWebTextY = mLogoTextY + LOGO_TEXT_SIZE / 4 + 2;
		mWebTextX = (w - mPaint.measureText(mWebText)) / 2;

		mLogoTextSize = LOGO_TEXT_SIZE;
		mLogoTextAlpha = 255;
		mAni = true;

		mWidth = w;
	}

	/**
	 * All animation advances inside doDraw from elapsed.
	 */
	public void doUpdate(long gameTime, double elapsed) {
	}

	public void doDraw(Canvas canvas, double elapsed) {
		mPaint.setARGB(255, 255, 255, 255);
		canvas.drawARGB(255, 0, 0, 0);

		// grow and fade out a copy of the logo until it reaches 1.5x its size
		if (mAni) {
			// At elapsed 0.016, alpha drops 4+2 = 6 and size goes 64 to 65, since the int
			// assignment truncates 65.512. Size reaches 96 after 32 frames.
			mLogoTextAlpha = mLogoTextAlpha - (int) (255 * elapsed) - 2;
			mLogoTextSize += 32 * elapsed + 1;
			if (mLogoTextSize >= LOGO_TEXT_SIZE * 1.5) {
				mAni = false;
				mLogoTextAlpha = 0;
			}
			mPaint.setARGB(mLogoTextAlpha, 255, 255, 255);
			mPaint.setTextSize(mLogoTextSize);
			float x = (mWidth - mPaint.measureText(mLogoText)) / 2;
			canvas.drawText(mLogoText, x, mLogoTextY, mPaint);
		}

		mPaint.setTextSize(LOGO_TEXT_SIZE);
		// Fully opaque once the animation ends, because alpha is then 0.
		mPaint.setARGB(255 - mLogoTextAlpha, 255, 255, 255);
		canvas.drawText(mLogoText, mLogoTextX, mLogoTextY, mPaint);

		mPaint.setTextSize(WEB_TEXT_SIZE);
		canvas.drawText(mWebText, mWebTextX, mWebTextY, mPaint);

		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setTextSize(COPYRIGHT_TEXT_SIZE);
		canvas.drawText(mCopyrightText, mCopyrightTextX, mCopyrightTextY, mPaint);
	}
}
