/*
 * Draws a full-screen background bitmap with drifting clouds on top. surfaceChanged rescales the
 * bitmap and restarts with no clouds moving right. doUpdate advances each cloud, reverses every
 * cloud's direction after more than 60000 ticks, and adds one cloud when fewer than five exist and
 * more than 5000 ticks have passed since the last one.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

class LinkupBg extends ViewObject {
    private Linkup mParent;
    private Paint mPaint;
    private Resources mRes;
    private Bitmap mBgBitmap;
    private int mBgDirect;
    private int mBgWidth;
    private int mBgHeight;
    
    private ArrayList<MagicCloud> mClouds;
    
    private long mLastCloudAdded;
        
    private long mDirectChanged;
    
    LinkupBg(Linkup context) {
        mParent = context;
        mRes = mParent.getResources();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBgBitmap = BitmapFactory.decodeResource(mRes, R.drawable.bg);
        mBgWidth = mBgBitmap.getWidth();
        mBgHeight = mBgBitmap.getHeight();
        mClouds = new ArrayList<MagicCloud>();
    }

    public void surfaceChanged(int width, int height) {
        // Rescaling only on a real size change avoids rebuilding the bitmap each time; the old
        // bitmap is recycled only after the scaled copy exists, because createScaledBitmap reads
        // from it.
        if ((mBgWidth != width) || (mBgHeight != height)) {
            Bitmap bitmap = Bitmap.createScaledBitmap(mBgBitmap, width, height, true);
            mBgBitmap.recycle();
            mBgBitmap = bitmap;
            mBgWidth = width;
            mBgHeight = height;
        }
        mBgDirect = MOVE_TO_RIGHT;
        // Existing clouds were built with the old width and height, so they are dropped and
        // doUpdate regrows them.
        mClouds.clear();
    }

    @Override
    public void doDraw(Canvas canvas, double deltaTime) {
        canvas.drawBitmap(mBgBitmap, 0.0f, 0.0f, mPaint);
        
        int size = mClouds.size();
        for (int i = 0; i < size; i++) {
            MagicCloud cloud = mClouds.get(i);
            cloud.doDraw(canvas, deltaTime);
        }
    }
    
    private void changeCloudDirect(int direct) {
        int size = mClouds.size();
        for (int i = 0; i < size; i++) {
            MagicCloud cloud = mClouds.get(i);
            cloud.setDirect(direct);
        }
    }

    @Override
    public void doUpdate(long tickCount, double deltaTime) {
        // Both the starting zero and the -1 left after a flip restart the timer here. For example,
        // a first update at tick 1000 makes the first flip happen once tickCount passes 61000.
        if (mDirectChanged <= 0)
            mDirectChanged = tickCount;
        long timeElapsed = tickCount - mDirectChanged;
        // Flip the cloud direction once a minute.
        if (timeElapsed > 60000) {
            if (mBgDirect == MOVE_TO_RIGHT) {
                mBgDirect = MOVE_TO_LEFT;
                changeCloudDirect(MOVE_TO_LEFT);
            }
            else {
                mBgDirect = MOVE_TO_RIGHT;
                changeCloudDirect(MOVE_TO_RIGHT);
            }
            // -1 defers the timer restart to the next update.
            mDirectChanged = -1;
        }
        
        // size is read before any cloud is added, so a new cloud is first updated on the next
        // call; at most one cloud is added per call, which caps the set at five.
        int size = mClouds.size();
        for (int i = 0; i < size; i++) {
            MagicCloud cloud = mClouds.get(i);
            cloud.doUpdate(tickCount, deltaTime);
        }
        
        if (size < 5) {
            // mLastCloudAdded starts at zero, so the first cloud appears once tickCount exceeds
            // 5000.
            timeElapsed = tickCount - mLastCloudAdded;
            if (timeElapsed > 5000) {
                // The new cloud takes the current direction so it drifts with the others.
                MagicCloud cloud = new MagicCloud(mParent, mBgWidth, mBgHeight, mBgDirect, -1);
                mClouds.add(cloud);
                mLastCloudAdded = tickCount;
            }
        }
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean doKeyDown(int keyCode, KeyEvent msg) {
        return true;
    }
}
