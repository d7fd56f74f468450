/*
 * Shows a gallery of seven trophies, one at a time, on an offscreen panel bitmap with close,
 * previous and next buttons. The constructor builds the trophy list with unlock flags read from
 * the config. Each trophy's image and texts load lazily the first time drawTrophy renders it.
 * surfaceChanged sizes the panel and places the buttons, and it must run before doDraw or any
 * prev/next click, because it creates the mBitmap that both of them use. A prev or next click
 * moves mIdx and redraws the panel once; doDraw then only copies the panel and the visible buttons
 * to the screen each frame.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Vector;

class LinkupTrophy extends ViewObject {

	// constructor once
    LinkupTrophy(Linkup parent){
    	mParent = parent;
        
        // create buttons
        Button.ButtonListener btnListener = new Button.ButtonListener() {
			@Override
			public void onClick(Button btn) {
				mParent.prevView(ViewEngine.ANIMATION_TRANSLATE_UP);
			}
			@Override
			public void onFocusChanged(Button btn, boolean focus) {
			}
		};
		mCloseBtn = new Button(parent, R.string.menu_close);
		mCloseBtn.setButtonListener(btnListener);
		
		// One listener serves both arrow buttons; btn.code tells them apart, with 1 meaning next
		// and any other code meaning previous.
		btnListener = new Button.ButtonListener() {
			@Override
			public void onClick(Button btn) {
				Trophy trophy = null;
				if(btn.code == 1){
					mIdx++;
					// Clamps to the last index and hides next (HIDE). doDraw only draws
					// buttons that SHOW. With 7 trophies, pressing next at index 5 gives
					// 6, so next is hidden.
					if(mIdx >= mTrophyList.size()-1){
						mIdx = mTrophyList.size()-1;
						mNextBtn.status = HIDE;
					}else{
						mNextBtn.status = SHOW;
						mPrevBtn.status = SHOW;
					}
				}else{
					mIdx--;
					// Mirror of the next case: going below the first index clamps to 0 and hides
					// prev, and any other move shows both arrows.
					if(mIdx <= 0){
						mIdx = 0;
						mPrevBtn.status = HIDE;
					}else{
						mPrevBtn.status = SHOW;
						mNextBtn.status = SHOW;
					}
				}
				// The panel bitmap is redrawn only here and on resize, not every frame, so doDraw
				// stays a single bitmap copy.
				trophy = mTrophyList.get(mIdx);
				drawTrophy(trophy, mBitmap);	
				mTrophy = trophy;
			}
			@Override
			public void onFocusChanged(Button btn, boolean focus) {
			}
		};
		mPrevBtn = new Button(parent, R.string.menu_prev);
		mPrevBtn.setButtonListener(btnListener);
		mPrevBtn.code = 0;
		// Prev starts hidden because the gallery opens at index 0.
		mPrevBtn.status = HIDE;
		mNextBtn = new Button(parent, R.string.menu_next);
		mNextBtn.setButtonListener(btnListener);
		mNextBtn.code = 1;
		
		mPaint = new Paint();
		mCanvas = new Canvas();
		mTheme = mParent.getThemeCache();
		mViewObjs = new Vector<ViewObject>();
		
		LinkupConfig config = parent.getConfig();
		
		mTrophyList = new ArrayList<Trophy>();
		// Trophy ids run 1 to 7, and show comes from the config for each id. Bitmaps stay null
		// until drawTrophy first needs them, which triggers initTrophy.
		for(int i=1; i<=7; i++){
			Trophy trophy = new Trophy();
			trophy.id = i;
			trophy.bitmap = null;
			trophy.show = config.getTrophy(i);
			mTrophyList.add(trophy);
		}
		
        mIdx = 0;
        mTrophy = mTrophyList.get(0);
    }
    
    /**
     * Decodes the trophy's image and looks up its title and description strings by id, then wraps
     * both texts as ColorText for drawing. drawTrophy calls it once per trophy, while that
     * trophy's bitmap is still null.
     */
    private void initTrophy(Trophy trophy){
    	Resources r = mParent.getResources();
        Bitmap bmp = null;
        String text = "???";
        String title = "???";
        
        switch(trophy.id){
        case LinkupConfig.TROPHY_EXPER_ELIMINATOR:{
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_exper_eliminator);
        	text = r.getString(R.string.exper_eliminator_text);
        	title = r.getString(R.string.exper_eliminator);
        	break;
        }
        case LinkupConfig.TROPHY_ITEM_COLLECTOR:{
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_item_collector);
			text = r.getString(R.string.item_collector_text);
        	title = r.getString(R.string.item_collector);
        	break;
        }
        case LinkupConfig.TROPHY_RULER_OF_THE_LINKUP:
        {
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_ruler_of_the_linkup);
			text = r.getString(R.string.ruler_of_the_linkup_text);
			title = r.getString(R.string.ruler_of_the_linkup);
			break;
        }
        case LinkupConfig.TROPHY_SUPERSONIC_FINGER:{
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_supersonic_finger);
			text = r.getString(R.string.supersonic_finger_text);
			title = r.getString(R.string.supersonic_finger);
			break;
        }
        case LinkupConfig.TROPHY_GOLD_FINGER:
        {
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_gold_finger);
        	text = r.getString(R.string.gold_finger_text);
        	title = r.getString(R.string.gold_finger);
        	break;
        }
        case LinkupConfig.TROPHY_ACE_ACHIEVER:
        {
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_ace_achiever);
			text = r.getString(R.string.ace_achiever_text);
			title = r.getString(R.string.ace_achiever);
			break;
        }
        case LinkupConfig.TROPHY_SUPER_LOSER:
        {
        	bmp = BitmapFactory.decodeResource(r, R.drawable.trophy_super_loser);
			text = r.getString(R.string.super_loser_text);
			title = r.getString(R.string.super_loser);
			break;
        }
        
        } // end switch
        
        // A locked trophy keeps only the alpha channel of its image, so it is drawn as a plain
        // shape in the paint's color. An unlocked trophy keeps the full-color bitmap.
        if(!trophy.show){
        	trophy.bitmap = bmp.extractAlpha();
        }else{
        	trophy.bitmap = bmp;
        }
        trophy.text = new ColorText(mTheme, text, 240, -1, -1, 16);
        trophy.title = new ColorText(mTheme, title);
        
    }

    public void doDraw(Canvas canvas, double td){
    	canvas.drawBitmap(mBitmap, mBitmapX, mBitmapY, mPaint);
    	
    	mCloseBtn.doDraw(canvas, td);
    	if(mPrevBtn.status == SHOW)
    		mPrevBtn.doDraw(canvas, td);
    	if(mNextBtn.status == SHOW)
    		mNextBtn.doDraw(canvas, td);
    	
    	// Iterates backwards so remove(i) does not skip the next element. Objects that are GONE
    	// are dropped after their last draw.
    	for(int i=mViewObjs.size()-1; i>=0; i--){
    		ViewObject vobj = mViewObjs.get(i);
    		vobj.doDraw(canvas, td);	// draw viewobject
    		if(vobj.status == GONE)
    			mViewObjs.remove(i);
    	}
    }
    
    /**
     * Renders one trophy into the panel: the title is centered at the top, the image is centered
     * below the title, and the description is centered below the image. Example: with mWidth 420
     * and a 200-wide title, titleX = (420-200)/2 = 110.
     */
    private void drawTrophy(Trophy trophy, Bitmap bmp){
    	if(trophy.bitmap == null)
        	initTrophy(trophy);
    	mCanvas.setBitmap(bmp);
    	// Clears the whole panel first so that pixels from the previous trophy do not show
    	// through.
    	bmp.eraseColor(0x80FFFFFF);
    	
    	trophy.titleX = (mWidth - trophy.title.mWidth)/2;
    	trophy.titleY = 0;
    	
    	trophy.x = (mWidth - trophy.bitmap.getWidth())/2;
    	trophy.y = trophy.title.mHeight;
    	
    	trophy.textX = (mWidth - trophy.text.mWidth)/2;
    	trophy.textY = trophy.title.mHeight+trophy.bitmap.getHeight();
    	
    	mCanvas.drawBitmap(trophy.bitmap, trophy.x, trophy.y, mPaint);
    	mCanvas.drawBitmap(trophy.text.mBitmap, trophy.textX, trophy.textY, mPaint);
    	mCanvas.drawBitmap(trophy.title.mBitmap, trophy.titleX, trophy.titleY, mPaint);
    }

    public void surfaceChanged(int w, int h){

    	// Side margin for prev and next, 5 px scaled by the theme; for example, scale 1.5 gives 7
    	// after int truncation.
    	final int offset = (int)(mTheme.mScale*5);
    	
    	// layout button
    	mCloseBtn.x = (w-mCloseBtn.w)/2;
    	// All three buttons sit 20 px above the bottom edge; close is centered, while prev and
    	// next sit against the left and right margins.
    	mCloseBtn.y = h - mCloseBtn.h-20;
    	mPrevBtn.x = offset;
    	mPrevBtn.y = h - mPrevBtn.h-20;
    	mNextBtn.x = w-mNextBtn.w-offset;
    	mNextBtn.y = h - mNextBtn.h-20;
    	
    	// The panel leaves 20 scaled px on each side and 180 scaled px of the height. Example: w
    	// 480 and scale 1.5 give mWidth 420 and mBitmapX 30, and the panel starts 90 px down.
    	mWidth = (int)(w-40*mTheme.mScale);
    	mHeight = (int)(h-180*mTheme.mScale);
    	mBitmapX = (w-mWidth)/2;
    	mBitmapY = 60*mTheme.mScale;
    	// Created once, and again when w or h change.
    	if(mBitmap == null || mBitmap.getWidth() != mWidth || mBitmap.getHeight() != mHeight){
    		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);    	
    	}
    	// Redraws the current trophy into the new or reused bitmap, so a resize never shows a
    	// blank or stale panel.
    	Trophy trophy = mTrophyList.get(mIdx);
    	drawTrophy(trophy, mBitmap);
    	
    }
    
    /**
     * Offers the event to close, prev and next in that order, and || stops at the first button
     * that handles it. The result is always true, so this screen consumes every touch.
     */
    public boolean doTouchEvent(MotionEvent event){
    	boolean ret = true;
    	
        if(mCloseBtn.doTouchEvent(event) ||
    		mPrevBtn.doTouchEvent(event) ||
    		mNextBtn.doTouchEvent(event)){
        	
        }
        return ret;
    }
    
    /**
     * Only the child view objects advance here; the panel itself has no animation.
     */
    public void doUpdate(long tick, double dt){
    	// update items
		for(int i=mViewObjs.size()-1; i>=0; i--){
			ViewObject vobj = mViewObjs.get(i);
			vobj.doUpdate(tick, dt);	// update viewobject
		}
    }
    
    /**
     * Releases the panel bitmap; doDraw and drawTrophy draw into it, so call this only when the
     * screen is finished.
     */
    public void free(){
    	if(mBitmap != null)
    		mBitmap.recycle();
    }
    
    private Linkup mParent;
    /**
     * Extra view objects drawn on top of the panel; doDraw removes each one once it reaches GONE.
     */
    private Vector<ViewObject> mViewObjs;
    private Button mCloseBtn, mPrevBtn, mNextBtn;
    private Paint mPaint;
    private ThemeCache mTheme;
    private Canvas mCanvas;
    
    private Bitmap mBitmap;
    private int mBitmapX, mWidth, mHeight;
    private float mBitmapY;
    
    // class trophy
    class Trophy {
    	int id;
    	Bitmap bitmap;
    	int x, y;
    	ColorText text;
    	int textX, textY;
    	ColorText title;
    	int titleX, titleY;
    	boolean show;
    }
    private ArrayList<Trophy> mTrophyList;
    private Trophy mTrophy;
    /**
     * Index into mTrophyList of the trophy on the panel; the arrow listener keeps it between 0 and
     * size-1.
     */
    private int mIdx;
}
