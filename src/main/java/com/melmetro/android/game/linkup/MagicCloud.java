/*
 * Animates one cloud drifting across the sky at a random height and speed. initCloud picks one of
 * three cloud images, a speed and a start point just outside the edge the cloud enters from.
 * doUpdate moves the cloud by speed times dt and calls initCloud again once it has passed the far
 * edge, so the cloud keeps cycling.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

class MagicCloud extends ViewObject {

	// constructor once
    MagicCloud(Linkup parent, int skyWidth, int skyHeight, int direct, int alpha){
    	mRes = parent.getResources();
    	mParent = parent;
    	mPaint = new Paint();
    	
    	mSkyWidth = skyWidth;
    	mSkyHeight = skyHeight;
    	mDirect = direct;
    	mAlpha = alpha;
    	// An alpha of -1 means fully opaque.
    	if(alpha == -1)
    		mAlpha = 255;
    	
    	initCloud();
    }
    
    private void initCloud(){
    	// create cloud
    	Random r = new Random();
    	mId = r.nextInt(3);
    	switch(mId){
    	case 0:
    		mBitmap = BitmapFactory.decodeResource(mRes, R.drawable.cloud1);
    		break;
    	case 1:
    		mBitmap = BitmapFactory.decodeResource(mRes, R.drawable.cloud2);
    		break;
    	case 2:
    		mBitmap = BitmapFactory.decodeResource(mRes, R.drawable.cloud3);
    		break;
    	}
    	
    	// Five uniform draws in [0,1) added to 10 give a speed in [10,15), weighted toward 12.5.
    	mSpeed = 10.0f;	// speed between 10 and 15
    		mSpeed += r.nextFloat();
    		mSpeed += r.nextFloat();
    		mSpeed += r.nextFloat();
    		mSpeed += r.nextFloat();
    		mSpeed += r.nextFloat();
    	
    	// as begin state, if it is from left, the cloud will be out bound
    	if(mDirect == MOVE_TO_LEFT)
    		mX = mSkyWidth;
    	else
    		mX = -mBitmap.getWidth();
    	// The height is picked in the top 60% of the sky; Random.nextInt throws unless
    	// skyHeight*0.6 truncates to at least 1.
    	mY = r.nextInt((int)(mSkyHeight*0.6));
    }

    public void doDraw(Canvas canvas, double td){
    	mPaint.setAlpha(mAlpha);
    	canvas.drawBitmap(mBitmap, mX, mY, mPaint);
    }
    
    /**
     * Each respawn may change the image, speed and height, and it decodes the image again.
     */
    public void doUpdate(long tick, double dt){
    	if(mDirect == MOVE_TO_RIGHT){	// move right
			mX += mSpeed*dt;
    		if(mX > mSkyWidth)
    			initCloud();
    	}else{	// move left
			mX -= mSpeed*dt;
    		if(mX < -mBitmap.getWidth())
    			initCloud();
    	}
    }


    public void surfaceChanged(int w, int h){
    	
    }
    
    /**
     * Changes direction in place; the cloud keeps its current x.
     */
    public void setDirect(int direct){
    	mDirect = direct;
    }
    
    private Linkup mParent;
    private Resources mRes;
    private Bitmap mBitmap;
    private int mId;
    private Paint mPaint;
    public float mX, mY;
    private float mSpeed;
    private int mSkyWidth, mSkyHeight;
    private int mDirect;
    private int mAlpha;

}
