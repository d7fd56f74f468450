/*
 * Shows a timed marker for one mine: the constructor picks a bitmap and a bar color by mine type.
 * doUpdate stores the first tick it sees, then on each later call computes the fraction of
 * mShowTime that has passed, and marks the mine GONE once that fraction reaches 1. doDraw draws
 * the bitmap at (mX, mY) and a 5-pixel-wide bar at its right edge whose length follows that
 * fraction. Because the first doUpdate only records the tick, the bar stays empty until the second
 * call.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class MagicMine extends ViewObject
{
	public int mType;
	public Object mTarget;
	public float mX, mY;

	private int mShowTime;
	/**
	 * Tick of the first doUpdate call; 0 means no tick has been recorded yet, so a tickCount of 0
	 * is taken as not started again.
	 */
	private long mCreatedTime;
	private float mShowElapsed;

	private int mLifeTime;
	private int mWidth, mHeight;
	private Paint mPaint;
	private Bitmap mBitmap;
	private int mColor;

	MagicMine(Linkup parent, int type, Object target, float x, float y, int showTime)
	{
		mType = type;
		mTarget = target;
		mShowTime = showTime;
		mCreatedTime = 0;
		mX = x;
		mY = y;
		
		Resources res = parent.getResources();
		
		mColor = Color.RED;

		// Each listed type sets its own bitmap and life time; the bar stays red unless the type is
		// the bomb, which turns it green.
		switch(mType)
		{		
		case LinkupConfig.MINE_TYPE_BOMB:
			mBitmap = BitmapFactory.decodeResource(res, R.drawable.trouble_bomb);
			mLifeTime = 0;
			mColor = Color.GREEN;
			break;
		case LinkupConfig.MINE_TYPE_LOCK:
			mBitmap = BitmapFactory.decodeResource(res, R.drawable.trouble_lock);
			mLifeTime = 5000;
			break;
		case LinkupConfig.MINE_TYPE_RISE:
			mBitmap = BitmapFactory.decodeResource(res, R.drawable.trouble_rise);
			mLifeTime = 10000;
			break;
		case LinkupConfig.MINE_TYPE_BLOCK:
			mBitmap = BitmapFactory.decodeResource(res, R.drawable.trouble_block);
			mLifeTime = 10000;
			break;
		case LinkupConfig.MINE_TYPE_AD:
			mBitmap = BitmapFactory.decodeResource(res, R.drawable.trouble_ad);
			mLifeTime = 10000;
			break;
		}

		// The size comes from the decoded bitmap, so the progress bar lines up with the bitmap's
		// right edge.
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();

		mPaint = new Paint();
	}

	public void doDraw(Canvas canvas, double elapsed)
	{
		// The bar length scales with mShowElapsed, so half the show time gives half the bitmap
		// height.
		float h = mHeight * mShowElapsed;
		
		canvas.drawBitmap(mBitmap, mX, mY, mPaint);

		// progress bar to the right of the bitmap
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mX + mWidth, mY + mHeight, mX + mWidth + 5, mY + h, mPaint);
	}

	public void surfaceChanged(int width, int height)
	{
	}

	public void doUpdate(long tickCount, double elapsed)
	{
		if ( mCreatedTime == 0 )
		{
			mCreatedTime = tickCount;
		}
		else
		{
			// tickCount and mShowTime must use the same units: created at 1000, tick 2500 and
			// mShowTime 3000 give 0.5.
			mShowElapsed = (float)(tickCount - mCreatedTime) / mShowTime;
			
			if (mShowElapsed >= 1) status = GONE;
		}
	}
	
}
