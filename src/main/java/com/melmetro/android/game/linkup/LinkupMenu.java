/*
 * Shows the main menu: a column of text buttons centered near the bottom, a rocking logo, and a
 * "more" button in the bottom-right corner. The first slot holds either play or continue, chosen
 * from the game mode and saved level in the constructor and again in every surfaceChanged. All
 * buttons share one listener that forwards the button's code to the parent's onMainMenu and clears
 * focus on the other column buttons. doUpdate swings the logo angle between about minus and plus
 * two degrees.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

class LinkupMenu extends ViewObject {
    private Linkup mParent;
    private Paint mPaint;
    private Button mBtnPlay;
    private Button mBtnMore;
    private Button mBtnContinue;
    /**
     * This ordered column is drawn and hit-tested from top to bottom; slot 0 holds either mBtnPlay
     * or mBtnContinue, never both.
     */
    private ArrayList<Button> mButton;
    private int mMenuIdx;
    private Bitmap mLogo;
    
    private int mLogoX;
    private int mLogoY;
    
    private int mRotateX;
    private int mRotateY;
    private float mDegrees;
    /**
     * Starts false, so the logo first tilts toward negative angles.
     */
    private boolean mIncDegrees;
    
    /**
     * The constructor sets only code and text; the position and size fields stay zero until they
     * are assigned.
     */
    public class Menu {
        float x;
        float y;
        float w;
        float h;
        int code;
        String text;
        
        Menu(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }
    
    LinkupMenu(Linkup context) {
        mParent = context;
        Resources res = mParent.getResources();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        
        
        Button.ButtonListener listener = new Button.ButtonListener() {
            @Override
            public void onClick(Button source) {
                mParent.onMainMenu(source.code);
            }

            @Override
            public void onFocusChanged(Button source, boolean isFocused) {
                // Runs on both gaining and losing focus, and clears focus on every other column
                // button. mBtnMore is not in mButton, so its focus is left alone.
                int size = mButton.size();
                for(int i = 0; i < size; i++) {
                    Button btn = mButton.get(i);
                    if (source != btn)
                        btn.setFocus(false);
                }
            }
        };
        
        mButton = new ArrayList<Button>();
        
        int gameMode = context.getConfig().getGameMode();
        
        mBtnPlay = new Button(context, R.string.menu_play);
        mBtnPlay.setButtonListener(listener);
        mBtnPlay.code = Linkup.MENU_PLAY;
        
        mBtnContinue = new Button(context, R.string.menu_continue);
        mBtnContinue.setButtonListener(listener);
        mBtnContinue.code = Linkup.MENU_CONTINUE;
        
        // Practice mode always offers play; any other mode offers continue once the saved level is
        // 1 or more.
        if (gameMode == LinkupConfig.GAME_MODE_PRACTICE) {
            mButton.add(mBtnPlay);
        }
        else {
            int level = context.getConfig().getLevel();
            // Only display 'continue' once the player has reached a level
            if (level < 1) {
                mButton.add(mBtnPlay);
            }
            else {
                mButton.add(mBtnContinue);
            }
        }
        
        Button item = new Button(context, R.string.menu_options);
        item.setButtonListener(listener);
        item.code = Linkup.MENU_OPTIONS;
        mButton.add(item);
        
        item = new Button(context, R.string.menu_help);
        item.setButtonListener(listener);
        item.code = Linkup.MENU_HELP;
        mButton.add(item);
        
        item = new Button(context, R.string.menu_quit);
        item.setButtonListener(listener);
        item.code = Linkup.MENU_QUIT;
        mButton.add(item);
        
        mLogo = BitmapFactory.decodeResource(res, R.drawable.logo);
        mBtnMore = new Button(context, 0, 0, R.drawable.btn_more);
        mBtnMore.setButtonListener(listener);
        mBtnMore.code = Linkup.MENU_MORE;
    } 

    @Override
    public void surfaceChanged(int width, int height) {
        // Calculate each menu button position
        int size = mButton.size();
        // The column is stacked up from the bottom, using the first button's height for every row.
        // With four buttons 50 high on an 800-high surface, y starts at 800 - 4*60 - 10 = 550.
        // Rows then begin at 550, 610, 670 and 730, and the last ends 20 above the bottom.
        float y = height - (size * (mButton.get(0).h + 10)) - 10;
        for (int i = 0; i < size; i++) {
            Button btn = mButton.get(i);
            // Set button in the horizontal center of the screen.
            btn.x = (width - btn.w) / 2;
            btn.y = y;
            y += btn.h + 10;
            
            // Set position for play and continue buttons.
            if (i == 0) {
                // Copying the slot position to both play and continue means whichever one is
                // swapped in below already sits in the right place.
                mBtnPlay.x = btn.x;
                mBtnPlay.y = btn.y;
                mBtnContinue.x = btn.x;
                mBtnContinue.y = btn.y;
            }
        }
        
        mPaint.setTextSize(48.0f);
        mMenuIdx = 0;
        int level = mParent.getConfig().getLevel();
        int gameMode = mParent.getConfig().getGameMode();
        // Here only challenge mode keeps continue, while the constructor shows it for every mode
        // except practice; all other modes get play in slot 0.
        if (gameMode == LinkupConfig.GAME_MODE_CHALLENGE) {
            if (level < 1) {
                Button btn = mButton.get(0);
                if (btn != mBtnPlay) {
                    mButton.remove(0);
                    mButton.add(0, mBtnPlay);
                }
            }
            else {
                Button btn = mButton.get(0);
                if (btn != mBtnContinue) {
                    mButton.remove(0);
                    mButton.add(0, mBtnContinue);
                }
            }
        }
        else {
            mButton.remove(0);
            mButton.add(0, mBtnPlay);
        }
        
        // Reset the logo rotation around the screen center.
        mDegrees = 0;
        // The pivot is the screen center rather than the logo's center, so the logo swings along
        // an arc.
        mRotateX = width / 2;
        mRotateY = height / 2;
        
        mBtnMore.x = width - mBtnMore.w;
        mBtnMore.y = height - mBtnMore.h;
        
        mLogoX = (width - mLogo.getWidth()) / 2;
        // The logo's top edge sits half the logo's own height below the top of the screen.
        mLogoY = mLogo.getHeight() / 2;
    }
    
    public void doDraw(Canvas canvas, double deltaTime) {
               
        mPaint.setTextSize(24.0f);
        
        // Draw each menu button
        int size = mButton.size();
        for (int i = 0; i < size; i++) {
            Button btn = mButton.get(i);
            btn.doDraw(canvas, deltaTime);
        }
        
        // Draw LOGO
        canvas.save();
        
        // Saving and restoring the canvas confines the rotation to the logo, so mBtnMore, drawn
        // afterwards, stays upright.
        canvas.rotate(mDegrees, mRotateX, mRotateY);
        canvas.drawBitmap(mLogo, mLogoX, mLogoY, mPaint);
        canvas.restore();
        mBtnMore.doDraw(canvas, deltaTime);
    }
  
    public boolean doTouchEvent(MotionEvent event) {
        int size = mButton.size();
        for (int i = 0; i < size; i++) {
            Button btn = mButton.get(i);
            if (btn.doTouchEvent(event)) {
                return true;
            }
        }
        
        // The more button is tried only when no column button took the event. Its result is
        // ignored because the method always reports the event as used.
        mBtnMore.doTouchEvent(event);
        
        return true;
    }

    @Override
    public void doUpdate(long counter, double deltaTime) {
        if (mIncDegrees == true) {
            // Each update moves the angle by 3.5 times deltaTime, so it can pass ±2 by up to one
            // step before reversing. With deltaTime 0.1, a step is 0.35 degrees.
            mDegrees += deltaTime * 3.5;
            if (mDegrees > 2) {
                mIncDegrees = false;
            }
        }
        else {
            mDegrees -= deltaTime * 3.5;
            if (mDegrees < -2) {
                mIncDegrees = true;
            }
        }
    }
}
