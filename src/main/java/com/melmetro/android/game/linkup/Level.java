package com.melmetro.android.game.linkup;

import android.util.Log;

import java.util.Random;

/**
 * Per-level rules for levels 1 to 50, all kept in static state.
 */
class Level {
	private static Random mRandom;
	/**
	 * Counts the troubles handed out since reset(); each level band caps it at 3, 5, 10 or 15.
	 */
	private static int count;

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

	public static int getTime(int w, int h, int level) {
		// For example, a 10x8 board at level 5 gives 80 * 1.5 - 5 = 115. The result never drops
		// below 30, so dump(), which passes 0x0, always logs 30.
		int ret = (int)(w * h * 1.5 - level);
		if (ret < 30)
			ret = 30;
		return ret;
	}

	public static int getTrophy(LinkupConfig config, int level) {
		int trophy = 0;
		if (level == 50)
			trophy = 3;
		else if (level == 20) {
			int timeout = config.getTimeout();
			if (timeout == 0)
				trophy = 1;
		}
		else if (level == 30) {
			int useitem = config.getUseitem();
			if (useitem == 0)
				trophy = 2;
		}
		if (trophy != 0)
			config.setTrophy(trophy, true);
		return trophy;
	}

	public static int getTrouble(int level) {
		if (mRandom == null)
			mRandom = new Random();
		int ret = -1;
		// rand is between 1 and 99.
		int rand = mRandom.nextInt(99) + 1;

		// Values 1 to 4 give 4. A band that fires below replaces it, because every band threshold
		// covers 1 to 4.
		if (rand < 5)
			ret = 4;

		if (level > 1 && level <= 5) {
			if (rand <= 10 && count < 3) {
				ret = 0;
				count++;
			}
		} else if (level > 5 && level <= 10) {
			if (rand <= 5 && count < 3) {
				ret = 0;
				count++;
			}
		} else if (level > 10 && level <= 15) {
			if (rand <= 5 && count < 3) {
				ret = 2;
				count++;
			}
		} else if (level > 15 && level <= 20) {
			if (rand <= 10 && count < 5) {
				ret = 2;
				count++;
			}
		} else if (level > 20 && level <= 25) {
			if (rand <= 5 && count < 5) {
				ret = 1;
				count++;
			}
		} else if (level > 25 && level <= 30) {
			if (rand <= 10 && count < 5) {
				ret = 1;
				count++;
			}
		} else if (level > 30 && level <= 35) {
			if (rand <= 5 && count < 10) {
				ret = 3;
				count++;
			}
		} else if (level > 35 && level <= 40) {
			if (rand <= 10 && count < 10) {
				ret = 3;
				count++;
			}
		} else if (level > 40 && level <= 45) {
			if (rand <= 5 && count < 10) {
				// r is between 1 and 99: 1 to 33 gives 3, 34 to 66 gives 1, and 67 to 99 gives 2.
				int r = mRandom.nextInt(99) + 1;
				if (r <= 33)
					ret = 3;
				else if (r > 33 && r<= 66)
					ret = 1;
				else
					ret = 2;
				count++;
			}
		} else if (level > 45 && level <= 50) {
			if (rand <= 10 && count < 15) {
				int r = mRandom.nextInt(99) + 1;
				if (r <= 33)
					ret = 3;
				else if (r > 33 && r<= 66)
					ret = 1;
				else
					ret = 2;
				count++;
			}
		}

		return ret;
	}

	public static int getMagicAward(LinkupConfig config, int level) {
		int magic = 0;
		int magicCount = 0;
		switch(level) {
		case 10:
		case 15:
			magic = 4;
			break;
		case 20:
		case 25:
			magic = 2;
			break;
		case 30:
		case 35:
			magic = 1;
			break;
		case 40:
		case 45:
			magic = 3;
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
		int ret = 0;
		int rand = mRandom.nextInt(99) + 1;
		// Levels 1 to 21 always return 0. Above 45 the result is always 3.
		if (level > 21 && level <= 30) {
			if (rand < 25)
				ret = 2;
		} else if (level > 30 && level <= 40) {
			if (rand < 50)
				ret = 2;
		} else if (level > 40 && level <= 45) {
			if (rand < 25)
				ret = 3;
		} else if (level > 45)
			ret = 3;

		return ret;
	}

	public static int getSortMode(int level) {
		int ret = 0;
		if (mRandom == null)
			mRandom = new Random();
		
		// The random cases give 3 to 5 or 7 to 9. Levels outside 1 to 50 give 0.
		switch (level) {
		case 1:
			ret = 0;
			break;

		case 2:
			ret = 3;
			break;

		case 3:
			ret = 4;
			break;

		case 4:
			ret = 5;
			break;

		case 5:
			ret = 6;
			break;

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			ret = mRandom.nextInt(3) + 3;
			break;

		case 11:
			ret = 7;
			break;

		case 12:
			ret = 8;
			break;

		case 13:
			ret = 9;
			break;

		case 14:
			ret = 10;
			break;

		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			ret = mRandom.nextInt(3) + 7;
			break;

		case 21:
			ret = 0;
			break;

		case 22:
		case 23:
		case 24:
		case 25:
			ret = mRandom.nextInt(3) + 3;
			break;

		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			ret = mRandom.nextInt(3) + 7;
			break;

		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			ret = mRandom.nextInt(3) + 3;
			break;

		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			ret = mRandom.nextInt(3) + 7;
			break;

		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
			ret = mRandom.nextInt(3) + 3;
			break;

		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
			ret = mRandom.nextInt(3) + 7;
			break;

		}

		return ret;
	}

	public static int getMaxType(int level) {
		return (12);
	}

	public static int getPrice(int itemId) {
		int ret = 0;

		// Unknown item ids cost 0.
		switch (itemId) {
		case 1:
			ret = 800;
			break;

		case 2:
			ret = 300;
			break;

		case 3:
			ret = 1000;
			break;

		case 4:
			ret = 500;
			break;
		}
		return ret;
	}
}
