/*
 * Shows the end-of-round result panel and lets the player leave it, open the store or open the
 * trophies. The constructor picks the timeout or completed branch, and that branch fills the
 * strings. surfaceChanged then paints those strings, a title and optional gift/trophy icons into
 * an offscreen panel bitmap and places the two buttons. Because doDraw draws nothing until that
 * bitmap exists, surfaceChanged must run before anything shows. doUpdate fades the panel in,
 * pulses the tap hint and allows touch only after a delay.
 */
package com.melmetro.android.game.linkup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.MotionEvent;

import java.util.Vector;

class LinkupResult extends ViewObject {

    private Vector<String> mStrList = new Vector<String>();
    private int mMsgStrY, mTextSize = 20;
    private float mMsgStrX;
    private boolean mTouchable;
    private boolean mDown;
    private int mMsgAlpha;
    private long mStarted;
    private Linkup mParent;
    private LinkupStore mStoreScene;
    private LinkupTrophy mTrophyScene;
    private Paint mPaint;
    private String mMsgStr, mTitleStr, mTapStr, mRemainStr;
    private Bitmap mBitmap;
    private int mWidth, mHeight;
    private int mBitmapX, alpha;
    private float mBitmapY;
    private boolean mTimeout;
    private Button mBtnShop, mBtnTrophy;
    private ThemeCache mTheme;
    private Canvas mCanvas;
    private int mMagic, mTrophy;
    private LinkupResult mThis;

    LinkupResult(Linkup parent, boolean timeout, long elapsedTime,
	    int score, int maxHit, int maxLength, int maxScore, int errCount,
	    int magic, int trophy) {
	
	mTheme = parent.getThemeCache();
	// mTextSize is an int, so the compound multiply truncates; with a scale of 1.5 the 20 becomes
	// 30.
	mTextSize *= mTheme.mScale;
	mCanvas = new Canvas();
	
	if (timeout) {
	    initTimeout(parent, elapsedTime, score, maxHit, maxLength, maxScore, errCount, magic, trophy);
	} else {
	    initCompleted(parent, elapsedTime, score, maxHit, maxLength, maxScore, errCount, magic, trophy);
	}
	mMagic = magic;
	mTrophy = trophy;
	
	// Inside the anonymous listener, `this` would be the listener, so swapView needs this saved
	// reference to the scene.
	mThis = this;
	Button.ButtonListener listener = new Button.ButtonListener() {
	    public void onClick(Button btn) {
		if (btn.code == Linkup.MENU_SHOP) {
		    // The scene marks itself GONE before swapping, which is how the engine sees that it
		    // has left.
		    status = GONE;
		    // Any scene built by an earlier click is freed before a new one replaces it, so only
		    // one store or trophy scene is held at a time.
		    if (mStoreScene != null) {
			mStoreScene.free();
			mStoreScene = null;
		    }
		    mStoreScene = new LinkupStore(mParent);
		    mParent.swapView(mThis, mStoreScene, ViewEngine.ANIMATION_TRANSLATE_UP);
		} else if (btn.code == Linkup.MENU_TROPHY) {
		    status = GONE;
		    if (mTrophyScene != null) {
			mTrophyScene.free();
			mTrophyScene = null;
		    }
		    mTrophyScene = new LinkupTrophy(mParent);
		    mParent.swapView(mThis, mTrophyScene, ViewEngine.ANIMATION_TRANSLATE_DOWN);
		}
	    }
	    public void onFocusChanged(Button btn, boolean act) {
	    }
	};
	
	mBtnShop = new Button(parent, R.string.menu_store);
	mBtnShop.setButtonListener(listener);
	mBtnShop.code = Linkup.MENU_SHOP;
	
	mBtnTrophy = new Button(parent, R.string.menu_trophy);
	mBtnTrophy.setButtonListener(listener);
	mBtnTrophy.code = Linkup.MENU_TROPHY;

	mTimeout = timeout;
    }
    
    private void initTimeout(Linkup parent, long elapsedTime,
	    int score, int maxHit, int maxLength, int maxScore, int errCount,
	    int magic, int trophy) {

	mPaint = new Paint();
	mPaint.setAntiAlias(true);
	mPaint.setStrokeWidth(0);

	mParent = parent;

	Resources res = parent.getResources();
	mTitleStr = res.getString(R.string.finish_timeout_title);
	mMsgStr = String.format(res.getString(R.string.lose_point_text), score);
	mTapStr = res.getString(R.string.finish_timeout_msg);
	// The remaining-count text is formatted from errCount, not from the score.
	mRemainStr = String.format(res.getString(R.string.remain_text), errCount);
    }

    private void initCompleted(Linkup parent, long elapsedTime,
    	    int score, int maxHit, int maxLength, int maxScore, int errCount,
    	    int magic, int trophy) {

    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
    	mPaint.setStrokeWidth(0);

    	mParent = parent;

    	Resources res = parent.getResources();
    	mTitleStr = res.getString(R.string.finish_title);
    	mTapStr = res.getString(R.string.finish_msg);
    	// mStrList holds label/value pairs in order, and surfaceChanged reads them two at a time,
    	// so entries must always be added in pairs.
    	mStrList.add(res.getString(R.string.time_elapsed));
    	// UTC keeps the local zone offset out of the elapsed milliseconds; 125000 ms formats as
    	// "02:05".
    	Time t = new Time(Time.TIMEZONE_UTC);
    	t.set(elapsedTime);
    	mStrList.add(t.format("%M:%S"));
    	mStrList.add(res.getString(R.string.score));
    	mStrList.add(String.valueOf(score));
    	mStrList.add(res.getString(R.string.max_hit));
    	mStrList.add(String.valueOf(maxHit));
    	mStrList.add(res.getString(R.string.max_length));
    	mStrList.add(String.valueOf(maxLength));
    	mStrList.add(res.getString(R.string.max_score));
    	mStrList.add(String.valueOf(maxScore));
    	mStrList.add(res.getString(R.string.error_count));
    	mStrList.add(String.valueOf(errCount));
    }
    
    public void doDraw(Canvas g, double delta) {
	if (mBitmap != null) {
	    mPaint.setAlpha(alpha);
	    g.drawBitmap(mBitmap, mBitmapX, mBitmapY, mPaint);
	    // The tap hint shows only once touch is enabled; it is drawn first as a faint shadow one
	    // pixel down-right, then in white at the pulsing alpha.
	    if (mTouchable) {
		mPaint.setTextSize(mTextSize);
		mPaint.setARGB(32, 32, 32, 32);
		g.drawText(mTapStr, mMsgStrX + 1, mMsgStrY + 1, mPaint);
		mPaint.setARGB(mMsgAlpha, 255, 255, 255);
		g.drawText(mTapStr, mMsgStrX , mMsgStrY, mPaint);
	    }
	    
	    mBtnShop.doDraw(g, delta);
	    mBtnTrophy.doDraw(g, delta);
	}
    }

    public void surfaceChanged(int width, int height) {
	mPaint.setTextSize(mTextSize);
	// Centres the hint horizontally and puts it 20 scaled pixels above the bottom edge.
	mMsgStrX = (width - mPaint.measureText(mTapStr)) / 2;
	mMsgStrY = (int)(height - 20 * mTheme.mScale);
	mMsgAlpha = 255;
	
	// The panel leaves a 20-pixel scaled margin on each side and starts 60 scaled pixels down, so
	// 180 scaled pixels of height go to the top offset and the button strip.
	mWidth = (int)(width - 40 * mTheme.mScale);
	mHeight = (int)(height - 180 * mTheme.mScale);
	
	mBitmapX = (width - mWidth) / 2;
	mBitmapY = 60 * mTheme.mScale;
	if (mBitmap == null)
	    mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	mCanvas.setBitmap(mBitmap);

	ColorText title = new ColorText(mTheme, mTitleStr, 0xffcc0000);
	int x = (mWidth - title.mWidth) / 2;
	int y = 0;
	
	// Clears the panel to half-transparent white before the title and text are painted onto it.
	mBitmap.eraseColor(0x80ffffff);
	mPaint.setAlpha(255);
	mCanvas.drawBitmap(title.mBitmap, x, y, mPaint);

	// Restarting the fade at 0 makes the panel fade in again after every surface change.
	alpha = 0;
	
	if (mTimeout) {
	    mPaint.setTextSize(24.0f);
	    ColorText.drawText(mCanvas, mPaint, mRemainStr, 10,
	    	    (int)(title.mHeight + 40 * mTheme.mScale), 0xffffffff, 0xffcc0000);
	    ColorText.drawText(mCanvas, mPaint, mMsgStr, 10,
	    	    (int)(title.mHeight + 80 * mTheme.mScale), 0xffffffff, 0xffcc0000);
	} else {
	    mPaint.setTextSize(mTextSize);
	    
	    int size = mStrList.size();
	    // The first row sits 45 scaled pixels below the title, and each later row is mTextSize +
	    // 10 lower.
	    y = (int)(title.mHeight + 45 * mTheme.mScale);
	    int cx = mWidth / 2;
	    String str1, str2;
	    float text_max_width;
	    
	    mPaint.setColor(0xffffffff);
	    // Labels are right-aligned to the centre, values left-aligned after it
	    for (int i = 0; i < size; i+=2) {
		str1 = mStrList.get(i);
		str2 = mStrList.get(i+1);
		
		text_max_width = mPaint.measureText(str1);
		x = (int) (cx - text_max_width - 10);
		
		mCanvas.drawText(str1, x, y, mPaint);
		ColorText.drawText(mCanvas, mPaint, str1, x, y, 0xffffffff, 0xff00cc00);
		
		x = cx + 10;
		ColorText.drawText(mCanvas, mPaint, str2, x, y, 0xff00cc00, 0xffffffff);
		
		y += (mTextSize + 10);
	    }
	}
	
	// The shop button is placed at the left and the trophy button near the panel's right edge,
	// both 50 pixels above the screen bottom.
	mBtnShop.x = 30;
	mBtnShop.y = height - mBtnShop.h - 50;
	
	mBtnTrophy.x = mWidth - mBtnTrophy.w + 10;
	mBtnTrophy.y = height - mBtnTrophy.h - 50;
	
	Resources res = mParent.getResources();
	// Nonzero magic or trophy values stamp a gift or trophy icon into the panel's lower-left or
	// lower-right area.
	if (mMagic != 0) {
	    Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.gift);
	    mCanvas.drawBitmap(bitmap, 64, mHeight - 128, mPaint);
	}
	if (mTrophy != 0) {
	    Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.trophy);
	    mCanvas.drawBitmap(bitmap, mWidth - 128, mHeight - 128, mPaint);
	}
    }
    
    public boolean doTouchEvent(MotionEvent event) {
	if (mTouchable) {
	    int action = event.getAction();
	    // The empty branches mean a button consumed the event, so the tap-to-continue logic is
	    // skipped.
	    if (mBtnShop.doTouchEvent(event)) {
	    } else if (mBtnTrophy.doTouchEvent(event)) {
	    } else if (action == MotionEvent.ACTION_DOWN) {
		mDown = true;
	    } else if (action == MotionEvent.ACTION_UP && mDown) {
		// Below level 50 the tap returns to the previous view; from level 50 on, the confirmation
		// dialog is shown instead.
		if (mParent.getConfig().getLevel() < 50) {
		    mParent.getSoundEngine().click();
		    status = GONE;
		    mDown = false;
		    mParent.hideAd();
		    mParent.prevView(ViewEngine.ANIMATION_TRANSLATE_RIGHT);
		} else {
		    showContinuedDialog();
		}
	    }
	}
	// Events are always reported as handled, even before the panel becomes touchable.
	return true;
    }
    
    public void doUpdate(long tickCount, double delta) {
	// The first update records the start tick; touch is enabled once 3000 ticks have passed since
	// then.
	if (mStarted <= 0) {
	    mStarted = tickCount;
	    mTouchable = false;
	} else {
	    if (tickCount - mStarted >= 3000)
		mTouchable = true;
	}
	
	if (alpha < 255) {
	    // The +1 keeps the fade moving even when delta is tiny; at a delta of 0.016 the step is 4
	    // + 1 = 5, reaching 255 in about 51 updates.
	    alpha += (int)(256 * delta) + 1;
	    if (alpha >= 255)
		alpha = 255;
	}
	
	// The hint alpha drops by (int)(128·delta)+1 each update and jumps back to 255 at zero, so it
	// blinks in a sawtooth.
	mMsgAlpha -= (int)(128 * delta) + 1;
	if (mMsgAlpha <= 0)
	    mMsgAlpha = 255;
    }
    
    private void showContinuedDialog() {
	Dialog dialog = null;
	dialog = new AlertDialog.Builder(mParent) 
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(R.string.congratulation_title)
	    .setMessage(R.string.congratulation_text)
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
		    mParent.getConfig().resetGameState();
		    mParent.showAd();
		    mParent.onPlayMenu(Linkup.MENU_BACK);
		}            
	    }) 
	    .setCancelable(false)
	    .create();
	dialog.show();
    }
    
    public void free() {
	if (mBitmap != null)
	    mBitmap.recycle();
    }
}
