/*
 * Runs the store where the player spends saved score on four magic items. The constructor builds
 * one item button per item, all sharing one purchase listener, plus a close button, and loads
 * counts and score from the config. The listener checks the price and a cap of nine per item, then
 * deducts the price, saves score and count to the config and queues a floating "-price" text.
 * Short-lived texts live in mViewObjs: doUpdate advances them and doDraw draws them, removing each
 * one once it reports GONE.
 */
package com.melmetro.android.game.linkup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Vector;

class LinkupStore extends ViewObject {

    private int mScoreX, mBgScoreX, mWidth, mHeight;
    private int mBitmapX;
    private float mBitmapY;
    
    private Linkup mParent;
    private LinkupConfig mConfig;
    private ColorText mBgScoreText, mScoreText;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mPaint;
    private ThemeCache mTheme;
    private ArrayList<Button> mButtons;
    private Button mCloseBtn;
    /**
     * Indexed by item code minus one, so the four codes must map onto indexes 0 to 3.
     */
    private int[] mMagicCount;
    private int mTotalScore;
    private Vector<ViewObject> mViewObjs;
    
    LinkupStore(Linkup parent) {
	mParent = parent;
	mConfig = parent.getConfig();
	
	Button.ButtonListener listener = new Button.ButtonListener() {
	    public void onClick(Button btn) {
		int price = Level.getPrice(btn.code);
		Resources res = mParent.getResources();
		// A price above the current score only queues a "not enough points" message, and nothing
		// is bought.
		if (mTotalScore < price) {
		    MagicText text = new MagicText(
			    res.getString(R.string.enough_points), 22);
		    text.surfaceChanged(mWidth, mHeight);
		    mViewObjs.add(text);
		} else {
		    int count = mMagicCount[btn.code - 1];
		    // Each item is capped at 9; buying past the cap queues a limit message instead.
		    if (count >= 9) {
			MagicText text = new MagicText(
				res.getString(R.string.max_limit), 22);
			text.surfaceChanged(mWidth, mHeight);
			mViewObjs.add(text);
		    } else {
			count++;
			mMagicCount[btn.code - 1] = count;
			mTotalScore -= price;
			// Score and count are written to the config at once, so the purchase holds even if the
			// store is left right away.
			mConfig.setScore(mTotalScore);
			mConfig.setMagic(btn.code, count);
			mViewObjs.add(new AniText("-" + String.valueOf(price), btn.x, btn.y));
			updateScoreText();
		    }
		}
	    }
	    public void onFocusChanged(Button btn, boolean f) {
	    }
	};
	
	mButtons = new ArrayList<Button>();
	Button btn = new Button(parent, -1, -1, R.drawable.btn_magic_hints);
	btn.setButtonListener(listener);
	btn.code = MagicBox.MAGIC_HINT;
	mButtons.add(btn);

	btn = new Button(parent, -1, -1, R.drawable.btn_magic_shuffles);
	btn.setButtonListener(listener);
	btn.code = MagicBox.MAGIC_SHUFFLE;
	mButtons.add(btn);
	
	btn = new Button(parent, -1, -1, R.drawable.btn_magic_twins);
	btn.setButtonListener(listener);
	btn.code = MagicBox.MAGIC_BREAK_TWINS;
	mButtons.add(btn);
	
	btn = new Button(parent, -1, -1, R.drawable.btn_magic_times);
	btn.setButtonListener(listener);
	btn.code = MagicBox.MAGIC_INC_TIMES;
	mButtons.add(btn);

	listener = new Button.ButtonListener() {
	    public void onClick(Button btn) {
		mParent.prevView(ViewEngine.ANIMATION_TRANSLATE_DOWN);
	    }
	    public void onFocusChanged(Button btn, boolean act) {
	    }
	};
	mCloseBtn = new Button(parent, R.string.menu_close);
	mCloseBtn.setButtonListener(listener);
	
	mPaint = new Paint();
	mCanvas = new Canvas();
	mTheme = mParent.getThemeCache();
	
	mMagicCount = new int[4];
	// Must come after the buttons are added, because it reads each button's code.
	setMagicCount();
	
	LinkupConfig config = parent.getConfig();
	mTotalScore = config.getScore();
	
	if (mBgScoreText == null)
	    mBgScoreText = new ColorText(mTheme, "000000", 0xffbfbfbf);
	if (mScoreText == null)
	    mScoreText = new ColorText(mTheme, String.valueOf(mTotalScore));
	mViewObjs = new Vector<ViewObject>();
    }
    
    public void doDraw(Canvas g, double delta) {
	ViewObject obj;
	Button btn;
	int size, i;
	
	g.drawBitmap(mBitmap, mBitmapX, mBitmapY, mPaint);
	
	size = mButtons.size();
	for (i = 0; i < size; i++) {
	    btn = mButtons.get(i);
	    mPaint.setAlpha(255);
	    btn.doDraw(g, delta);
	    // Each item's owned count is drawn at the button's top-right corner.
	    mTheme.drawMagicNumerics(g, mMagicCount[btn.code - 1], btn.x + btn.w, btn.y, mPaint);
	}
	mCloseBtn.doDraw(g, delta);
	
	// The faint padding zeros are drawn at alpha 64, just left of the full-alpha score.
	mPaint.setAlpha(64);
	g.drawBitmap(mBgScoreText.mBitmap, mBgScoreX, 0, mPaint);
	mPaint.setAlpha(255);
	g.drawBitmap(mScoreText.mBitmap, mScoreX, 0, mPaint);
	
	// Iterating backwards lets finished objects (GONE) be removed without skipping the next
	// one.
	for (i = mViewObjs.size() - 1; i >= 0; i--) {
	    obj = mViewObjs.get(i);
	    obj.doDraw(g, delta);
	    if (obj.status == GONE)
		mViewObjs.remove(i);
	}
    }

    public void surfaceChanged(int width, int height) {
	mCloseBtn.x = (width - mCloseBtn.w) /2;
	mCloseBtn.y = height - mCloseBtn.h - 20;
	
	mWidth = (int)(width - 40 * mTheme.mScale);
	mHeight = (int)(height - 180 * mTheme.mScale);
	
	mBitmapX = (width - mWidth) / 2;
	mBitmapY = 60 * mTheme.mScale;
	// The panel bitmap is rebuilt only when the size changes; otherwise the old one is reused and
	// cleared.
	if (mBitmap == null || mBitmap.getWidth() != mWidth || mBitmap.getHeight() != mHeight)
	    mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	mCanvas.setBitmap(mBitmap);
	mBitmap.eraseColor(0x80ffffff);
	
	int btnW = mButtons.get(0).w;
	int btnH = mButtons.get(0).h;
	// Splits the spare width into three equal gaps; with width 480 and a button width of 120, the
	// columns start at 80 and 280, leaving 80 on the right.
	int btnStartX = (width - btnW * 2) / 3;
	int btnXSpace = btnStartX;
	int btnStartY = 120;
	int size, i, btnX = btnStartX, btnY = btnStartY, price;
	Button btn;
	
	size = mButtons.size();
	mPaint.setTextSize(16.0f);
	// Lay the buttons out in two columns
	for (i = 0; i < size; i++) {
	    btn = mButtons.get(i);
	    btn.x = btnX;
	    btn.y = btnY;
	    
	    price = Level.getPrice(btn.code);
	    ColorText.drawText(mCanvas, mPaint, String.valueOf(price), (int)btn.x, (int)btn.y,
		    0xffffffff, 0xff00cc00);
	    
	    // After each odd index the next button wraps to the first column, one button height plus
	    // 60 lower.
	    if ((i % 2) != 0) {
		btnX = btnStartX;
		btnY += btnH + 60;
	    } else {
		btnX += btnXSpace + btnW;
	    }
	}
	
	// Done last, because updateScoreText needs the width worked out above.
	updateScoreText();
    }
    
    public boolean doTouchEvent(MotionEvent event) {
	// The close button gets the event first; otherwise item buttons are tried in order until one
	// consumes it.
	if (!mCloseBtn.doTouchEvent(event)) {
	    int size = mButtons.size();
	    for (int i = 0; i < size; i++) {
		Button btn = mButtons.get(i);
		if (btn.doTouchEvent(event))
		    break;
	    }
	}
	return true;
    }
    
    public void doUpdate(long tickCount, double delta) {
	ViewObject obj;
	int i;
	
	// Only updates here; finished objects are removed in doDraw.
	for (i = mViewObjs.size() - 1; i >= 0; i--) {
	    obj = mViewObjs.get(i);
	    obj.doUpdate(tickCount, delta);
	}
    }

    public void setMagicCount() {
	Button btn;
	int size = mButtons.size();
	for (int i = 0; i < size; i++) {
	    btn = mButtons.get(i);
	    mMagicCount[btn.code - 1] = mConfig.getMagic(btn.code);
	}
    }

    private void updateScoreText() {
	int i;
	mScoreText.update(String.valueOf(mTotalScore));
	// The score's right edge sits 20 pixels left of the panel-width mark.
	mScoreX = mWidth - mScoreText.mWidth - 20;

	// Faint leading zeros drawn in front of the score
	i = (mTotalScore < 0) ? -mTotalScore : mTotalScore;
	if (i < 10) {
	    mBgScoreText.update("00000");
	} else if (i < 100) {
	    mBgScoreText.update("0000");
	} else if (i < 1000) {
	    mBgScoreText.update("000");
	} else if (i < 10000) {
	    mBgScoreText.update("00");
	} else if (i < 100000) {
	    mBgScoreText.update("0");
	} else {
	    mBgScoreText.update("");
	}
	mBgScoreX = mScoreX - mBgScoreText.mWidth;
    }
    
    public void free() {
	if (mBitmap != null)
	    mBitmap.recycle();
    }
}
