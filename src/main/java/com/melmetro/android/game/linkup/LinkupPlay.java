/*
 * Runs one game level: it builds the board, countdown, magic box and score display, then advances
 * and draws them each frame. Touches go to the magic box first and to the board only if the box
 * does not consume them. The board reports breaks, misses, reshuffles and mines through
 * BlockContainerListener, which drives scoring, effects, trophies, item awards and the level-up
 * swap to a result scene. A timeout swaps to a result scene from doUpdate. Earned points wait in
 * mTmpScore and move into the displayed mTotalScore one per frame. startNewGame uses
 * mBlockContainer, which only the first surfaceChanged creates.
 */
package com.melmetro.android.game.linkup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Play Scene.
 * 
 */
class LinkupPlay extends ViewObject
{
	private static final String TAG = "LinkUpPlay";
	private int mWidth;
	private int mHeight;
	private ColorText mBgScoreText;
	private float mBgScoreX;
	private ColorText mScoreText;
	private int mScoreX;
	private ColorText mLevelText;
	/**
	 * Points for the current level, including the -10 miss penalties; passed to the level-up
	 * result scene.
	 */
	private int mScore;
	/**
	 * Running total shown on screen; in challenge mode it is loaded from and saved to the config.
	 */
	private int mTotalScore;
	private int mLevel;
	private int mMaxHit;
	private long mStartTime;
	private int mMaxLength;
	private int mMaxScore;
	private int mErrorCount;
	private Linkup mParent;
	private LinkupConfig mConfig;
	private Resources mRes;
	private ThemeCache mTheme;
	private BlockContainer mBlockContainer;
	private Vector<ViewObject> mViewObjs;
	private MagicStar mMagicStar;
	private MagicLightning mMagicLightning;
	private Countdown mCountdown;
	private MagicBox mMagicBox;
	private LinkupResult mResultScene;
	private int mGameStatus;
	private int mGameMode;
	private int mRemainSize;
	private Time mTime = new Time();
	private String mTimeText;
	private long mTimeChanged;
	private Vibrator vibrator;
	private SoundEngine mSound;
	private Paint mPaint;
	private int mResortModeX;
	private int mResortModeY;
	/**
	 * Kept so the listener inner classes and doUpdate can pass this scene to swapView.
	 */
	private ViewObject mThis;
	/**
	 * Points earned but not yet shown; doUpdate moves it one point per frame toward zero, so a +7
	 * break counts up over seven frames.
	 */
	private int mTmpScore;
	private Random mRandom;

	/**
	 * The block container is not built here; the first surfaceChanged creates it and starts the
	 * game.
	 */
	LinkupPlay(Linkup parent, LinkupConfig config)
	{
		mParent = parent;
		mConfig = config;
		mRes = mParent.getResources();
		mSound = mParent.getSoundEngine();

		mTheme = parent.getThemeCache();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mPaint.setTextSize(32);
		vibrator = (Vibrator)mParent.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		mViewObjs = new Vector<ViewObject>();
		mMagicStar = new MagicStar(parent);
		mMagicLightning = new MagicLightning();
		mCountdown = new Countdown(mParent);
		mMagicBox = new MagicBox(mParent);
		mMagicBox.setListener(new MagicBoxListener());
		mThis = this;
		mRandom = new Random();
	}
	
	@Override
	public void onResume()
	{
		/* Start new game */
		startNewGame();
	}

	/**
	 * Resets per-level stats and picks sort and reset modes: practice reads them from the config,
	 * otherwise they come from Level for the stored level, and the stored total score is carried
	 * over.
	 */
	public void startNewGame()
	{
		mScore = 0;
		mMaxHit = 0;
		mMaxLength = 0;
		mMaxScore = 0;
		mErrorCount = 0;
		mTotalScore = 0;
		mLevel = 0;
		mGameMode = mConfig.getGameMode();
		int sortMode;
		int resetMode;

		Level.reset();
		if (mGameMode == LinkupConfig.GAME_MODE_PRACTICE)
		{
			/* Practice */
			sortMode = mConfig.getResortMode();
			resetMode = mConfig.getResetMode();
		}
		else
		{
			/* Classic */
			mLevel = mConfig.getLevel();
			// A stored level below 1 is written back as 1, so both this game and the saved config
			// start from level 1.
			if (mLevel < 1)
			{
				mLevel = 1;
				mConfig.setLevel(1);
			}
			mTotalScore = mConfig.getScore();
			sortMode = Level.getSortMode(mLevel);
			resetMode = Level.getResetMode(mLevel);
			Level.getMaxType(mLevel);
		}
		mBlockContainer.mMap.setResetMode(resetMode);
		mBlockContainer.mMap.setSortType(sortMode);
		mBlockContainer.surfaceChanged(mWidth, mHeight);
		// Uses the map size after the container's surfaceChanged call, plus the level, which stays
		// 0 in practice mode.
		int time = Level.getTime(mBlockContainer.mMap.mWidth, mBlockContainer.mMap.mHeight, mLevel);
		mCountdown.reset(time);
		mCountdown.start();
		mMagicBox.setMagicCount();
		mMagicBox.hideToolbox();
		mMagicBox.status = SHOW;
		mBlockContainer.status = SHOW;
		// The text objects are created once and later only updated, so restarting a game reuses
		// their bitmaps.
		if (mLevelText == null)
		{
			mLevelText = new ColorText(mTheme, mRes.getString(R.string.level)
					+ mLevel);
		}
		else
		{
			mLevelText.update(mRes.getString(R.string.level) + mLevel);
		}
		if (mBgScoreText == null)
		{
			// Grey zero padding drawn faded behind the score; it starts with six zeros until
			// updateScoreText sets its length.
			mBgScoreText = new ColorText(mTheme, "000000", 0xFFbfbfbf);
		}
		if (mScoreText == null)
		{
			mScoreText = new ColorText(mTheme, String.valueOf(mTotalScore));
		}
		updateScoreText();
		// Drops messages and effects left from the previous game before adding the mode banner.
		mViewObjs.clear();
		mMagicStar.clear();
		mMagicLightning.clear();
		if (mGameMode == LinkupConfig.GAME_MODE_PRACTICE)
		{
			MagicText mt = new MagicText(mRes.getString(R.string.practice_mode));
			mt.surfaceChanged(mWidth, mHeight);
			mViewObjs.add(mt);
		}
		else
		{
			MagicText mt = new MagicText(mRes.getString(R.string.classic_mode, mLevel));
			mt.surfaceChanged(mWidth, mHeight);
			mViewObjs.add(mt);
		}
		mSound.start();
		mSound.playRandomMusic();
		// Used to report the elapsed play time to the result scene.
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Right-aligns the score 20 px from the right edge and places zero padding to its left so the
	 * two span six digits; for 42 the padding is "0000". Negative totals pad by their absolute
	 * value, so -42 also gets "0000" and the minus sign makes seven characters.
	 */
	private void updateScoreText()
	{
		mScoreText.update(String.valueOf(mTotalScore));
		mScoreX = mWidth - mScoreText.mWidth - 20;
		int score = mTotalScore;
		if (score < 0)
		{
			score = -score;
		}
		if (score < 10)
		{
			mBgScoreText.update("00000");
		}
		else if (score < 100)
		{
			mBgScoreText.update("0000");
		}
		else if (score < 1000)
		{
			mBgScoreText.update("000");
		}
		else if (score < 10000)
		{
			mBgScoreText.update("00");
		}
		else if (score < 100000)
		{
			mBgScoreText.update("0");
		}
		else
		{
			mBgScoreText.update("");
		}
		mBgScoreX = mScoreX - mBgScoreText.mWidth;
	}

	@Override
	public void doUpdate(long timeElapsed, double frameTime)
	{
		// More than 2000 ms after the last refresh, the clock text is updated and the board is
		// asked to add mines for the current level.
		if (timeElapsed - mTimeChanged > 2000)
		{
			mTime.setToNow();
			mTimeText = mTime.format("%H:%M");
			mTimeChanged = timeElapsed; 
			int trouble = Level.getTrouble(mLevel);
			mBlockContainer.addMine(trouble);
		}
		mBlockContainer.doUpdate(timeElapsed, frameTime);

		for (int i = mViewObjs.size() - 1; i >= 0; i--)
		{
			ViewObject o = mViewObjs.get(i);
			o.doUpdate(timeElapsed, frameTime);
		}
		// Drains pending points one per frame in either direction, refreshing the text each time.
		if (mTmpScore > 0)
		{
			mTotalScore++;
			mTmpScore--;
			updateScoreText();
		}
		else if (mTmpScore < 0)
		{
			mTotalScore--;
			mTmpScore++;
			updateScoreText();
		}
		mCountdown.doUpdate(timeElapsed, frameTime);
		// On timeout, 5 points per remaining block are deducted before saveGameStatus, so the
		// saved challenge score includes the penalty; 12 blocks left cost 60.
		if (mCountdown.mStatus == Countdown.STATUS_TIMEOUT)
		{
			int remainCount = mBlockContainer.getCurBlocksCount();
			mTotalScore -= remainCount * 5;
			saveGameStatus();
			int trophyId = 0;
			if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE)
			{
				// The config's timeout count rises by one per challenge timeout, and the trophy is
				// set only when it reaches exactly 20. It is set directly, with no new-trophy
				// message, and its id goes to the result scene.
				int count = mConfig.getTimeout() + 1;
				mConfig.setTimeout(count);
				if (count == 20)
				{
					mConfig.setTrophy(LinkupConfig.TROPHY_SUPER_LOSER, true);
					trophyId = LinkupConfig.TROPHY_SUPER_LOSER;
				}
			}
			mParent.showAd();
			LinkupResult result = new LinkupResult(mParent, true,
					System.currentTimeMillis() - mStartTime, remainCount * 5,
					mMaxHit, mMaxLength, mMaxScore, remainCount, 0, trophyId);
			result.surfaceChanged(mWidth, mHeight);
			mParent.swapView(mThis, result, ViewEngine.ANIMATION_TRANSLATE_LEFT);
			mSound.timeout();
			mSound.menuBackgroundMusic();
		}
	}

	@Override
	public void doDraw(Canvas canvas, double frameTime)
	{
		// No clock is drawn until the first doUpdate has set the text.
		if (mTimeText != null)
		{
			mPaint.setColor(0xC0FFFFFF);
			mPaint.setTextSize(14 * mTheme.mScale);
			mPaint.setFakeBoldText(true);
			canvas.drawText(mTimeText, 2, mHeight - 2, mPaint);
		}
		// The theme receives mSortMode - 1, so sort mode 1 maps to index 0.
		mTheme.drawResortMode(canvas, mBlockContainer.mMap.mSortMode - 1, mResortModeX, mResortModeY, mPaint);
		mCountdown.doDraw(canvas, frameTime);
		if (mBlockContainer != null
				&& mBlockContainer.status == SHOW)
		{
			mBlockContainer.doDraw(canvas, frameTime);
		}
		// The paint is shared, so alpha is restored to full after the faded padding, before the
		// score and level are drawn.
		mPaint.setAlpha(0x40);
		canvas.drawBitmap(mBgScoreText.mBitmap, mBgScoreX, 0, mPaint);
		mPaint.setAlpha(0xFF);
		canvas.drawBitmap(mScoreText.mBitmap, mScoreX, 0, mPaint);
		canvas.drawBitmap(mLevelText.mBitmap, 60, 0, mPaint);
		if (mMagicBox.status == SHOW)
		{
			mMagicBox.doDraw(canvas, frameTime);
		}
		mMagicStar.doDraw(canvas, frameTime);
		mMagicLightning.doDraw(canvas, frameTime);

		/* draw messages */
		for (int i = mViewObjs.size() - 1; i >= 0; i--)
		{
			ViewObject o = mViewObjs.get(i);
			o.doDraw(canvas, frameTime);
			// Entries are removed after drawing, inside a backward loop, so a removal only shifts
			// indices already visited.
			if (o.status == GONE)
			{
				mViewObjs.remove(i);
			}
		}
	}

	/**
	 * The first call creates the container, loads the default block theme, attaches the listener
	 * and starts a game; later calls only relayout.
	 */
	@Override
	public void surfaceChanged(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		if (mBlockContainer != null)
		{
			mBlockContainer.surfaceChanged(width, height);
		}
		else
		{
			mTheme.loadDefaultBlockTheme();
			mBlockContainer = new BlockContainer(mParent, mTheme);
			BlockContainerListener breakBlockListener = new BlockContainerListener();
			mBlockContainer.setBlockContainerListener(breakBlockListener);
			/* Start new game */
			startNewGame();
		}
		mCountdown.surfaceChanged(width, height);
		mMagicBox.surfaceChanged(width, height);
		// The resort-mode icon is placed 16 px in from the bottom-right corner.
		mResortModeX = width - 16;
		mResortModeY = height - 16;
	}

	@Override
	public boolean doKeyDown(int key, KeyEvent msg)
	{
		// Back and D-pad center are consumed; any other key returns false.
		boolean b = true;

		Log.d(TAG, "doKeyDown");
		if (key == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
		}
		else if (key == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			mMagicBox.setShowToolbox();
		}
		else
		{
			b = false;
		}
		return b;
	}

	@Override
	public boolean doTouchEvent(MotionEvent event)
	{
		// Only a shown magic box gets first chance at the event; the board sees it when the box
		// did not consume it.
		boolean b = false;
		if (mMagicBox.status == SHOW)
		{
			if (mMagicBox.doTouchEvent(event))
			{
				b = true;
			}
		}
		if (!b)
		{
			if (mBlockContainer != null
					&& mBlockContainer.status == SHOW)
			{
				b = mBlockContainer.doTouchEvent(event);
			}
		}
		return b;
	}

	/**
	 * Only challenge mode persists level and score. At level-up mLevel has already been
	 * incremented, so the next level is saved.
	 */
	private void saveGameStatus()
	{
		// Points still counting up belong to this game, not to the next one.
		mTotalScore += mTmpScore;
		mTmpScore = 0;
		if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE)
		{
			mConfig.setLevel(mLevel);
			mConfig.setScore(mTotalScore);
		}
	}

	private void showExitDialog()
	{
		// The countdown stays stopped while the dialog is open. The dialog is not cancelable, so
		// it closes only through "No", which restarts the countdown, or "Yes", which saves and
		// returns to the menu.
		mCountdown.stop();
		Dialog dialog = new AlertDialog.Builder(mParent).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name)
				.setMessage(R.string.exit_to_menu).setPositiveButton(
						android.R.string.yes,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								saveGameStatus();
								mParent.showAd();
								mParent.onPlayMenu(Linkup.MENU_BACK);
								mSound.click();
								mSound.menuBackgroundMusic();
							}
						}).setNeutralButton(
						android.R.string.no,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								mCountdown.start();
								mSound.click();
							}
						}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * An already-held trophy does nothing; only the first award shows the new-trophy message.
	 */
	private void setTrophy(int id)
	{
		boolean b = mConfig.getTrophy(id);
		if (!b)
		{
			mConfig.setTrophy(id, true);
			/* Add hint message */
			MagicText mt = new MagicText(mRes.getString(R.string.new_trophy));
			mt.surfaceChanged(mWidth, mHeight);
			mViewObjs.add(mt);
		}
	}

	private class BlockContainerListener implements BlockContainer.BlockContainerListener
	{
		@Override
		public void onSelectBlock()
		{
			mSound.select();
		}

		@Override
		public void onBreakBlock(Vector<Point> path, int remainSize, int length, int hit)
		{
			if (path != null)
			{
				mSound.explode();
				if (mConfig.enableVibrate)
				{
					vibrator.vibrate(50);
				}
				Point p1, p2 = null;
				boolean bigHit = (hit >= 5);
				Point p = path.get(0);
				mMagicStar.addStars(bigHit, p.x, p.y, 100, 50);
				p = path.lastElement();
				mMagicStar.addStars(bigHit, p.x, p.y, 100, 50);
				// Walking from last to first leaves p2 on the path's first point, where the
				// "+score" text appears; a three-point path yields two lightning segments.
				for (int i = path.size() - 1; i >= 0; i--)
				{
					p1 = path.get(i);
					if (p2 != null)
					{
						mMagicLightning.addLightnings(p2.x, p2.y, p1.x, p1.y,
								10, 5);
					}
					p2 = p1;
				}
				// For example, length 4 and hit 3 give +7.
				int score = length + hit;
				mViewObjs.add(new AniText("+" + String.valueOf(score), p2.x,
						p2.y));
				if (hit > 0)
				{
					Resources res = mParent.getResources();
					String str = res.getString(R.string.hit);
					mViewObjs.add(new AniText(String.valueOf(hit) + str, 
							mWidth / 2, mHeight / 2, 0xFFFFFFFF));
					if (mMaxHit < hit)
					{
						mMaxHit = hit;
					}
					// In challenge mode a hit of exactly 20 gives a trophy, while hits of 4, 6, 8
					// and 10 pick an item that may be awarded.
					if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE)
					{
						int magicId = 0;
						if (hit == 20)
						{
							setTrophy(LinkupConfig.TROPHY_SUPERSONIC_FINGER);
						}
						else if (hit == 4)
						{
							magicId = MagicBox.MAGIC_SHUFFLE;
						}
						else if (hit == 6)
						{
							magicId = MagicBox.MAGIC_INC_TIMES;
						}
						else if (hit == 8)
						{
							magicId = MagicBox.MAGIC_BREAK_TWINS;
						}
						else if (hit == 10)
						{
							magicId = MagicBox.MAGIC_HINT;
						}

						// nextInt(100) gives 0 to 99 and only 1 matches, so this is a 1 in 100
						// chance for a count that names an item. Each item count is capped at 9.
						if (magicId != 0 && mRandom.nextInt(100) == 1)
						{
							int count = mConfig.getMagic(magicId);
							if (count < 9)
							{
								count++;
								mConfig.setMagic(magicId, count);
								MagicText mt = new MagicText(
										mRes.getString(R.string.new_item));
								mt.surfaceChanged(mWidth, mHeight);
								mViewObjs.add(mt);
							}
						}
					}
				}
				// The score goes to mTmpScore for the animated total and to mScore for the level
				// result.
				mTmpScore += score;
				mScore += score;
				// Max length is tracked only in challenge mode, so practice results report 0.
				if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE && mMaxLength < length)
				{
					mMaxLength = length;
					if (length >= 20)
					{
						setTrophy(LinkupConfig.TROPHY_GOLD_FINGER);
					}
				}
				if (mMaxScore < score)
				{
					mMaxScore = score;
				}
				mCountdown.incCount(1);
				mRemainSize = remainSize;
				// Board cleared. Trophy and item awards are computed for the level just finished,
				// before mLevel is incremented, and the ace trophy needs a countdown count of at
				// least 60.
				if (mRemainSize == 0)
				{
					/* Level up */
					int trophyId = 0;
					int magicId = 0;
					if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE)
					{
						trophyId = Level.getTrophy(mConfig, mLevel);
						if (mCountdown.getCount() >= 60.0)
						{
							setTrophy(LinkupConfig.TROPHY_ACE_ACHIEVER);
						}
						magicId = Level.getMagicAward(mConfig, mLevel);
					}
					mLevel++;
					saveGameStatus();
					mCountdown.stop();
					mParent.showAd();
					// Any earlier result scene is freed before a new one replaces it.
					if (mResultScene != null)
					{
						mResultScene.free();
					}
					mResultScene = new LinkupResult(mParent, false,
							System.currentTimeMillis() - mStartTime, mScore,
							mMaxHit, mMaxLength, mMaxScore, mErrorCount,
							magicId, trophyId);
					mResultScene.surfaceChanged(mWidth, mHeight);
					mParent.swapView(mThis, mResultScene, ViewEngine.ANIMATION_TRANSLATE_LEFT);
					mSound.done();
					mSound.menuBackgroundMusic();
				}
			}
			else
			{
				// A miss shows "-10" at a fixed position and deducts it from both the level score
				// and the pending display total.
				mViewObjs.add(new AniText("-10", 240, 30));
				mScore -= 10;
				mTmpScore -= 10;
				mErrorCount++;
				mSound.deadlink();
				mBlockContainer.mMap.dump();
			}
		}

		@Override
		public void onResetBlock()
		{
			Resources res = mParent.getResources();
			String str = res.getString(R.string.reset_blocks);
			mViewObjs.add(new AniText(str, mWidth / 2, mHeight / 2));
		}

		@Override
		public void onBreakMine(int type, ArrayList<BlockContainer.Block> mines)
		{
			// Only bomb mines produce an effect, big stars at each mine; a null list is ignored.
			switch (type)
			{
			case LinkupConfig.MINE_TYPE_BOMB:
				/* Add mine explode */
				if (mines != null)
				{
					int size = mines.size();
					for (int i = 0; i < size; i++)
					{
						BlockContainer.Block b = mines.get(i);
						mMagicStar.addStars(true, b.x, b.y, 100, 50);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private class MagicBoxListener implements MagicBox.MagicBoxListener
	{
		@Override
		public void onChoiceMagic(int magicId)
		{
			String hint = null;
			Vector<Point> path;
			mSound.hint();
			Resources res = mParent.getResources();
			switch (magicId)
			{
			case MagicBox.MAGIC_HINT:
				// The hint and break-twins items mark the ends of the returned path with stars
				// only when the board returns a path; the message shows either way.
				path = mBlockContainer.getHint();
				if (path != null)
				{
					Point p = path.get(0);
					mMagicStar.addStars(p.x, p.y, 100, 50);

					p = path.lastElement();
					mMagicStar.addStars(p.x, p.y, 100, 50);
				}
				hint = res.getString(R.string.magic_hint);
				break;
			case MagicBox.MAGIC_SHUFFLE:
				mBlockContainer.resetAll();
				hint = res.getString(R.string.reset_blocks);
				break;
			case MagicBox.MAGIC_BREAK_TWINS:
				path = mBlockContainer.removeTwins();
				if (path != null)
				{
					Point p = path.get(0);
					mMagicStar.addStars(p.x, p.y, 100, 50);

					p = path.lastElement();
					mMagicStar.addStars(p.x, p.y, 100, 50);
				}
				hint = res.getString(R.string.magic_break_twins);
				break;
			case MagicBox.MAGIC_INC_TIMES:
				// The time item adds 30 through the same incCount call that each successful break
				// makes with 1.
				mCountdown.incCount(30);
				hint = res.getString(R.string.magic_inc_time);
				break;
			default:
				break;
			}
			if (hint != null)
			{
				if (mGameMode == LinkupConfig.GAME_MODE_CHALLENGE)
				{
					int count = mConfig.getUseitem() + 1;
					mConfig.setUseitem(count);
				}
				MagicText mt = new MagicText(hint);
				mt.surfaceChanged(mWidth, mHeight);
				mViewObjs.add(mt);
			}
		}
	}
}
