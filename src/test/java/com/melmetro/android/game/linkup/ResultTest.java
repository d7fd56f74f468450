/*
 * Ends a level either by clearing a tiny board or by running the countdown down, then checks what
 * LinkupResult saves and shows, and the screens reached from it. The store and trophy screens are
 * entered through the result's buttons and left through their close buttons, which return to the
 * same result object. Taps on the result are sent only after 3.5 s, since earlier taps are
 * ignored.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;

import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The result screen after a level, and the store and trophies on it. */
public class ResultTest extends LinkupTestBase {
	private final LinkupConfig config = new LinkupConfig(RuntimeEnvironment.getApplication());

	/** On a 120x200 surface the board is one column of two twins, cleared by one link. */
	private LinkupResult clearSmallBoard() {
		LinkupPlay play = play(startToMenu(120, 200));
		BlockContainer board = board(play);
		assertEquals(2, board.getCurBlocksCount());
		// The two blocks sit at (1,1) and (1,2); linking them clears the board.
		tap(block(board, new Point(1, 1)));
		tap(block(board, new Point(1, 2)));
		return waitFor(LinkupResult.class);
	}

	/** Lets the countdown of a 480x800 game run out. */
	private LinkupResult timeoutResult() {
		LinkupPlay play = play(startToMenu(480, 800));
		Countdown countdown = (Countdown) field(play, "mCountdown");
		synchronized (screen) {
			// Setting the remaining time to 0.1 under the monitor makes the countdown run out
			// almost at once.
			countdown.mCurCount = 0.1;
		}
		return waitFor(LinkupResult.class);
	}

	/**
	 * The newest view object holds the latest message.
	 */
	private String lastMessage(Object scene) {
		Vector<?> objs = (Vector<?>) field(scene, "mViewObjs");
		return (String) field(objs.lastElement(), "mStr");
	}

	@Test
	public void levelClearSavesAwardsAndTapStartsNextLevel() {
		config.setLevel(10);
		config.setScore(100);
		config.setMagic(MagicBox.MAGIC_INC_TIMES, 5);
		// the time shown is a duration, the same in a zone half an hour off UTC
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		LinkupResult result;
		try {
			result = clearSmallBoard();
		} finally {
			// Restoring the default zone keeps other tests in the zone they started with.
			TimeZone.setDefault(zone);
		}
		assertFalse((Boolean) field(result, "mTimeout"));
		assertEquals(11, config.getLevel());
		// Clearing level 10 saves level 11 and gives one INC_TIMES item, 5 becomes 6.
		assertEquals(6, config.getMagic(MagicBox.MAGIC_INC_TIMES));
		assertEquals(MagicBox.MAGIC_INC_TIMES, field(result, "mMagic"));
		// Row 1 holds the time, row 2 the score label and row 3 its value.
		Vector<?> rows = (Vector<?>) field(result, "mStrList");
		String time = (String) rows.get(1);
		assertTrue(time, time.startsWith("00:"));
		assertEquals(linkup.getString(R.string.score), rows.get(2));
		assertEquals("1", rows.get(3));
		// The banner shows on the result screen and is hidden again once the next level plays.
		assertEquals(View.VISIBLE, banner.getVisibility());

		// taps count only after 3 s
		tap(60, 50);
		// A tap within the first 3 s leaves the result on screen.
		assertSame(result, current());
		idle(3500);
		tap(60, 50);
		LinkupPlay next = waitFor(LinkupPlay.class);
		assertEquals(11, field(next, "mLevel"));
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void clearingLevelFiftyCongratulatesAndResets() {
		config.setLevel(50);
		config.setScore(900);
		LinkupResult result = clearSmallBoard();
		// The level stays 50, the top level, and the trophy is stored.
		assertEquals(50, config.getLevel());
		assertTrue(config.getTrophy(LinkupConfig.TROPHY_RULER_OF_THE_LINKUP));
		idle(3500);
		tap(60, 50);
		answer(AlertDialog.BUTTON_POSITIVE);
		LinkupMenu menu = waitFor(LinkupMenu.class);
		assertEquals(0, config.getLevel());
		assertEquals(0, config.getScore());
		// Accepting the dialog clears level and score, so the menu offers Play.
		assertEquals(field(menu, "mBtnPlay"), firstButton(menu));
	}

	@Test
	public void timeoutShowsResultSavesScoreAndCountsTimeouts() {
		config.setLevel(3);
		config.setScore(2000);
		config.setTimeout(19);
		LinkupResult result = timeoutResult();
		assertTrue((Boolean) field(result, "mTimeout"));
		// Each of the 170 blocks left costs 5: 2000 - 850 = 1150.
		assertEquals(2000 - 170 * 5, config.getScore());
		assertEquals(3, config.getLevel());
		assertEquals(20, config.getTimeout());
		// The twentieth timeout earns the trophy.
		assertTrue(config.getTrophy(LinkupConfig.TROPHY_SUPER_LOSER));
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void storeBuysWithScore() {
		config.setScore(2000);
		config.setMagic(MagicBox.MAGIC_SHUFFLE, 9);
		LinkupResult result = timeoutResult();
		idle(3500);
		tap((Button) field(result, "mBtnShop"));
		LinkupStore store = waitFor(LinkupStore.class);
		java.util.List<?> buttons = (java.util.List<?>) field(store, "mButtons");

		tap((Button) buttons.get(0));
		// The first button buys a hint for Level.getPrice(1); 1150 - 800 leaves the 350 checked
		// below.
		assertEquals(1150 - Level.getPrice(1), config.getScore());
		assertEquals(1, config.getMagic(MagicBox.MAGIC_HINT));
		tap((Button) buttons.get(2));
		assertEquals(linkup.getString(R.string.enough_points), lastMessage(store));
		assertEquals(0, config.getMagic(MagicBox.MAGIC_BREAK_TWINS));
		tap((Button) buttons.get(1));
		// The second button is refused with max_limit, and the score stays 350, so nothing was
		// bought.
		assertEquals(linkup.getString(R.string.max_limit), lastMessage(store));
		assertEquals(350, config.getScore());

		tap((Button) field(store, "mCloseBtn"));
		assertSame(result, waitFor(LinkupResult.class));
	}

	@Test
	public void trophiesShowEarnedInFullOthersAsSilhouette() {
		config.setTrophy(LinkupConfig.TROPHY_EXPER_ELIMINATOR, true);
		LinkupResult result = timeoutResult();
		idle(3500);
		tap((Button) field(result, "mBtnTrophy"));
		LinkupTrophy trophies = waitFor(LinkupTrophy.class);
		// The earned trophy shows its colour at this point, while the next one, not earned, shows
		// opaque black there.
		assertPixel(0xFF448AFF, 240, 162);
		tap((Button) field(trophies, "mNextBtn"));
		assertPixel(0xFF000000, 240, 162);
		tap((Button) field(trophies, "mPrevBtn"));
		assertPixel(0xFF448AFF, 240, 162);
		tap((Button) field(trophies, "mCloseBtn"));
		assertSame(result, waitFor(LinkupResult.class));

		// an empty wrapped text makes an empty picture, not a crash
		assertEquals(0, new ColorText(linkup.getThemeCache(), "", 240, -1, -1, 16).mHeight);
	}
}
