/*
 * A SurfaceView whose render thread draws a background view and the current ViewObject at most
 * about every 33 ms, and which forwards key and touch input to the current view. The UI thread and
 * the render thread share the current view, the state, the frame bitmaps and mLastTime, and they
 * coordinate by locking mHolder, the same object the thread holds as mSurfaceHolder.
 * swapViewObject snapshots the old and new views into two offscreen bitmaps, then switches the
 * thread to STATE_SWAP_VIEW, which slides or fades between them over 0.4 s before returning to
 * STATE_SHOW_VIEW. The surface callbacks run in order: surfaceCreated makes the thread,
 * surfaceChanged sizes the bitmaps and starts it, and surfaceDestroyed stops and joins it.
 */
package com.melmetro.android.game.linkup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class ViewEngine extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "ViewEngine";
	private static final boolean debug = false;
	/**
	 * Render-thread states that select what doUpdate and doDraw do each frame.
	 */
	private static final int STATE_SHOW_VIEW = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_SWAP_VIEW = 2;
	private Linkup mParent;
	private SurfaceHolder mHolder;
	private LinkUpThread mThread;
	private ViewObject mViewObject;
	private ViewObject mBgView;
	/**
	 * Time of the previous frame. The UI thread resets it on view change, resize and pause, so the
	 * first frame after a gap does not see a huge elapsed time.
	 */
	private long mLastTime;
	
	//for rendering views
	private Bitmap mBitmap1;
	/**
	 * During a swap, mBitmap1 holds the outgoing view's frame and mBitmap2 the incoming one;
	 * mCanvas is retargeted to draw into either.
	 */
	private Bitmap mBitmap2;
	private Canvas mCanvas;
    private int mWidth; 
    private int mHeight;	
	
	/**
	 * Transition styles read by doUpdate and doDrawSwap; ANIMATION_NONE matches none of their
	 * cases but still stays in the swap state until the counter reaches 1.
	 */
	public static final int ANIMATION_NONE = 0;
	public static final int ANIMATION_TRANSLATE_UP = 1;
	public static final int ANIMATION_TRANSLATE_DOWN = 2;
	public static final int ANIMATION_TRANSLATE_LEFT = 3;
	public static final int ANIMATION_TRANSLATE_RIGHT = 4;
	public static final int ANIMATION_ALPHA_FADE_IN = 5;
	public static final int ANIMATION_ALPHA_FADE_OUT = 6;
	private int mSwapAnimation;

	public ViewEngine(Linkup parent) {
		super(parent.getApplicationContext());
		mParent = parent;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mThread = null;
		mViewObject = null;
		mBitmap1 =  mBitmap2 = null;
		mCanvas = new Canvas();
		mBgView = new LinkupBg(parent);
	}
	
	public boolean doKeyDown(int keyCode, android.view.KeyEvent msg) {
		boolean ret = false;
		
		//hold the surface lock while the view object handles input
		synchronized(mHolder) {
			// Returns false when no view is set.
			if (mViewObject != null)
				ret = mViewObject.doKeyDown(keyCode, msg);
		}
		
		return ret;
	}
	
	public boolean doTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		synchronized(mHolder) {
			if (mViewObject != null)
				ret = mViewObject.doTouchEvent(event);
		}
		
		return ret;
	}	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		// The size is stored first, so setViewObject and the swap math use the current dimensions.
		mWidth = width;
		mHeight = height;
		synchronized(mHolder) {		
			if (mBgView != null)
				mBgView.surfaceChanged(width, height);			
			if (mViewObject != null)
				mViewObject.surfaceChanged(width, height);
		
			// Runs on every size change. The old frame bitmaps are recycled before new ones of the
			// new size are made, under the lock, so a swap frame never draws a recycled one.
			if(mBitmap1 !=  null)
				mBitmap1.recycle();
			if(mBitmap2 != null)
				mBitmap2.recycle();
			mBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmap2 = Bitmap.createBitmap(mBitmap1);
		}
		
		// Reset so the first frame after a resize does not count the time the resize took.
		mLastTime = System.currentTimeMillis();		
		// The thread is started on the first size change only; a later resize finds it alive and
		// leaves it running.
		if (mThread.isAlive() != true)
			mThread.start();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed sets mThread to null after joining, so a recreated surface gets a new
		// Thread, since a Thread object can be started only once.
		if (mThread == null) {
			mThread = new LinkUpThread(mHolder, mParent.getApplicationContext(), new Handler() {
				@Override
				public void handleMessage(Message m) {}
			});
		}
		
		mThread.setRunning(true);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		mThread.setRunning(false);
		// The join is retried until it finishes uninterrupted, so this callback does not return
		// while the thread may still draw to the surface.
		while(retry) {
			try {
				mThread.join();
				retry = false;
				mThread = null;
			} catch (InterruptedException e) {		
			}
		}		
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasWindowFocus) {
		if (mThread != null) {
			if (hasWindowFocus !=  true)
				mThread.setPause(true);
			else
				mThread.setPause(false);			
		}
	}
	
	/**
	 * The new view learns the current size before the render thread can see it; before the first
	 * surfaceChanged that size is 0 x 0.
	 */
	public void setViewObject(ViewObject obj) {
		synchronized(mHolder) {		
			obj.surfaceChanged(mWidth, mHeight);
			mLastTime = System.currentTimeMillis();
			mViewObject = obj;
		}
	}
	
	/**
	 * The frame bitmaps exist only after surfaceChanged; before that neither branch runs, and the
	 * view is not set.
	 */
	public void swapViewObject(ViewObject obj, int swap_style) {
		//render current view
		
		synchronized(mHolder) {		
			if (mBitmap1 != null && mBitmap2 != null && mThread == null) {
				// The surface is gone, e.g. while the player is away: the new view shows without
				// animation when it returns.
				setViewObject(obj);
			} else if (mBitmap1 != null && mBitmap2 != null) {
				mCanvas.setBitmap(mBitmap1);
				// Elapsed 0 draws the outgoing view as it is, without advancing any view's time.
				mThread.doDraw(mCanvas, 0);
				
				//prepare next view
				mCanvas.setBitmap(mBitmap2);
				setViewObject(obj);
				mThread.doDraw(mCanvas, 0);
				//start transition sequence				
				mSwapAnimation = swap_style;
				// setState resets the progress counter, and the next doUpdate starts moving the
				// two snapshots.
				mThread.setState(STATE_SWAP_VIEW);
			}
		}
	}
	public void swapViewObject(ViewObject obj) {
		//default no anim
		swapViewObject(obj, ANIMATION_NONE);
	}
	
	/**
	 * Render loop thread: each frame runs doUpdate and then doDraw under the holder lock.
	 * swapViewObject also calls doDraw directly while it holds that same lock.
	 */
	public class LinkUpThread extends Thread {
		private SurfaceHolder mSurfaceHolder;
		private Context mContext;
		private boolean mRun;
		private boolean mPause;
		
		private Paint mPaint;
		private String mFpsStr = "";
	
		private int mState;
		public LinkUpThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mPaint = new Paint();
			// Opaque red, used for the fps and loading text and as the paint for swap frames.
			mPaint.setARGB(255, 255, 0,0);
			mPaint.setTextSize(16);
		}
		
		@Override
		public void run() {
			Canvas c;
			long ticks_elapsed = 0;
			while(mRun) {
				c = null;
				// While paused, the loop keeps spinning without drawing until resumed or stopped.
				if (mPause == true) {
					continue;
				}
				
				try {
				    long now = System.currentTimeMillis();
				    ticks_elapsed = now - mLastTime;
				    mLastTime = now;				
					
					//insure that each frame has at least 33ms ticks
				    if (ticks_elapsed < 33) {
				    	try {
				    		sleep(33 - ticks_elapsed);
				    		// the sleep is counted in this frame, so the next one starts after it
				    		mLastTime += 33 - ticks_elapsed;
				    		ticks_elapsed = 33;
				    	}
				    	catch (InterruptedException e) {e.printStackTrace();}
				    }
					 
					  // Counts frames until a second of ticks has built up; at 33 ms per frame,
					  // the 31st frame brings the total to 1023 ms and shows "fps:31".
					  if (mShowFps) {
						  frameCount++;
						  fpsElapsed += ticks_elapsed;
						  if (fpsElapsed >= 1000.0) {
							  mFpsStr = "fps:" + frameCount;
							  frameCount = 0;
							  fpsElapsed = 0;
						  }
					  }					  
					
					double elapsed = ticks_elapsed / 1000.0; //return elapsed time in second
					// Running total of frame ticks in milliseconds, passed to the views as
					// tickCount.
					mTickCount += ticks_elapsed;
					
					// The canvas is locked before the monitor is taken and posted in finally, so
					// it is released even if an update or draw throws.
					c = mSurfaceHolder.lockCanvas(null);
					//time based animation
					synchronized (mSurfaceHolder) {
						doUpdate(mTickCount, elapsed);
						doDraw(c, elapsed);
					}					
				}
				finally {
						if (c != null)
							mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
		
		float Clamp(float value, float minval, float maxval) {
			float ret;
			if (value > maxval)
				ret = maxval;
			else if (value < minval)
				ret = minval;
			else
				ret = value;
			
			return ret;
		}
		
		 /**
		  * Cubic Hermite curve between value1 and value2 with the given tangents; the endpoints
		  * are returned exactly rather than computed.
		  */
		 float Hermite(float value1, float tangent1, float value2, float tangent2, float amount) {
				float AmountSquared, AmountCubed;
				float result;
				
				if (amount == 0)
					result = value1;
				else if (amount == 1)
					result = value2;
				else {
					AmountSquared = amount * amount;
					AmountCubed = AmountSquared * amount;
					result = (2 * value1 - 2 * value2 + tangent2 + tangent1) * AmountCubed +
	                    (3 * value2 - 3 * value1 - 2 * tangent1 - tangent2) * AmountSquared +
	                     tangent1 * amount + value1;
				}		
				return result;
		  }
		  
		  //smoothly interpolates from value1 to value2, amount is clamped to [0, 1]
		 float SmoothStep(float value1, float value2, float amount) {
				float result = Clamp(amount, 0.0f, 1.0f);
				// Zero tangents make the motion ease in and out: from 800 to 0, amount 0.25 gives
				// 675 and amount 0.5 gives 400.
				result = Hermite(value1, 0, value2, 0, result);
				
				return result;
		 }		  
				
		 //params for animation
		  private float AnimCounter;
		  
		  //swap
		  private int yoff;
		  /**
		   * Offsets of the outgoing (off) and incoming (on) snapshots, and the fade alphas.
		   */
		  private int yon;
		  private int xoff;
		  private int xon;
		  private int aon;
		  private int aoff;
		  private long mTickCount;
		  private int frameCount;
		  private boolean mShowFps;
		  private double fpsElapsed;
		
		public void doUpdate(long tickCount, double elapsed) {
			switch(mState) {
			case STATE_SHOW_VIEW:
				if (mBgView != null)
					mBgView.doUpdate(tickCount, elapsed);
				if (mViewObject != null)
					mViewObject.doUpdate(tickCount, elapsed);
				break;				
			case STATE_SWAP_VIEW:
				// At 2.5 per second the swap lasts 0.4 s, about 13 frames at 33 ms.
				float AnimCounterIncrement =  2.5f;
				if (AnimCounter < 1) {
					AnimCounter += AnimCounterIncrement * elapsed;
					// The clamp lets the exact test against 1 below end the swap.
					if (AnimCounter > 1)
						AnimCounter = 1;
				}
				
				switch(mSwapAnimation) {
				case ANIMATION_TRANSLATE_UP:
					// The incoming frame rises from below while the outgoing frame stays one
					// height above it; with mHeight 800 and a counter of 0.5, yon is 400 and yoff
					// is -400.
					yon = (int)SmoothStep(mHeight, 0, AnimCounter);
					yoff = yon - mHeight;
					break;
				case ANIMATION_TRANSLATE_DOWN:
					yon = (int)SmoothStep(-mHeight, 0, AnimCounter);
					yoff = yon + mHeight;
					break;
				case ANIMATION_TRANSLATE_LEFT:
					xon = (int)SmoothStep(mWidth, 0, AnimCounter);
					xoff = xon - mWidth;
					break;
				case ANIMATION_TRANSLATE_RIGHT:
					xon = (int)SmoothStep(-mWidth, 0, AnimCounter);
					xoff = xon + mWidth;
					break;
				case  ANIMATION_ALPHA_FADE_IN:
					aon = (int)SmoothStep(0, 255, AnimCounter);
					break;
				case  ANIMATION_ALPHA_FADE_OUT:
					aoff = (int)SmoothStep(255, 0, AnimCounter);
					break;
				}				
				
				if(AnimCounter == 1)
					mState = STATE_SHOW_VIEW;
				break;
			}
		}

		/**
		 * Draws both snapshots at the offsets from doUpdate. In fades the upper bitmap uses the
		 * computed alpha, which is then set back to 255 so later text stays opaque.
		 */
		public void doDrawSwap(Canvas canvas) {
			switch(mSwapAnimation) {
			case ANIMATION_TRANSLATE_UP:
			case ANIMATION_TRANSLATE_DOWN:
				canvas.drawBitmap(mBitmap1, 0, yoff, mPaint);
				canvas.drawBitmap(mBitmap2, 0, yon,  mPaint);
				break;
			case ANIMATION_TRANSLATE_LEFT:
			case ANIMATION_TRANSLATE_RIGHT:
				canvas.drawBitmap(mBitmap1, xoff, 0, mPaint);
				canvas.drawBitmap(mBitmap2, xon, 0, mPaint);				
				break;
			case ANIMATION_ALPHA_FADE_IN:
				canvas.drawBitmap(mBitmap1, 0, 0, mPaint);
				mPaint.setAlpha(aon);
				canvas.drawBitmap(mBitmap2, 0, 0, mPaint);
				break;
			case ANIMATION_ALPHA_FADE_OUT:
				canvas.drawBitmap(mBitmap2, 0, 0, mPaint);
				mPaint.setAlpha(aoff);
				canvas.drawBitmap(mBitmap1, 0, 0, mPaint);
				break;
		 	}
			mPaint.setAlpha(255);
		}

		  
		/**
		 * The background is drawn first and the view on top; the fps text goes last, over
		 * everything.
		 */
		public void doDraw(Canvas canvas, double elapsed) {
			switch(mState) {
				case STATE_SHOW_VIEW:
					if (mBgView != null)
						mBgView.doDraw(canvas, elapsed);					
					if (mViewObject != null)
						mViewObject.doDraw(canvas, elapsed);
					break;
				case STATE_LOADING:
					canvas.drawText("loading...", 100, 100, mPaint);	
					break;
				case STATE_SWAP_VIEW:
					doDrawSwap(canvas);
					break;
			}
			
			if (mShowFps)
				canvas.drawText(mFpsStr, 20, 20, mPaint);
		}
	
		public void setPause(boolean bPause) {
			synchronized(mHolder) {
				mPause = bPause;
				mLastTime = System.currentTimeMillis();
			}
		}
		
		//@call from ui thread
		public void setRunning(boolean run) {
			synchronized(mHolder) {
				mRun = run;
			}
		}
		
		/**
		 * Resets swap progress to 0; entering STATE_SWAP_VIEW also places xon one screen width to
		 * the right.
		 */
		public void setState(int state) {
			AnimCounter = 0.0f;
			synchronized(mHolder) {
				mState = state;
				switch(mState) {
				case STATE_SWAP_VIEW:
					xon = mWidth;
					break;
				}
			}
		}
		
		public void setShowFps(boolean enable) {
			mShowFps = enable;
		}
	}	
}
