/*
 * Calls Level's static rules and LinkupConfig directly on a Robolectric context, with no game
 * running. Rules that draw at random are sampled many times and checked against a range or a fixed
 * value; awards and trophies are checked through the config they write to.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-level rules that play, troubles and trophies rest on, and LinkupConfig's limits. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	private final LinkupConfig config = new LinkupConfig(RuntimeEnvironment.getApplication());

	/**
	 * Inclusive bounds; the failure message shows the value and the range.
	 */
	private static void assertIn(int low, int high, int value) {
		assertTrue(value + " not in " + low + ".." + high, value >= low && value <= high);
	}

	@Test
	public void timeSortAndResetByLevel() {
		assertEquals(250, Level.getTime(10, 17, 5));
		assertEquals(30, Level.getTime(1, 2, 10));

		assertEquals(LinkupConfig.RESORT_TYPE_NONE, Level.getSortMode(1));
		assertEquals(LinkupConfig.RESORT_TYPE_TOP, Level.getSortMode(2));
		assertEquals(LinkupConfig.RESORT_TYPE_BOTTOM_RIGHT, Level.getSortMode(14));
		// Past the last level the sort mode is 0.
		assertEquals(0, Level.getSortMode(51));
		// Twenty rounds because these levels draw at random: level 8 stays within 3 to 5, level 48
		// within 7 to 9, while the reset mode is fixed.
		for (int i = 0; i < 20; i++) {
			assertIn(3, 5, Level.getSortMode(8));
			assertIn(7, 9, Level.getSortMode(48));
			assertEquals(0, Level.getResetMode(21));
			assertEquals(LinkupConfig.RESET_MODE_CHANGE_POS, Level.getResetMode(46));
		}
	}

	@Test
	public void troublesByLevelAreCapped() {
		// reset clears Level's tallies so the cap is counted from zero; exactly 3 bombs in 2000
		// level-3 draws shows the count stops at 3, and level 1 gives only none or an ad.
		Level.reset();
		int bombs = 0;
		for (int i = 0; i < 2000; i++) {
			int first = Level.getTrouble(1);
			assertTrue(first == LinkupConfig.MINE_TYPE_NONE || first == LinkupConfig.MINE_TYPE_AD);
			if (Level.getTrouble(3) == LinkupConfig.MINE_TYPE_BOMB) bombs++;
		}
		assertEquals(3, bombs);
	}

	@Test
	public void awardsAddToWhatIsHeld() {
		config.setMagic(MagicBox.MAGIC_INC_TIMES, 5);
		assertEquals(MagicBox.MAGIC_INC_TIMES, Level.getMagicAward(config, 10));
		// The award adds one to what is held, 5 becomes 6; a stock of 9 is left at 9.
		assertEquals(6, config.getMagic(MagicBox.MAGIC_INC_TIMES));
		config.setMagic(MagicBox.MAGIC_SHUFFLE, 9);
		Level.getMagicAward(config, 20);
		assertEquals(9, config.getMagic(MagicBox.MAGIC_SHUFFLE));
		assertEquals(0, Level.getMagicAward(config, 11));

		assertEquals(LinkupConfig.TROPHY_EXPER_ELIMINATOR, Level.getTrophy(config, 20));
		config.setUseitem(1);
		// A used item blocks the level-30 trophy, and with none used it is given.
		assertEquals(LinkupConfig.TROPHY_NONE, Level.getTrophy(config, 30));
		assertFalse(config.getTrophy(LinkupConfig.TROPHY_ITEM_COLLECTOR));
		config.setUseitem(0);
		assertEquals(LinkupConfig.TROPHY_ITEM_COLLECTOR, Level.getTrophy(config, 30));
		assertEquals(LinkupConfig.TROPHY_RULER_OF_THE_LINKUP, Level.getTrophy(config, 50));
		assertTrue(config.getTrophy(LinkupConfig.TROPHY_RULER_OF_THE_LINKUP));

		// The four item prices sum to 2600, and an item code past 4 has price 0.
		assertEquals(800 + 300 + 1000 + 500, Level.getPrice(1) + Level.getPrice(2) + Level.getPrice(3) + Level.getPrice(4));
		assertEquals(0, Level.getPrice(5));
	}

	@Test
	public void configCapsAndReset() {
		config.setLevel(50);
		// 51 is refused, so the level stays 50; likewise 10 items of one kind are refused at 9.
		config.setLevel(51);
		assertEquals(50, config.getLevel());
		config.setMagic(MagicBox.MAGIC_HINT, 9);
		config.setMagic(MagicBox.MAGIC_HINT, 10);
		assertEquals(9, config.getMagic(MagicBox.MAGIC_HINT));
		config.setScore(40);
		config.setTimeout(3);
		config.resetGameState();
		// The sum checks all four values at once, relying on none being negative.
		assertEquals(0, config.getLevel() + config.getScore() + config.getTimeout()
				+ config.getMagic(MagicBox.MAGIC_HINT));

		assertEquals(LinkupConfig.GAME_MODE_CHALLENGE, config.getGameMode());
		config.setResetMode(LinkupConfig.RESET_MODE_RANDOM);
		// A random reset mode resolves to a defined mode between NORMAL and CHANGE_POS.
		assertIn(LinkupConfig.RESET_MODE_NORMAL, LinkupConfig.RESET_MODE_CHANGE_POS, config.getResetMode());
	}
}
