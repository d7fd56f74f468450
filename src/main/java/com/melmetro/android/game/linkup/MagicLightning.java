/*
 * Keeps a list of short-lived bolts. addLightnings appends scale randomly jittered polylines
 * between two points on the same row or column, and doDraw both renders the bolts and ages them.
 * Fading advances only while doDraw runs, and a bolt is dropped once its alpha reaches zero. clear
 * drops all bolts at once.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

// Draws fading lightning effects along horizontal or vertical lines
class MagicLightning {
	
	class Lightning {
		public int alpha;
		public int speed;
		public int width;
		
		/**
		 * Flat x,y pairs; only pointCount pairs are used, so the array holds one spare float.
		 */
		public float[] points;
		public int pointCount;
	}
	
	private ArrayList<Lightning> mLightnings;
	private Random mRandom;
	private Paint mPaint;
	
	MagicLightning() {
		mLightnings = new ArrayList<Lightning>();
		mRandom = new Random();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	void doDraw(Canvas canvas, double td){
		// Walks backwards so that removing a faded bolt does not skip the next one.
		for(int n=mLightnings.size()-1; n>=0; n--){
			Lightning lt = mLightnings.get(n);
			mPaint.setARGB(lt.alpha, 255, 255, 255);
			mPaint.setStrokeWidth(lt.width);
			
			float[] pts = lt.points;
			// pointCount points give pointCount-1 line segments between neighbouring pairs.
			for(int i=0, cnt=lt.pointCount-1; i<cnt; i++){
				int idx = i*2;
				canvas.drawLine(pts[idx], pts[idx+1], pts[idx+2], pts[idx+3], mPaint);
			}
			
			// decrease lightning alpha
			lt.alpha -= (int)(lt.speed*td)+1;
			// Each frame subtracts speed*td plus 1, so alpha drops by at least 1 per frame.
			// Example: speed 300 and td 0.05 remove 16 per frame, so the bolt disappears after
			// about 16 frames.
			if(lt.alpha <= 0){
				mLightnings.remove(n);		// remove from list
			}
		}
	}
	
	/**
	 * Adds nothing unless the two points share a y or an x. radius sets both the spacing and the
	 * jitter and must be positive, since it divides the distance and feeds nextInt. scale is the
	 * number of bolts added.
	 */
	void addLightnings(int SrcX, int SrcY, int DestX, int DestY, int radius, int scale){
		if(SrcY == DestY){ // Horizontal
			int firstX, secondX;
			if(SrcX > DestX){
				firstX = DestX;
				secondX = SrcX;
			}else{
				firstX = SrcX;
				secondX = DestX;
			}
			// Example: x from 100 to 400 with radius 50 gives pointCount 6: the start at 100, four
			// jittered points near 150, 200, 250 and 300, and the end at 400.
			int pointCount = (secondX-firstX)/radius;
			int floatCount = pointCount * 2 + 1;
			
			// create lightning by counts of scale
			while(scale > 0){
				Lightning lights = new Lightning();
				lights.alpha = 255;	// Beginner is brightest
				lights.speed = mRandom.nextInt(127) + 255;	// 255-381
				lights.width = mRandom.nextInt(2) + 1;	// width use 1-2
				
				lights.pointCount = pointCount;
				lights.points = new float[floatCount];
				int curX = firstX;
				lights.points[0] = curX;
				lights.points[1] = SrcY;
				int idx = 2;
				curX += radius;	// increase -> x
				// Runs pointCount-2 times, so together with both ends the bolt has exactly
				// pointCount points.
				for(int loop=pointCount-1; loop>1; loop--){
					// Each inner point moves a random 1 to radius px in a random direction from
					// its place on the line.
					double angle = Math.toRadians(mRandom.nextInt(360));
					int dir = mRandom.nextInt(radius)+1;
					float x = (float)(curX + Math.sin(angle)*dir);
					float y = (float)(SrcY + Math.cos(angle)*dir);
					lights.points[idx] = x;
					lights.points[idx+1] = y;
					
					curX += radius;			
					idx += 2;
				}
				// curX is now one radius short of the last point, which lands on secondX when the
				// distance is a multiple of radius.
				lights.points[idx] = curX+radius;
				lights.points[idx+1] = SrcY;
				mLightnings.add(lights);	// add to list
				scale--;	// next lightning
			}
		}else if(SrcX == DestX){	// Vertical
			int firstY, secondY;
			if(SrcY > DestY){
				firstY = DestY;
				secondY = SrcY;
			}else{
				firstY = SrcY;
				secondY = DestY;
			}
			int pointCount = (secondY-firstY)/radius;
			int floatCount = pointCount*2 + 1;
			
			// create lightning by counts of scale
			while(scale > 0){
				Lightning lights = new Lightning();
				lights.alpha = 255;	// Beginner is brightest
				lights.speed = mRandom.nextInt(127) + 255;	// 255-381
				lights.width = mRandom.nextInt(2) + 1;	// width use 1-2
				
				lights.pointCount = pointCount;
				lights.points = new float[floatCount];
				int curY = firstY;
				lights.points[0] = SrcX;
				lights.points[1] = curY;
				int idx = 2;
				curY += radius;	// increase -> y
				for(int loop=pointCount-1; loop>1; loop--){
					double angle = Math.toRadians(mRandom.nextInt(360));
					int dir = mRandom.nextInt(radius)+1;
					float x = (float)(SrcX + Math.sin(angle)*dir);
					float y = (float)(curY + Math.cos(angle)*dir);
					lights.points[idx] = x;
					lights.points[idx+1] = y;
					
					curY += radius;	// increase -> y		
					idx += 2;
				}
				lights.points[idx] = SrcX;
				lights.points[idx+1] = curY+radius;
				mLightnings.add(lights);	// add to list
				scale--;	// next lightning
			}
		}
	}
	
	void clear(){
		mLightnings.clear();
	}
}
