/*
 * Loads and keeps the game's bitmaps: twelve block tiles, a button image with a copy at double
 * size, and two strips of glyphs cut into twelve equal cells each. The block tiles load only when
 * loadDefaultBlockTheme is called, and each glyph strip loads lazily the first time drawNumerics
 * needs it. drawNumerics turns an integer into glyph draws from right to left, with an optional
 * sign cell drawn after the digits. mScale keeps the display density for callers.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

class ThemeCache {
	private static final String TAG = "Theme";
	
	public Bitmap[] mBlockBitmap;
	private Bitmap[] mMagicBoxNumericBitmap;
	private int  mMagicBoxNumWidth;
	private Bitmap[] mResortModeBitmap;
	private int  mResortModeWidth;	
	public Bitmap mButtonBitmap;
	public Bitmap mScaledButtonBitmap;
	private Linkup mParent;
	public float mScale;
	
	ThemeCache(Linkup parent) {
		mParent = parent;
		
		//init bitmaps
		mButtonBitmap =  BitmapFactory.decodeResource(mParent.getResources(), R.drawable.button);
		int h = mButtonBitmap.getHeight();
		int w = mButtonBitmap.getWidth();
		// No filtering is used (false), so pixels are repeated rather than smoothed; a 40x20
		// button becomes 80x40.
		mScaledButtonBitmap = Bitmap.createScaledBitmap(mButtonBitmap, w * 2, h * 2, false);
		DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
		mScale = metrics.density;
	}
	
	/**
	 * Fills indexes 0 to 11 with block1 to block12 in order and replaces any earlier array; it
	 * returns true without checking any decode result.
	 */
	public boolean loadDefaultBlockTheme() {
		int size = 12;
		mBlockBitmap = new Bitmap[size];
		Resources res = mParent.getResources();
		
		mBlockBitmap[0] =  BitmapFactory.decodeResource(res, R.drawable.block1);
		mBlockBitmap[1] =  BitmapFactory.decodeResource(res, R.drawable.block2);
		mBlockBitmap[2] =  BitmapFactory.decodeResource(res, R.drawable.block3);
		mBlockBitmap[3] =  BitmapFactory.decodeResource(res, R.drawable.block4);
		mBlockBitmap[4] =  BitmapFactory.decodeResource(res, R.drawable.block5);
		mBlockBitmap[5] =  BitmapFactory.decodeResource(res, R.drawable.block6);
		mBlockBitmap[6] =  BitmapFactory.decodeResource(res, R.drawable.block7);
		mBlockBitmap[7] =  BitmapFactory.decodeResource(res, R.drawable.block8);
		mBlockBitmap[8] =  BitmapFactory.decodeResource(res, R.drawable.block9);
		mBlockBitmap[9] =  BitmapFactory.decodeResource(res, R.drawable.block10);
		mBlockBitmap[10] =  BitmapFactory.decodeResource(res, R.drawable.block11);
		mBlockBitmap[11] =  BitmapFactory.decodeResource(res, R.drawable.block12);
		
		return true;
	}
	
	/**
	 * Slices the strip into 12 equal cells from left to right. drawNumerics uses cells 0 to 9 for
	 * digits, 10 for showPositive and 11 for negative numbers; a 240-pixel strip gives 20-pixel
	 * cells at x = 0, 20, ..., 220.
	 */
	private void loadMagicNumericsTheme() {
		mMagicBoxNumericBitmap = new Bitmap[12];
		Bitmap bitmap = BitmapFactory.decodeResource(mParent.getResources(), R.drawable.magic_box_numerics);
		int x = 0;
		int h = bitmap.getHeight();
		
		mMagicBoxNumWidth = bitmap.getWidth() / 12;//remainder...discard
		for(int i = 0; i < 12; i++) {
			mMagicBoxNumericBitmap[i] = Bitmap.createBitmap(bitmap, x, 0, mMagicBoxNumWidth, h);
			x += mMagicBoxNumWidth;
		}		
	}
	
	/**
	 * Cuts the reorder strip into twelve cells in the same way, with the same cell roles in
	 * drawNumerics.
	 */
	private void loadReorderModeTheme() {
		mResortModeBitmap = new Bitmap[12];
		Bitmap bitmap = BitmapFactory.decodeResource(mParent.getResources(), R.drawable.reorder_mode);
		int x = 0;
		int h = bitmap.getHeight();
		
		mResortModeWidth = bitmap.getWidth() / 12;
		for(int i = 0; i < 12; i++) {
			mResortModeBitmap[i] = Bitmap.createBitmap(bitmap, x, 0, mResortModeWidth, h);
			x += mResortModeWidth;
		}		
	}	
	
	public static final int ID_NUM_MAGIC = 2;
	public static final int ID_RESORT_MODE = 3;
	public static final int ID_NUM_DEFAULT = ID_NUM_MAGIC;
	public Bitmap[] getBitmaps() {return mBlockBitmap;}
	
	/**
	 * This overload behaves the same as drawMagicNumerics: it uses the ID_NUM_MAGIC strip and
	 * draws no sign for positive numbers.
	 */
	public void drawNumerics(Canvas canvas, int num, float x, float y, Paint paint) {
		drawNumerics(canvas, ID_NUM_MAGIC, num, x, y, false, paint);
	}
	
	public void drawMagicNumerics(Canvas canvas, int num, float x, float y, Paint paint) {
		drawNumerics(canvas, ID_NUM_MAGIC, num, x, y, false, paint);
	}	
	
	public void drawResortMode(Canvas canvas, int num, float x, float y, Paint paint) {
		drawNumerics(canvas, ID_RESORT_MODE, num, x, y, false, paint);
	}	
	
	/**
	 * Right-aligned output: x is the left edge of the units digit, and each higher digit goes one
	 * cell width further left. With num = -305, width 20 and x = 100, it draws 5 at 100, 0 at 80,
	 * 3 at 60, then the sign cell at 40.
	 */
	public void drawNumerics(Canvas canvas, int numId, int num, float x, float y, boolean showPositive, Paint paint) {
		Bitmap[] bitmap = null;
		int width = 0;
		boolean negative = false;
		
		switch(numId) {
		case ID_NUM_MAGIC:
			if (mMagicBoxNumericBitmap == null)
				loadMagicNumericsTheme();
			bitmap =  mMagicBoxNumericBitmap;
			width = mMagicBoxNumWidth;
			break;
        case ID_RESORT_MODE:
        	if (mResortModeBitmap == null)
        		loadReorderModeTheme();
        	bitmap =  mResortModeBitmap;
        	width = mResortModeWidth;
        	break;
		}
		
		if (num < 0) {
			num = -num;
			negative = true; //draw minus sign
		}
		// Zero needs its own branch because the digit loop would draw nothing for 0.
		if(num != 0) {
			while(num != 0) {
				int remainder = num % 10;
				canvas.drawBitmap(bitmap[remainder], x, y, paint);
				num /= 10;
				x -= width;
			}
		}
		else {
			canvas.drawBitmap(bitmap[0], x, y, paint);
			//no need to show positive sign if num is 0
			showPositive = false;
		}
		
		// After the loop, x is one cell left of the highest digit, so the sign sits just before
		// the number.
		if (negative) {
			canvas.drawBitmap(bitmap[11], x, y, paint);
		}
		else if (showPositive){
			canvas.drawBitmap(bitmap[10], x, y, paint);
		}
	}	
}
