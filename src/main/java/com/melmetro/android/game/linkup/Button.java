/*
 * Draws a clickable button as a ViewObject and turns touches on it into callbacks. One constructor
 * builds a text button from the theme's shared bitmaps with a centred label, leaving x and y at 0
 * for the caller to set; the other loads an image from a drawable resource at a given position and
 * makes a copy twice its size. doTouchEvent marks the button pressed on a touch down inside its
 * bounds, and a later touch up inside while pressed plays a click and calls the listener's
 * onClick. doDraw shows the pressed state by drawing the larger bitmap at half opacity.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

class Button extends ViewObject {
    private static final String TAG = "Button";

    /**
     * Set by moves inside the bounds or by setFocus, cleared by any touch outside.
     */
    public boolean hasFocus;
    public int code;
    private ButtonListener mButtonListener;
    private String mText;
    private Paint mPaint;
    private float mTextOffsetX;
    private float mTextOffsetY;
    public float x, y;
    public int h, w;
    private boolean pressed;
    private Linkup mParent;
    private Bitmap mBitmap, mScaledBitmap;

    interface ButtonListener {
        public void onClick(Button button);

        public void onFocusChanged(Button button, boolean hasFocus);
    }

    Button(Linkup parent, int id) {
        mParent = parent;
        ThemeCache cache = mParent.getThemeCache();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmap = cache.mButtonBitmap;
        mScaledBitmap = cache.mScaledButtonBitmap;
        mText = mParent.getResources().getString(id);
        h = mBitmap.getHeight();
        w = mBitmap.getWidth();
        // Font size follows the theme scale, truncated: a scale of 1.5 gives 27.
        final int fontSize = (int) (18.0f * cache.mScale);
        mPaint.setTextSize(fontSize);
        mPaint.setFakeBoldText(true);

        float textWidth = mPaint.measureText(mText);
        mTextOffsetX = (w - textWidth) / 2.0f;
        // Baseline offset that centres the text vertically: with h 60 and size 27 it is 27 + 16 =
        // 43, using integer division.
        mTextOffsetY = ((fontSize + (h - fontSize)/2));
        pressed = false;
        hasFocus = false;
    }

    Button(Linkup parent, int _x, int _y, int id) {
        x = _x;
        y = _y;
        mParent = parent;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Resources resources = parent.getResources();
        mBitmap = BitmapFactory.decodeResource(resources, id);
        h = mBitmap.getHeight();
        w = mBitmap.getWidth();
        mScaledBitmap = Bitmap.createScaledBitmap(mBitmap, w * 2, h * 2, false);
        pressed = false;
        hasFocus = false;
    }


    @Override
    public void doDraw(Canvas canvas, double elapsed) {
        if (pressed) {
            mPaint.setAlpha(128);
            // Shifted up and left by half the normal size, so the image button's double-size copy
            // stays centred on the same spot; the label is not drawn while pressed.
            canvas.drawBitmap(mScaledBitmap, (float) (x - w * 0.5), (float) (y - h * 0.5), mPaint);
        } else {
            mPaint.setAlpha(255);
            mPaint.setColor(0xff5aa7cc);
            canvas.drawBitmap(mBitmap, x, y, mPaint);
            if (mText != null) {
                canvas.drawText(mText, x + mTextOffsetX, y + mTextOffsetY, mPaint);
            }
        }

    }


    @Override
    public void doUpdate(long tickCount, double elapsed) {
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        // A button that is not shown ignores touches.
        if (status != SHOW) {
            return false;
        }
        boolean ret = false;
        float eventx = event.getX();
        float eventy = event.getY();

        // Bounds are inclusive on every edge and use the unscaled bitmap size.
        if ((eventx >= x) && (eventy >= y)
                && (eventx <= x + w) && (eventy <= y + h)) {

            int action = event.getAction();
            // A click needs an earlier down inside the button; the sound plays only when a
            // listener is set.
            if ((action == MotionEvent.ACTION_UP) && (pressed)) {
                if (mButtonListener != null) {
                    mParent.getSoundEngine().click();
                    mButtonListener.onClick(this);
                }
                pressed = false;
            } else if (action == MotionEvent.ACTION_DOWN) {
                pressed = true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (mButtonListener != null) {
                    mButtonListener.onFocusChanged(this, true);
                }
                hasFocus = true;
            }
            ret = true;
        } else {
            // Leaving the bounds cancels a press, so lifting outside never clicks.
            hasFocus = false;
            pressed = false;
        }

        return ret;
    }

    @Override
    public void surfaceChanged(int width, int height) {
    }


    public void setButtonListener(ButtonListener listener) {
        mButtonListener = listener;
    }

    public void setFocus(boolean focus) {
        hasFocus = focus;
    }
}
