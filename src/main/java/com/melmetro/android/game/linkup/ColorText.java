/*
 * Renders a string into an ARGB bitmap that this object owns, drawn in one color over a white
 * outline, either as a single line or wrapped to a fixed width. Each constructor calls init to
 * build the paint, canvas and color, then calls update, which takes the single-line or wrapped
 * path according to mBreakText. Later calls to update redraw new text into the same bitmap when
 * its size is unchanged. Callers read mBitmap, mWidth and mHeight after each update.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Random;

class ColorText {
	public Bitmap mBitmap;
	public int mWidth, mHeight;
	private int mWrapWidth;
	private String mText;
	private boolean mBreakText = false;
	private Paint mPaint;
	private Canvas mCanvas;
	private BreakIterator mBoundary;
	/**
	 * Palette for the random color. The entries are RGB only, and init adds the opaque alpha.
	 */
	private int[] mColors = new int[] {
		0x6699FF,0x99CC33,0xFFCC00,0x3366CC,
		0x00CC00,0xFF9900,0x003399,0xFF6600,
		0xFF6600,0xCC0000
	};
	private int mColor;

	ColorText(ThemeCache theme, String text) {
		init(theme, -1, -1, 32, -1);
		update(text);
	}

	ColorText(ThemeCache theme, String text, int color) {
		init(theme, -1, -1, 32, color);
		update(text);
	}

	/**
	 * Constructors that take w and h set mBreakText before init, so update takes the wrapped path
	 * and w becomes the fixed wrap width.
	 */
	ColorText(ThemeCache theme, String text, int w, int h) {
		mBreakText = true;
		init(theme, w, h, 32, -1);
		update(text);
	}

	ColorText(ThemeCache theme, String text, int w, int h, int color) {
		mBreakText = true;
		init(theme, w, h, 32, color);
		update(text);
	}

	ColorText(ThemeCache theme, String text, int w, int h, int color, int fontSize) {
		mBreakText = true;
		init(theme, w, h, fontSize, color);
		update(text);
	}

	public void updateSingleLine(String text) {
		mText = text;

		// The height is the rounded-up ascent plus the rounded-up descent. The baseline sits at
		// ascent, so the tallest glyphs start at row 0.
		int ascent = (int)Math.ceil(-mPaint.ascent());
		int descent = (int)Math.ceil(mPaint.descent());
		int h = ascent + descent;
		int w = (int)mPaint.measureText(mText);

		// An unchanged size reuses the bitmap. A changed size recycles the old one before
		// allocating a new one, so callers must not keep the previous mBitmap.
		if (w != mWidth || h != mHeight) {
			if (mBitmap != null)
				mBitmap.recycle();

			mWidth = w;
			mHeight = h;

			// Empty text measures 0, and a bitmap needs at least one pixel each way.
			mBitmap = Bitmap.createBitmap(Math.max(mWidth, 1), Math.max(mHeight, 1), Bitmap.Config.ARGB_8888);
		}

		mBitmap.eraseColor(0);
		mCanvas.setBitmap(mBitmap);
		drawText(mCanvas, mPaint, mText, 0, ascent, mColor, 0xFFFFFFFF);
	}

	/**
	 * Draws the text four times in color2, each copy offset one pixel diagonally, then once in
	 * color1 on top, which gives a one-pixel outline. The paint is left set to color1.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, final int x, final int y, int color1, int color2) {
		paint.setColor(color2);
		canvas.drawText(text, x-1, y+1, paint);
		canvas.drawText(text, x+1, y+1, paint);
		canvas.drawText(text, x-1, y-1, paint);
		canvas.drawText(text, x+1, y-1, paint);
		paint.setColor(color1);
		canvas.drawText(text, x, y, paint);
	}

	private void init(ThemeCache theme, int w, int h, int fontSize, int color) {
		// The int is multiplied by the theme scale and truncated; for example, 32 at scale 1.5
		// gives 48.
		fontSize *= theme.mScale;
		// A color of -1 asks for a random palette entry with full alpha added; for example,
		// 0x99CC33 becomes 0xFF99CC33.
		if (color == -1) {
			Random random = new Random();
			color = 0xFF000000 + mColors[random.nextInt(mColors.length)];
		}
		mColor = color;
		mPaint = new Paint();
		mPaint.setTextSize(fontSize);
		mPaint.setAntiAlias(true);
		mCanvas = new Canvas();
		// In single-line mode these are -1. In wrapped mode w is kept as the wrap width, and update
		// replaces mWidth with the measured size.
		mWidth = w;
		mHeight = h;
		mWrapWidth = w;
	}

	void update(String text) {
		if (!mBreakText) {
			updateSingleLine(text);
			return;
		}

		mText = text;
		ArrayList<String> stringList = new ArrayList<String>();
		String temp = new String(text);
		int bitmapW = 0;
		int bitmapH = 0;
		int i, c;

		if (mBoundary == null)
			mBoundary = BreakIterator.getLineInstance();
		int ascent = (int)Math.ceil(-mPaint.ascent());
		int descent = (int)Math.ceil(mPaint.descent());
		int h = ascent + descent;

		float[] measuredWidth = new float[1];
		int count = text.length();
		while (count > 0) {
			// breakText returns how many characters fit in mWrapWidth and stores their width. That
			// width, rounded up, counts toward the bitmap width even when the line is then cut
			// back to a word boundary.
			c = mPaint.breakText(temp, true, mWrapWidth, measuredWidth);
			int w = (int)Math.ceil(measuredWidth[0]);
			if (c < temp.length()) {
				// Taking one character past the hard break lets the line iterator see whether a
				// boundary falls right at it. For "hello world" with 8 characters fitting, s is
				// "hello wor", last() is 9 and previous() is 6, so the line becomes "hello " and
				// "world" starts the next pass.
				String s = temp.substring(0, c + 1);
				mBoundary.setText(s);
				i = mBoundary.last();
				if (i > c) {
					i = mBoundary.previous();
				}
				// keep the hard break when the line holds no word boundary
				if (i > 0)
					c = i;
			}
			stringList.add(temp.substring(0, c));
			if (w > bitmapW)
				bitmapW = w;
			bitmapH += h;
			count -= c;
			temp = temp.substring(c);
		}

		if (bitmapW != mWidth || bitmapH != mHeight) {
			if (mBitmap != null)
				mBitmap.recycle();

			mWidth = bitmapW;
			mHeight = bitmapH;
	
			// Empty text measures 0, and a bitmap needs at least one pixel each way.
			mBitmap = Bitmap.createBitmap(Math.max(mWidth, 1), Math.max(mHeight, 1), Bitmap.Config.ARGB_8888);
		}

		mBitmap.eraseColor(0);
		mCanvas.setBitmap(mBitmap);

		int size = stringList.size();
		// Each line takes h pixels, so line n has its baseline at ascent + n*h.
		int drawY = ascent;
		for (i = 0; i < size; i++) {
			String s = stringList.get(i);
			drawText(mCanvas, mPaint, s, 0, drawY, mColor, 0xFFFFFFFF);
			drawY += h;
		}
	}
}
