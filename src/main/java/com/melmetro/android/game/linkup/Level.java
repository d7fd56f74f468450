/*
 * Holds static rules that vary the game by level number: time limit, mine type, board reset and
 * resort modes, item awards on milestone levels, trophy checks and shop prices. The random helpers
 * share one lazily created Random. getTrouble also keeps a shared counter that caps how many mines
 * it hands out until reset is called. getTrophy and getMagicAward write their results into the
 * LinkupConfig passed to them.
 */
package com.melmetro.android.game.linkup;

import android.util.Log;

import java.util.Random;

class Level {
	private static Random mRandom;
	private static int count;

	/**
	 * Logs the derived settings for levels 1 to 50. getTime is given a 0 by 0 board here, so each
	 * logged time is the floor value of 30.
	 */
	public static void dump() {
		for (int i=1; i<51; i++) {
			Log.d("-----", "Level " + i + " -----");

			int n = getTime(0, 0, i);
			Log.d("-----", "time:" + n);
			n = getSortMode(i);
			Log.d("-----", "sort mode:" + n);
			n = getResetMode(i);
			Log.d("-----", "reset mode:" + n);
			n = getMaxType(i);
			Log.d("-----", "max type:" + n);
		}
	}

	public static void reset() {
		count = 0;
	}

	/**
	 * The time is one and a half units per cell minus the level, with a floor of 30. For example,
	 * an 8 by 10 board at level 5 gives 120 - 5 = 115, and a 4 by 4 board at level 50 gives 30.
	 */
	public static int getTime(int w, int h, int level) {
		int ret = (int)(w * h * 1.5 - level);
		if (ret < 30)
			ret = 30;
		return ret;
	}

	/**
	 * Only levels 50, 20 and 30 can award a trophy. Level 20 needs a timeout count of zero in
	 * config, and level 30 needs an item-use count of zero. An awarded trophy is also stored in
	 * config.
	 */
	public static int getTrophy(LinkupConfig config, int level) {
		int trophy = LinkupConfig.TROPHY_NONE;
		if (level == 50)
			trophy = LinkupConfig.TROPHY_RULER_OF_THE_LINKUP;
		else if (level == 20) {
			int timeout = config.getTimeout();
			if (timeout == 0)
				trophy = LinkupConfig.TROPHY_EXPER_ELIMINATOR;
		}
		else if (level == 30) {
			int useitem = config.getUseitem();
			if (useitem == 0)
				trophy = LinkupConfig.TROPHY_ITEM_COLLECTOR;
		}
		if (trophy != LinkupConfig.TROPHY_NONE)
			config.setTrophy(trophy, true);
		return trophy;
	}

	public static int getTrouble(int level) {
		if (mRandom == null)
			mRandom = new Random();
		int ret = LinkupConfig.MINE_TYPE_NONE;
		// nextInt(99) + 1 gives a value from 1 to 99.
		int rand = mRandom.nextInt(99) + 1;

		// Values 1 to 4 give the ad mine. A band that fires below replaces it, because every band
		// threshold covers 1 to 4.
		if (rand < 5)
			ret = LinkupConfig.MINE_TYPE_AD;

		// Each band fires with a 5 or 10 in 99 chance while count is under the band's cap. Once
		// the cap is reached, later calls return only the ad mine or none until reset. Level 1 and
		// levels above 50 never reach a band.
		if (level > 1 && level <= 5) {
			if (rand <= 10 && count < 3) {
				ret = LinkupConfig.MINE_TYPE_BOMB;
				count++;
			}
		} else if (level > 5 && level <= 10) {
			if (rand <= 5 && count < 3) {
				ret = LinkupConfig.MINE_TYPE_BOMB;
				count++;
			}
		} else if (level > 10 && level <= 15) {
			if (rand <= 5 && count < 3) {
				ret = LinkupConfig.MINE_TYPE_RISE;
				count++;
			}
		} else if (level > 15 && level <= 20) {
			if (rand <= 10 && count < 5) {
				ret = LinkupConfig.MINE_TYPE_RISE;
				count++;
			}
		} else if (level > 20 && level <= 25) {
			if (rand <= 5 && count < 5) {
				ret = LinkupConfig.MINE_TYPE_LOCK;
				count++;
			}
		} else if (level > 25 && level <= 30) {
			if (rand <= 10 && count < 5) {
				ret = LinkupConfig.MINE_TYPE_LOCK;
				count++;
			}
		} else if (level > 30 && level <= 35) {
			if (rand <= 5 && count < 10) {
				ret = LinkupConfig.MINE_TYPE_BLOCK;
				count++;
			}
		} else if (level > 35 && level <= 40) {
			if (rand <= 10 && count < 10) {
				ret = LinkupConfig.MINE_TYPE_BLOCK;
				count++;
			}
		} else if (level > 40 && level <= 45) {
			if (rand <= 5 && count < 10) {
				// r is between 1 and 99: 1 to 33 gives a block, 34 to 66 a lock and 67 to 99 a rise.
				int r = mRandom.nextInt(99) + 1;
				if (r <= 33)
					ret = LinkupConfig.MINE_TYPE_BLOCK;
				else if (r > 33 && r<= 66)
					ret = LinkupConfig.MINE_TYPE_LOCK;
				else
					ret = LinkupConfig.MINE_TYPE_RISE;
				count++;
			}
		} else if (level > 45 && level <= 50) {
			if (rand <= 10 && count < 15) {
				int r = mRandom.nextInt(99) + 1;
				if (r <= 33)
					ret = LinkupConfig.MINE_TYPE_BLOCK;
				else if (r > 33 && r<= 66)
					ret = LinkupConfig.MINE_TYPE_LOCK;
				else
					ret = LinkupConfig.MINE_TYPE_RISE;
				count++;
			}
		}

		return ret;
	}

	/**
	 * Levels 10 to 45 in steps of 5 each add one to the stored count of one magic item and return
	 * that item. Every other level returns 0 and leaves config unchanged.
	 */
	public static int getMagicAward(LinkupConfig config, int level) {
		int magic = 0;
		int magicCount = 0;
		switch(level) {
		case 10:
		case 15:
			magic = MagicBox.MAGIC_INC_TIMES;
			break;
		case 20:
		case 25:
			magic = MagicBox.MAGIC_SHUFFLE;
			break;
		case 30:
		case 35:
			magic = MagicBox.MAGIC_HINT;
			break;
		case 40:
		case 45:
			magic = MagicBox.MAGIC_BREAK_TWINS;
			break;
		}
		if (magic != 0) {
			magicCount = config.getMagic(magic) + 1;
			config.setMagic(magic, magicCount);
		}
		return magic;
	}

	public static int getResetMode(int level) {
		if (mRandom == null)
			mRandom = new Random();
		int ret = LinkupConfig.RESET_MODE_NONE;
		// With rand from 1 to 99, rand < 25 holds for 24 values and rand < 50 for 49. Levels up to
		// 21 never reset, and levels above 45 always change positions.
		int rand = mRandom.nextInt(99) + 1;
		if (level > 21 && level <= 30) {
			if (rand < 25)
				ret = LinkupConfig.RESET_MODE_NORMAL;
		} else if (level > 30 && level <= 40) {
			if (rand < 50)
				ret = LinkupConfig.RESET_MODE_NORMAL;
		} else if (level > 40 && level <= 45) {
			if (rand < 25)
				ret = LinkupConfig.RESET_MODE_CHANGE_POS;
		} else if (level > 45)
			ret = LinkupConfig.RESET_MODE_CHANGE_POS;

		return ret;
	}

	public static int getSortMode(int level) {
		int ret = LinkupConfig.RESORT_TYPE_NONE;
		if (mRandom == null)
			mRandom = new Random();
		
		// Levels 1 to 5, 11 to 14 and 21 have fixed modes. The other levels up to 50 draw at
		// random from one of two groups, the three constants starting at RESORT_TYPE_TOP or the
		// three starting at RESORT_TYPE_TOP_LEFT, alternating between the groups in blocks of
		// levels. Levels outside 1 to 50 get none.
		switch (level) {
		case 1:
			ret = LinkupConfig.RESORT_TYPE_NONE;
			break;

		case 2:
			ret = LinkupConfig.RESORT_TYPE_TOP;
			break;

		case 3:
			ret = LinkupConfig.RESORT_TYPE_BOTTOM;
			break;

		case 4:
			ret = LinkupConfig.RESORT_TYPE_LEFT;
			break;

		case 5:
			ret = LinkupConfig.RESORT_TYPE_RIGHT;
			break;

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP;
			break;

		case 11:
			ret = LinkupConfig.RESORT_TYPE_TOP_LEFT;
			break;

		case 12:
			ret = LinkupConfig.RESORT_TYPE_TOP_RIGHT;
			break;

		case 13:
			ret = LinkupConfig.RESORT_TYPE_BOTTOM_LEFT;
			break;

		case 14:
			ret = LinkupConfig.RESORT_TYPE_BOTTOM_RIGHT;
			break;

		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP_LEFT;
			break;

		case 21:
			ret = LinkupConfig.RESORT_TYPE_NONE;
			break;

		case 22:
		case 23:
		case 24:
		case 25:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP;
			break;

		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP_LEFT;
			break;

		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP;
			break;

		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP_LEFT;
			break;

		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP;
			break;

		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
			ret = mRandom.nextInt(3) + LinkupConfig.RESORT_TYPE_TOP_LEFT;
			break;

		}

		return ret;
	}

	/**
	 * Every level uses 12 tile types.
	 */
	public static int getMaxType(int level) {
		return (12);
	}

	/**
	 * Any item without a listed price costs 0.
	 */
	public static int getPrice(int itemId) {
		int ret = 0;

		switch (itemId) {
		case MagicBox.MAGIC_HINT:
			ret = 800;
			break;

		case MagicBox.MAGIC_SHUFFLE:
			ret = 300;
			break;

		case MagicBox.MAGIC_BREAK_TWINS:
			ret = 1000;
			break;

		case MagicBox.MAGIC_INC_TIMES:
			ret = 500;
			break;
		}
		return ret;
	}
}
