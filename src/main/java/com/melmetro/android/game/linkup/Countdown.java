/*
 * Draws a horizontal time bar that shrinks as a count runs down, driven by a small status machine.
 * reset sets the full and current counts and stops the bar, and start sets it running. Each
 * doUpdate then subtracts the elapsed value, switching to alarm below 10 and to timeout below 0.
 * While the bar is running or alarming, doDraw paints the full background and, over it, the left
 * part of the foreground that matches the share still remaining.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class Countdown extends ViewObject {
	public static final int	STATUS_STOP		= 0;
	public static final int STATUS_RUN		= 1;
	public static final int STATUS_PAUSE	= 2;
	public static final int STATUS_TIMEOUT	= 3;
	public static final int STATUS_ALARM	= 4;

	public static final int MAX_COUNT		= 120;
		
	public int mStatus;

	double mCount;
	double mCurCount;

	Paint mPaint;

	private Bitmap mBgImage;
	private Bitmap mFgImage;
	private Rect srcRect;
	private Rect destRect;
	private int mBgImageWidth;
	private ThemeCache mTheme;
	private Linkup mParent;
	private long mLastPlayed;
	
	Countdown(Linkup parent) {
		mTheme = parent.getThemeCache();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mParent = parent;
		mStatus = STATUS_STOP;

		Resources res = parent.getResources();
		mBgImage = BitmapFactory.decodeResource(res, R.drawable.countdown_bg);
		mFgImage = BitmapFactory.decodeResource(res, R.drawable.countdown_fg);
		srcRect = new Rect();
		destRect = new Rect();
		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.bottom = mBgImage.getHeight();
		// The vertical position is 40 units scaled by the theme; surfaceChanged sets the
		// horizontal position.
		destRect.top = (int)(40.0f * mTheme.mScale);
		mBgImageWidth = mBgImage.getWidth();
	}

	@Override
	public void doDraw(Canvas canvas, double elapsed) {
		switch (mStatus) {
		case STATUS_RUN:
			mPaint.setARGB(255, 255, 255, 255);
			canvas.drawBitmap(mBgImage, destRect.left, destRect.top, mPaint);
			canvas.drawBitmap(mFgImage, srcRect, destRect, mPaint);
			break;
		case STATUS_ALARM:
			mPaint.setARGB(255, 255, 255, 255);
			canvas.drawBitmap(mBgImage, destRect.left, destRect.top, mPaint);
			canvas.drawBitmap(mFgImage, srcRect, destRect, mPaint);
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceChanged(int width, int height) {
		// Centers the background image on the new surface width.
		destRect.left = (width - mBgImage.getWidth()) / 2;
	}
	
	public void stop() {
		mStatus = STATUS_STOP;
	}

	public void start() {
		mStatus = STATUS_RUN;
	}

	public void reset(int time) {
		mCount = time;
		mCurCount = time;
		mStatus = STATUS_STOP;
		// Setting this to -1 makes the first alarm sound play as soon as tickCount - (-1) exceeds
		// 5000.
		mLastPlayed = -1;
	}

	/**
	 * Added time never lifts the count above the value given to reset.
	 */
	public void incCount(int count) {
		mCurCount += count;
		if (mCurCount > mCount)
			mCurCount = mCount;
	}

	public double getCount() {
		return mCurCount;
	}

	@Override
	public void doUpdate(long tickCount, double elapsed) {
		switch (mStatus) {
		case STATUS_RUN:
			mCurCount -= elapsed;
			if (mCurCount < 10.0)
				mStatus = STATUS_ALARM;
			// The foreground width is the background width times the remaining share; for example,
			// a 300-pixel image with 60 of 120 left gives 150. destRect gets the same size, so the
			// foreground is cropped, not scaled.
			srcRect.right = (int)((float)mBgImageWidth * (float)(mCurCount / mCount));
			destRect.bottom = srcRect.bottom + destRect.top;
			destRect.right = srcRect.right + destRect.left;
			break;
		case STATUS_ALARM:
			mCurCount -= elapsed;
			// Repeats the sound only when more than 5000 tickCount units have passed since the
			// last one.
			if (tickCount - mLastPlayed > 5000) {
				mParent.getSoundEngine().countdown();
				mLastPlayed = tickCount;
			}
			if (mCurCount < 0.0)
				mStatus = STATUS_TIMEOUT;
			srcRect.right = (int)((float)mBgImageWidth * (float)(mCurCount / mCount));
			destRect.bottom = srcRect.bottom + destRect.top;
			destRect.right = srcRect.right + destRect.left;
			break;
		default:
			break;
		}
	}
}
