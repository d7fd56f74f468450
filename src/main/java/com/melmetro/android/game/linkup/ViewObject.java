/*
 * Base for anything ViewEngine draws. Subclasses must react to size changes and supply per-frame
 * update and draw; the input handlers return false by default, so the engine reports those events
 * as unhandled. status holds a SHOW, HIDE or GONE style value that subclasses may read.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

abstract class ViewObject {
	/**
	 * Starts at 0, which equals SHOW; it can be set directly or through setStatus.
	 */
	public int status = 0;
	//state
	public static final int SHOW = 0;
	public static final int HIDE = 1;
	public static final int GONE = 2;
	//alpha
	public static final int ALPHA_NONE = 0;
	public static final int ALPHA_INCREASE = 1;
	public static final int ALPHA_REDUCE = 2;	
	//move
	public static final int MOVE_TO_RIGHT = 1;
	public static final int MOVE_TO_LEFT = 2;
	
	/**
	 * ViewEngine calls this before a view becomes current and on every surface size change.
	 */
	public abstract void surfaceChanged(int width, int height);
	/**
	 * tickCount is the running total of frame milliseconds; elapsed is this frame's time in
	 * seconds.
	 */
	public abstract void doUpdate(long tickCount, double elapsed);
	/**
	 * @param elapsed time elapsed since the last frame, in seconds
	 */
	public abstract void doDraw(Canvas canvas, double elapsed);
	public boolean doKeyDown(int keyCode, android.view.KeyEvent msg) {return false;}
	public boolean doTouchEvent(MotionEvent event) {return false;}
	public void onResume() {} 
	public void setStatus(int status) {this.status = status;}
}
