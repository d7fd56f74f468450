/*
 * Drives the started game through Robolectric and checks the board after each step, reading
 * private fields by reflection wherever a player would only see the result. A board comes from
 * startToMenu, then play, which taps the first menu button and waits for LinkupPlay; taps on
 * blocks go through the activity's touch dispatch. Code that changes or samples game state while
 * the game's threads run holds the screen holder's monitor. LinkupConfig instances made here are
 * used both to preset values before a game starts and to read back what the game saved.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.KeyEvent;

import java.util.Random;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Playing a board: links, failed links, practice mode, leaving a game, items and mines. */
public class GameTest extends LinkupTestBase {
	/**
	 * Each call builds a fresh config on the application context; the tests rely on it seeing the
	 * same stored values as linkup.getConfig().
	 */
	private LinkupConfig config() {
		return new LinkupConfig(RuntimeEnvironment.getApplication());
	}

	/** Two blocks of one kind that no path of two turns joins, or null. */
	private Point[] unlinkable(BlockMap map) {
		// Exhaustive search over ordered cell pairs in row-major order, returning the first pair
		// of equal non-empty ids that findPath cannot join; on a 10x17 board that is up to 170 x
		// 170 checks.
		for (int y1 = 1; y1 <= map.mHeight; y1++)
			for (int x1 = 1; x1 <= map.mWidth; x1++)
				for (int y2 = 1; y2 <= map.mHeight; y2++)
					for (int x2 = 1; x2 <= map.mWidth; x2++)
						if ((x1 != x2 || y1 != y2) && map.mArray[x1][y1].id != 0
								&& map.mArray[x1][y1].id == map.mArray[x2][y2].id
								&& map.findPath(x1, y1, x2, y2) == null)
							return new Point[] {new Point(x1, y1), new Point(x2, y2)};
		// Null means every same-kind pair links, and the failed-link check below is then skipped.
		return null;
	}

	@Test
	public void classicBoardLinksTwinsAndChargesFailedLinks() {
		LinkupPlay play = play(startToMenu(480, 800));
		BlockContainer board = board(play);
		// 480x800 with 40 px blocks gives 10 columns and 17 rows
		assertEquals(10, board.mMap.mWidth);
		assertEquals(17, board.mMap.mHeight);
		// 10 x 17 = 170, so a new board has no empty cell.
		assertEquals(170, board.getCurBlocksCount());
		assertEquals(1, linkup.getConfig().getLevel());
		Countdown countdown = (Countdown) field(play, "mCountdown");
		assertEquals(Countdown.STATUS_RUN, countdown.mStatus);
		// Delta 0 asks for the exact level-1 time for this board size.
		assertEquals(Level.getTime(10, 17, 1), countdown.mCount, 0);
		// assertPixel polls for up to 5 s, since the frame is drawn by the game's own thread.
		assertPixel(0xFF00E676, 240, 45);

		// The first and last points of a found path are the two blocks it joins.
		Vector<Point> path = board.mMap.findOnePath();
		tap(block(board, path.firstElement()));
		tap(block(board, path.lastElement()));
		// One link removes two blocks: 170 - 2 = 168.
		assertEquals(168, board.getCurBlocksCount());
		assertTrue((Integer) field(play, "mScore") > 0);

		// a second link at once is a combo of 1, which matches no item: the lucky roll gives none
		((Random) field(play, "mRandom")).setSeed(76);
		path = board.mMap.findOnePath();
		tap(block(board, path.firstElement()));
		tap(block(board, path.lastElement()));
		assertEquals(1, field(play, "mMaxHit"));
		assertEquals(0, linkup.getConfig().getMagic(0));

		// A failed link removes nothing, so the count stays at 166 after two links, while the
		// score drops by 10 and one error is counted.
		Point[] bad = unlinkable(board.mMap);
		if (bad != null) {
			int score = (Integer) field(play, "mScore");
			tap(block(board, bad[0]));
			tap(block(board, bad[1]));
			assertEquals(166, board.getCurBlocksCount());
			assertEquals(score - 10, field(play, "mScore"));
			assertEquals(1, field(play, "mErrorCount"));
		}

		// the countdown keeps pace with the clock
		double left;
		long begin;
		// The count and the clock are sampled together under the holder's monitor so both readings
		// refer to one moment.
		synchronized (screen) {
			left = countdown.mCurCount;
			begin = System.nanoTime();
		}
		idle(2000);
		synchronized (screen) {
			// After about 2 s idle, the countdown must have fallen by the elapsed wall time within
			// 0.3 s.
			assertEquals((System.nanoTime() - begin) / 1e9, left - countdown.mCurCount, 0.3);
		}
	}

	@Test
	public void practiceUsesConfigModesAndSavesNothing() {
		LinkupConfig config = config();
		// a random resort mode draws one of the defined types, 3 to 10
		config.setResortMode(LinkupConfig.RESORT_TYPE_RANDOM);
		java.util.Set<Integer> drawn = new java.util.TreeSet<Integer>();
		// 400 draws into a sorted set; the string matches only if every type from 3 to 10 came up
		// and nothing else did.
		for (int i = 0; i < 400; i++) drawn.add(config.getResortMode());
		assertEquals("[3, 4, 5, 6, 7, 8, 9, 10]", drawn.toString());
		config.setLevel(4);
		config.setScore(70);
		config.setGameMode(LinkupConfig.GAME_MODE_PRACTICE);
		config.setResortMode(LinkupConfig.RESORT_TYPE_LEFT);
		config.setResetMode(LinkupConfig.RESET_MODE_NORMAL);
		LinkupMenu menu = startToMenu(480, 800);
		// Practice mode offers Play even though level 4 is saved.
		assertEquals(field(menu, "mBtnPlay"), firstButton(menu));
		LinkupPlay play = play(menu);
		BlockContainer board = board(play);
		// In practice the board takes the sort and reset modes set in the config, not the level's.
		assertEquals(LinkupConfig.RESORT_TYPE_LEFT, board.mMap.mSortMode);
		assertEquals(LinkupConfig.RESET_MODE_NORMAL, board.mMap.mResetMode);
		MagicText text = (MagicText) ((Vector<?>) field(play, "mViewObjs")).get(0);
		assertEquals(linkup.getString(R.string.practice_mode), field(text, "mStr"));

		Vector<Point> path = board.mMap.findOnePath();
		tap(block(board, path.firstElement()));
		tap(block(board, path.lastElement()));
		key(KeyEvent.KEYCODE_BACK);
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(LinkupMenu.class);
		// Leaving a practice game keeps the saved level 4 and score 70.
		assertEquals(4, config.getLevel());
		assertEquals(70, config.getScore());
	}

	@Test
	public void backInGameAsksToExit() {
		LinkupPlay play = play(startToMenu(480, 800));
		Countdown countdown = (Countdown) field(play, "mCountdown");
		key(KeyEvent.KEYCODE_BACK);
		// Back stops the countdown while the dialog is up; the neutral answer restarts it.
		assertEquals(Countdown.STATUS_STOP, countdown.mStatus);
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Countdown.STATUS_RUN, countdown.mStatus);

		key(KeyEvent.KEYCODE_BACK);
		answer(AlertDialog.BUTTON_POSITIVE);
		LinkupMenu menu = waitFor(LinkupMenu.class);
		assertEquals(1, linkup.getConfig().getLevel());
		// After quitting a challenge game at level 1 the menu offers Continue first.
		assertEquals(field(menu, "mBtnContinue"), firstButton(menu));
	}

	@Test
	public void magicItemsAreSpent() {
		LinkupConfig config = config();
		config.setMagic(MagicBox.MAGIC_HINT, 2);
		config.setMagic(MagicBox.MAGIC_BREAK_TWINS, 1);
		LinkupPlay play = play(startToMenu(480, 800));
		MagicBox box = (MagicBox) field(play, "mMagicBox");
		// The box's counts are indexed by item code minus one.
		int[] counts = (int[]) field(box, "mMagicCount");

		// The centre key opens the toolbox, and using an item closes it again.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(true, field(box, "mShowToolbox"));
		tap((Button) field(box, "mHintsBtn"));
		assertEquals(false, field(box, "mShowToolbox"));
		assertEquals(1, config.getMagic(MagicBox.MAGIC_HINT));
		// Spending the hint lowers its stored count from 2 to 1 and records one item use.
		assertEquals(1, config.getUseitem());

		tap((Button) field(box, "mMagicBoxBtn"));
		assertEquals(1, counts[MagicBox.MAGIC_HINT - 1]);
		tap((Button) field(box, "mTwinsBtn"));
		// Breaking twins removes one pair: 170 - 2 = 168, and the single held item is spent.
		assertEquals(168, board(play).getCurBlocksCount());
		assertEquals(0, config.getMagic(MagicBox.MAGIC_BREAK_TWINS));

		// with none left, the item does nothing
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		tap((Button) field(box, "mTwinsBtn"));
		assertEquals(168, board(play).getCurBlocksCount());
	}

	@Test
	public void bombMineClearsNeighbouringPairs() {
		LinkupPlay play = play(startToMenu(480, 800));
		BlockContainer board = board(play);
		BlockMap map = board.mMap;
		Vector<Point> path = map.findOnePath();
		BlockContainer.Block mined = block(board, path.firstElement());
		synchronized (screen) {
			mined.mine = new MagicMine(linkup, LinkupConfig.MINE_TYPE_BOMB, mined, mined.x, mined.y, 10000);
		}
		// the pairs the bomb will clear among the mined block's neighbours, once its twin is gone
		Point p = path.firstElement();
		Point twin = path.lastElement();
		// One counter per block id, indexed by id, so ids from 0 to 12 fit.
		int[] ids = new int[13];
		// Scans the 3x3 square round the mined cell, leaving out the cell itself and its twin,
		// which the link removes.
		for (int y = p.y - 1; y <= p.y + 1; y++)
			for (int x = p.x - 1; x <= p.x + 1; x++)
				if (!(x == p.x && y == p.y) && !(x == twin.x && y == twin.y)) ids[map.mArray[x][y].id]++;
		int cleared = 0;
		// Only whole pairs count: three blocks of one id give 3 / 2 * 2 = 2 cleared.
		for (int i = 1; i < ids.length; i++) cleared += ids[i] / 2 * 2;

		tap(mined);
		tap(block(board, twin));
		assertNull(mined.mine);
		assertEquals(168 - cleared, board.getCurBlocksCount());
		// A hint is still found, so the board still has a link after the blast.
		assertNotNull(board.getHint());
	}

	@Test
	public void riseMineAddsAPairThatCanBeTapped() {
		LinkupPlay play = play(startToMenu(480, 800));
		BlockContainer board = board(play);
		Vector<Point> path;
		BlockContainer.Block mined;
		synchronized (screen) {
			// break twins until about half the board is free, so the new pair finds room
			for (int i = 0; i < 40; i++) board.removeTwins();
			path = board.mMap.findOnePath();
			mined = block(board, path.firstElement());
			mined.mine = new MagicMine(linkup, LinkupConfig.MINE_TYPE_RISE, mined, mined.x, mined.y, 10000);
		}
		int count = board.getCurBlocksCount();
		tap(mined);
		tap(block(board, path.lastElement()));
		assertNull(mined.mine);
		// The count is unchanged because the link removes two blocks and the mine adds two.
		assertEquals(count, board.getCurBlocksCount());
	}
}
