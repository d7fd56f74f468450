/*
 * Shows one of three help images centered on the screen, with back, next and close buttons across
 * the bottom. One shared listener turns pages, hiding the button at either end and reshowing the
 * opposite one. Close sends MENU_CLOSE_HELP to the parent, and any key press sends MENU_BACK.
 * surfaceChanged must run before drawing to lay out the buttons and the image.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Three-page help screen. mImageIdx stays within 0..2, and a page button with status HIDE is hidden
 * and not drawn.
 */
class LinkupHelp extends ViewObject {
    /**
     * These codes go into Button.code so the shared listener can tell the buttons apart.
     */
    public static final int NEXT_PAGE = 1;
    public static final int PREV_PAGE = 2;
    public static final int CLOSE = 3;
    
    private Linkup mParent;
    
    private Paint mPaint;
    /** Next page button. */
    private Button mNextPageBtn;
    /** Back page button. */
    private Button mBackPageBtn;
    /** Close button */
    private Button mCloseBtn;
    
    private Bitmap[] mImage;
    private int mImageIdx;
    
    private int mImageLeft;
    private int mImageTop;
    
    LinkupHelp(Linkup context) {
        mParent = context;
        
        mPaint = new Paint();
        mPaint.setTextSize(16.0f);
        mPaint.setAntiAlias(true);
        mPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        
        Button.ButtonListener listener = new Button.ButtonListener() {
            @Override
            public void onClick(Button button) {
                switch (button.code) {
                case NEXT_PAGE:
                    // From page 0, next reaches page 1 and reshows back. From page 1 it reaches
                    // page 2, clamps there and hides itself, while back stays shown.
                    mImageIdx += 1;
                    if (mImageIdx >= 2) {
                        mImageIdx = 2;
                        mNextPageBtn.setStatus(HIDE);
                    }
                    else {
                        mBackPageBtn.setStatus(SHOW);
                    }
                    break;
                case PREV_PAGE:
                    // Mirrors NEXT_PAGE: going from page 2 to 1 reshows next, and going from 1 to
                    // 0 clamps and hides back.
                    mImageIdx -= 1;
                    if (mImageIdx <= 0) {
                        mImageIdx = 0;
                        mBackPageBtn.setStatus(HIDE);
                    }
                    else {
                        mNextPageBtn.setStatus(SHOW);
                    }
                    
                    break;
                case CLOSE:
                    mParent.onPlayMenu(Linkup.MENU_CLOSE_HELP);
                    break;
                }
            }
            
            @Override
            public void onFocusChanged(Button button, boolean bFocus) {
            }
        };
        
        // All three buttons get their real positions in surfaceChanged.
        mNextPageBtn = new Button(context, -1, -1, R.drawable.btn_next);
        mNextPageBtn.code = NEXT_PAGE;
        mNextPageBtn.setButtonListener(listener);
        mBackPageBtn = new Button(context, -1, -1, R.drawable.btn_prev);
        mBackPageBtn.code = PREV_PAGE;
        mBackPageBtn.setButtonListener(listener);
        // Back starts hidden because the first page is shown first.
        mBackPageBtn.setStatus(HIDE);
        mCloseBtn    = new Button(context, -1, -1, R.drawable.btn_close_help);
        mCloseBtn.code = CLOSE;
        mCloseBtn.setButtonListener(listener);
        
        Resources res = context.getResources();
        mImage = new Bitmap[3];
        mImage[0] = BitmapFactory.decodeResource(res, R.drawable.help_intro1);
        mImage[1] = BitmapFactory.decodeResource(res, R.drawable.help_intro2);
        mImage[2] = BitmapFactory.decodeResource(res, R.drawable.help_intro3);
        mImageIdx = 0;
    }

    @Override
    public void doDraw(Canvas canvas, double deltaTime) {
        // Draw the site text in the top left corner.
        canvas.drawText("www.gamestudio.example", 1.0f, 17.0f, mPaint);
        // Draw help-document image.
        canvas.drawBitmap(mImage[mImageIdx], mImageLeft, mImageTop, mPaint);
        
        // Draw next-page and back-page button.
        if (mNextPageBtn.status == SHOW) {
            mNextPageBtn.doDraw(canvas, deltaTime);
        }
        if (mBackPageBtn.status == SHOW) {
            mBackPageBtn.doDraw(canvas, deltaTime);
        }
        
        // Draw close button in anytime.
        mCloseBtn.doDraw(canvas, deltaTime);
    }

    @Override
    public void doUpdate(long counter, double deltaTime) {
        // No status change in this page.
    }

    @Override
    public void surfaceChanged(int width, int height) {
        
        // The width is split into three equal columns for back, next and close. At width 480 each
        // column is 160 wide, so next is centered between 160 and 320. All three buttons sit 20
        // pixels above the bottom edge.
        int w = width / 3;
        
        mBackPageBtn.x = (w - mBackPageBtn.w) / 2;
        mBackPageBtn.y = height - mBackPageBtn.h - 20;
        
        mNextPageBtn.x = (w - mNextPageBtn.w) / 2 + w;
        mNextPageBtn.y = height - mNextPageBtn.h - 20;
        
        mCloseBtn.x = 2 * w + (w - mCloseBtn.w) / 2;
        mCloseBtn.y = height - mCloseBtn.h - 20;
        
        // Every page is drawn at page 0's offsets, so only pages of that same size appear
        // centered.
        mImageLeft = (width - mImage[0].getWidth()) / 2;
        mImageTop = (height - mImage[0].getHeight()) / 2;
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        // Buttons are tried in the order next, back, close, and the first one that takes the event
        // ends the search. Returning false tells the caller that none of them used it.
        if (mNextPageBtn.doTouchEvent(event)) {
            return true;
        }
        if (mBackPageBtn.doTouchEvent(event)) {
            return true;
        }
        if (mCloseBtn.doTouchEvent(event)) {
            return true;
        }
        return false;
        
    }

    @Override
    public boolean doKeyDown(int keyCode, KeyEvent msg) {
        // Any key, whatever its code, leaves the help screen.
        mParent.onPlayMenu(Linkup.MENU_BACK);
        return true;
    }  
}
