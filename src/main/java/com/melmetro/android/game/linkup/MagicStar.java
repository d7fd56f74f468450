/*
 * Runs a particle burst: addStars appends stars that share an origin, each with a random
 * direction, travel distance, speed and size. doDraw both draws and advances them. It moves each
 * star outward along its angle, fades it as it nears its distance, and removes it once that
 * distance is reached. doUpdate does nothing, so stars move only while being drawn, and clear
 * drops them all.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

class MagicStar extends ViewObject
{
	class Star
	{
		double radian;
		int color;
		int type;
		int size;
		int speed;
		int radius;
		int curRadius;
		float x, y;
	};

	private static int STAR_TYPE_RECT = 0;
	private static int STAR_TYPE_CIRCLE = 1;

	private int[] mColors = new int[] {
		0x6699FF, 0x99CC33, 0xFFCC00, 0x3366CC,
		0x00CC00, 0xFF9900, 0x003399, 0xFF6600,
		0xFF6600, 0xCC0000
	};

	private Random mRandom = new Random();
	private Paint mPaint = new Paint();

	public ArrayList<Star> mStars = new ArrayList<Star>();

	MagicStar(Linkup parent)
	{
		parent.getResources();
	}

	public void doDraw(Canvas canvas, double elapsed)
	{
		// Walks backward so that remove(i) does not shift stars still to be visited.
		for (int i = mStars.size() - 1; i >= 0; i--) {
			Star star = mStars.get(i);

			float x = (float) (star.x + star.curRadius
					* Math.sin(star.radian));
			float y = (float) (star.y + star.curRadius
					* Math.cos(star.radian));

			// fade out as the star moves away from its origin
			int alpha = (int) (255.0 * (1.0 - (float) star.curRadius
					/ (float) star.radius));
			// Moves the alpha into the top byte; the palette colors carry none, so adding gives
			// ARGB, e.g. halfway out alpha 127 over 0x6699FF.
			alpha = (alpha << 24);
			int color = alpha + star.color;
			mPaint.setColor(color);
			if (star.type == STAR_TYPE_CIRCLE) {
				canvas.drawCircle(x, y, star.size, mPaint);
			} else {
				canvas.drawRect(x, y, x + star.size, y + star.size, mPaint);
			}

			// Grows by at least 1 per frame even when elapsed is 0, so every star eventually
			// reaches its radius.
			star.curRadius += (int) (elapsed * star.speed) + 1;

			if (star.curRadius >= star.radius) {
				mStars.remove(i);
			}
		}
	}

	public void surfaceChanged(int width, int height)
	{
	}

	public void doUpdate(long tickCount, double elapsed)
	{
	}

	public void addStars(float _x, float _y, int _radius, int n) {
		addStars(false, _x, _y, _radius, n);
	}

	public void addStars(boolean randomColor, float _x, float _y, int _radius,
			int n) {
		// One color is drawn up front and used by every star in the batch unless randomColor asks
		// for a color per star.
		int color = mColors[mRandom.nextInt(mColors.length)];
		int type;
		// nextInt(99) yields 0..98, so the values 51..98 (48 of 99) make the whole batch
		// rectangles.
		if (mRandom.nextInt(99) > 50) {
			type = STAR_TYPE_RECT;
		} else {
			type = STAR_TYPE_CIRCLE;
		}

		while (n > 0) {
			Star star = new Star();
			star.radian = Math.toRadians(mRandom.nextInt(360));
			// _radius must be positive or nextInt throws; the travel distance falls in 1.._radius.
			star.radius = (mRandom.nextInt(_radius) + 1);
			// A start offset of 0..19 may already reach the radius, in which case the star is
			// removed at the end of its first draw.
			star.curRadius = mRandom.nextInt(20);
			star.x = _x;
			star.y = _y;
			star.speed = mRandom.nextInt(50) + 50;
			star.type = type;
			if (star.type == STAR_TYPE_RECT) {
				star.size = mRandom.nextInt(8) + 1;
			} else {
				star.size = mRandom.nextInt(4) + 1;
			}

			if (randomColor) {
				star.color = mColors[mRandom.nextInt(mColors.length)];
			} else {
				star.color = color;
			}

			mStars.add(star);

			n--;
		}
	}
	
	public void clear()
	{
		mStars.clear();
	}
}
