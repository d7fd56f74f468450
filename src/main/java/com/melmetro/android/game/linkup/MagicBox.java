/*
 * Runs the in-game magic menu: a magic-box button toggles a toolbox overlay, and the overlay's
 * four item buttons and back button sit around a box image. Opening the toolbox reloads the item
 * counts from the config. Choosing an item with a count above zero notifies the MagicBoxListener,
 * decrements the count and writes it back to the config. surfaceChanged must run before the
 * toolbox is drawn, since it places the image and the buttons. Touches go to the box button first
 * and reach the toolbox buttons only while the toolbox is shown.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

class MagicBox extends ViewObject {
	
	interface MagicBoxListener {
		// response the user choices the magic
		public void onChoiceMagic(int magic);
	}
	
	/**
	 * Item codes 1 to 4 also serve as indexes into mMagicCount, as code-1. MAGIC_BACK is negative,
	 * so it must be handled before any indexing.
	 */
	public static final int MAGIC_NONE = 0;
	public static final int MAGIC_BACK = -1;
	public static final int MAGIC_HINT = 1;
	public static final int MAGIC_SHUFFLE = 2;
	public static final int MAGIC_BREAK_TWINS = 3;
	public static final int MAGIC_INC_TIMES = 4;
	 
	private static final String TAG = "LinkUpFinish";

    MagicBox(Linkup parent) {
    	mParent = parent;
    	
    	mTheme = parent.getThemeCache();
    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
    	mPaint.setStrokeWidth(0);
        
        mMagicBoxBtn = new Button(parent, 0, 0, R.drawable.btn_magic_box); 
        mMagicBoxBtn.setButtonListener(new Button.ButtonListener() {
			public void onClick(Button btn) {
				setShowToolbox();
			}
			public void onFocusChanged(Button btn, boolean focus) {
			}
		});
        
        mMagicCount = new int[4];	// 4 magics
        
        Button.ButtonListener btnListener = new Button.ButtonListener() {
			@Override
			public void onClick(Button btn) {
				if(btn.code == MAGIC_BACK){	// back to game
					mShowToolbox = false;
				}else{
					// Example: hints with a count of 2 notifies the listener with MAGIC_HINT,
					// drops the count to 1 and saves 1. With a count of 0 no notice is sent, but
					// the config write and the hiding still happen.
					int cnt = mMagicCount[btn.code-1];
					if(cnt > 0){
						// The count drops only when a listener has received the choice, so without
						// a listener no item is spent.
						if(mListener != null){
							mListener.onChoiceMagic(btn.code);
							mMagicCount[btn.code-1]--;
						}
					}
					mParent.getConfig().setMagic(btn.code, mMagicCount[btn.code-1]);
					mShowToolbox = false;	// hide toolbox
				}
			}
			@Override
			public void onFocusChanged(Button btn, boolean focus) {
			}
		};
        mHintsBtn = new Button(parent, -1, -1, R.drawable.btn_magic_hints);
		mHintsBtn.setButtonListener(btnListener);
		mHintsBtn.code = MAGIC_HINT;
		
		mShufflesBtn = new Button(parent, -1, -1, R.drawable.btn_magic_shuffles);
		mShufflesBtn.setButtonListener(btnListener);
		mShufflesBtn.code = MAGIC_SHUFFLE;

		mTwinsBtn = new Button(parent, -1, -1, R.drawable.btn_magic_twins);
		mTwinsBtn.setButtonListener(btnListener);
		mTwinsBtn.code = MAGIC_BREAK_TWINS;

		mTimesBtn = new Button(parent, -1, -1, R.drawable.btn_magic_times);
		mTimesBtn.setButtonListener(btnListener);
		mTimesBtn.code = MAGIC_INC_TIMES;

		mBackBtn = new Button(parent, -1, -1, R.drawable.btn_magic_back);
		mBackBtn.setButtonListener(btnListener);
		mBackBtn.code = MAGIC_BACK;

		// create magic box
		mImage = BitmapFactory.decodeResource(parent.getResources(), R.drawable.magic_box);
    }

    /**
     * Copies the stored counts into mMagicCount in code order, at index code-1.
     */
    public void setMagicCount(){
    	LinkupConfig config = mParent.getConfig();
    	mMagicCount[0] = config.getMagic(MAGIC_HINT);	// hints count
    	mMagicCount[1] = config.getMagic(MAGIC_SHUFFLE);	// shuffle count
    	mMagicCount[2] = config.getMagic(MAGIC_BREAK_TWINS);	// twins count
    	mMagicCount[3] = config.getMagic(MAGIC_INC_TIMES);	// times count
    }
	
    /**
     * The box button is always drawn. The overlay, the item buttons and their counts are drawn
     * only while the toolbox is open, with each count placed at the top-right corner of its
     * button.
     */
    public void doDraw(Canvas canvas, double td){
    	mMagicBoxBtn.doDraw(canvas, td);
    	if(mShowToolbox){
    		canvas.drawBitmap(mImage, mImageLeft, mImageTop, mPaint);
    		
    		if(mHintsBtn.status == SHOW){
    			mHintsBtn.doDraw(canvas, td);
    			mTheme.drawMagicNumerics(canvas, mMagicCount[0], mHintsBtn.x+mHintsBtn.w, mHintsBtn.y, mPaint);
    		}
    			
    		if(mShufflesBtn.status == SHOW){
    			mShufflesBtn.doDraw(canvas, td);
    			mTheme.drawMagicNumerics(canvas, mMagicCount[1], mShufflesBtn.x+mShufflesBtn.w, mShufflesBtn.y, mPaint);
    		}
    		
    		if(mTwinsBtn.status == SHOW){
    			mTwinsBtn.doDraw(canvas, td);
    			mTheme.drawMagicNumerics(canvas, mMagicCount[2], mTwinsBtn.x+mTwinsBtn.w, mTwinsBtn.y, mPaint);
    		}
    		
    		if(mTimesBtn.status == SHOW){
    			mTimesBtn.doDraw(canvas, td);
    			mTheme.drawMagicNumerics(canvas, mMagicCount[3], mTimesBtn.x+mTimesBtn.w, mTimesBtn.y, mPaint);
    		}
    		
    		mBackBtn.doDraw(canvas, td);
    	}
    }

    public void doUpdate(long tick, double dt){

    }

    /**
     * Centers the box image and places the items around it: hints at top center, shuffles at right
     * middle, twins at bottom center, times at left middle and back in the middle. Example: w 480
     * and a 300-wide image give mImageLeft 90.
     */
    public void surfaceChanged(int w, int h){
    	final int bw = mImage.getWidth();
    	final int bh = mImage.getHeight();
    	mImageLeft = (w-bw)/2;
    	mImageTop = (h-bh)/2;

    	mHintsBtn.y = mImageTop;
    	mHintsBtn.x = mImageLeft + bw/2-mHintsBtn.w/2;
    	
    	mShufflesBtn.y = mImageTop+bh/2-mShufflesBtn.h/2;
		mShufflesBtn.x = mImageLeft+bw-mShufflesBtn.w;
		
		mTwinsBtn.y = mImageTop+bh-mTwinsBtn.h;
		mTwinsBtn.x = mImageLeft+bw/2-mTwinsBtn.w/2;
		
		mTimesBtn.y = mImageTop+bh/2-mTimesBtn.h/2;
		mTimesBtn.x = mImageLeft;
		
		mBackBtn.y = mImageTop+bh/2-mBackBtn.h/2;
		mBackBtn.x = mImageLeft+bw/2-mBackBtn.w/2;
    }


    public boolean doTouchEvent(MotionEvent event){
    	boolean ret = true;
    	// do/while(false) lets each handled touch break out with ret still true; falling through
    	// to the end marks the event as unhandled so the caller can use it.
    	do{
    		if(mMagicBoxBtn.doTouchEvent(event))
    			break;
    		if(mShowToolbox){
    			if(mHintsBtn.doTouchEvent(event))
    				break;
    			if(mShufflesBtn.doTouchEvent(event))
    				break;
    			if(mTwinsBtn.doTouchEvent(event))
    				break;
    			if(mTimesBtn.doTouchEvent(event))
    				break;
    			if(mBackBtn.doTouchEvent(event))
    				break;
    		}
    		ret = false;
    	}while(false);
    	
    	return ret;
    }

    public void setListener(MagicBoxListener l){
    	mListener = l;
    }
    
    /**
     * Closes the overlay without touching the counts or the config.
     */
    public void hideToolbox(){
    	mShowToolbox = false;
    }

    /**
     * Toggles the overlay and reloads the counts only when opening, so the numbers shown match the
     * config.
     */
    public void setShowToolbox(){ 
    	mShowToolbox = !mShowToolbox;
    	
    	if(mShowToolbox)
    		setMagicCount();
    }

    private MagicBoxListener mListener;
    private boolean mShowToolbox = false;
    
    private ThemeCache mTheme;
    private Linkup mParent;
    private Paint mPaint;

    private int[] mMagicCount;
    // magic box
    private Button mMagicBoxBtn;

    private int mImageLeft, mImageTop;
    private Bitmap mImage;
    // magic toolbox
    private Button mHintsBtn, mShufflesBtn, mTwinsBtn, mTimesBtn, mBackBtn; 

}
