/*
 * Persists game progress and settings in the default SharedPreferences, with a getter and setter
 * per key; each setter that writes commits immediately. Shared integer codes for game modes,
 * trophies, mine types, reset modes and resort types live here. The resort and reset getters turn
 * a stored random choice into a concrete mode on every read. The theme helpers pick entries by
 * index from mThemeInfoList, which getThemeInfoList hands out for callers to fill.
 */
package com.melmetro.android.game.linkup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class contains all game specific configuration and provides interfaces
 * to load and save configuration information.
 */
class LinkupConfig {
    public static final int GAME_MODE_CHALLENGE = 0;
    
    public static final int GAME_MODE_PRACTICE  = 1;
    
    public static final int GAME_MODE_2PLAYER   = 2;
    
    public static final int GAME_MODE_ONLINE    = 3;
    
    public static final int TROPHY_NONE = 0;
    
    public static final int TROPHY_EXPER_ELIMINATOR = 1;
    
    public static final int TROPHY_ITEM_COLLECTOR = 2;
    
    public static final int TROPHY_RULER_OF_THE_LINKUP = 3;
    
    public static final int TROPHY_SUPERSONIC_FINGER = 4;
    
    public static final int TROPHY_GOLD_FINGER = 5;
    
    public static final int TROPHY_ACE_ACHIEVER = 6;
    
    public static final int TROPHY_SUPER_LOSER = 7;
    
    public static final int MINE_TYPE_NONE  = -1;
    public static final int MINE_TYPE_BOMB  = 0;
    public static final int MINE_TYPE_LOCK  = 1;
    public static final int MINE_TYPE_RISE  = 2;
    public static final int MINE_TYPE_BLOCK = 3;
    public static final int MINE_TYPE_AD    = 4;
    
    // Reset board mode
    public static final int RESET_MODE_NONE          = 0;
    public static final int RESET_MODE_RANDOM        = 1;
    public static final int RESET_MODE_NORMAL        = 2;
    public static final int RESET_MODE_CHANGE_POS    = 3;
    
    // Resort board mode
    public static final int RESORT_TYPE_NONE               = 0;
    /**
     * Value 2 is not used, so the draw over 3..10 in getResortMode lands only on TOP through
     * BOTTOM_RIGHT.
     */
    public static final int RESORT_TYPE_RANDOM             = 1;
    public static final int RESORT_TYPE_TOP                = 3;
    public static final int RESORT_TYPE_BOTTOM             = 4;
    public static final int RESORT_TYPE_LEFT               = 5;
    public static final int RESORT_TYPE_RIGHT              = 6;           
    public static final int RESORT_TYPE_TOP_LEFT           = 7;
    public static final int RESORT_TYPE_TOP_RIGHT          = 8;
    public static final int RESORT_TYPE_BOTTOM_LEFT        = 9;
    public static final int RESORT_TYPE_BOTTOM_RIGHT       = 10;
    
    /**
     * The theme helpers never pick index 0 and fall back to index 1, so they need at least two
     * entries.
     */
    private ArrayList<ThemeInfo> mThemeInfoList = new ArrayList<ThemeInfo>();
    
    public boolean enableSound = true;
    
    public boolean enableVibrate = true;
    
    public boolean enableMusic = true;
    
    public boolean randomTheme = false;
    
    public String blockTheme = null;
    
    private SharedPreferences mPrefs;
    
    private Context mContext;
    
    LinkupConfig(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored theme, "linkup" is used.
        blockTheme = mPrefs.getString(THEME, "linkup");
        mContext = context;
    }
    
    ArrayList<ThemeInfo> getThemeInfoList() {
        // Returns the list itself rather than a copy, so entries the caller adds are what the
        // theme helpers read.
        return mThemeInfoList;
    }
    
    /**
     * Clears only per-game progress; trophies, game mode, theme, and the resort and reset modes
     * stay. Each setter commits on its own, so eight commits run.
     */
    public void resetGameState() {
        setLevel(0);
        setUseitem(0);
        setTimeout(0);
        setScore(0);
        // Magic ids run from 1 to 4.
        for (int i = 1; i <= 4; i++) {
            setMagic(i, 0);
        }
    }
    
    public static final String GAME_MODE = "game_mode";
    
    public static final String SCORE = "score";
    
    public static final String LEVEL = "level";
    
    public static final String THEME = "theme";
    
    public static final String USEITEM = "useitem";
    
    public static final String TIMEOUT = "timeout";
    
    public static final String MAGIC = "magic";
    
    public static final String RESORT_MODE = "resort_mode";
    
    public static final String RESET_MODE = "reset_mode";
    
    public int getUseitem() {
        return mPrefs.getInt(USEITEM, 0);
    }
    
    public void setUseitem(int val) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(USEITEM, val);
        editor.commit();
    }

    public int getTimeout() {
        return mPrefs.getInt(TIMEOUT, 0);
    }
    
    public void setTimeout(int val) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(TIMEOUT, val);
        editor.commit();
    }
    
    public int getMagic(int id) {
        // The getter and setter build the same key, and the MAGIC constant is not part of it.
        String key = "maigc_" + id;
        return mPrefs.getInt(key, 0);
    }
    
    public void setMagic(int id, int val) {
        // Values above 9 are dropped without a write, so the old count stays; 9 or less, negatives
        // included, is stored.
        if (val <= 9) {
            String key = "maigc_" + id;
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(key, val);
            editor.commit();
        }
    }
    
    public boolean getTrophy(int id) {
        // Each trophy id has its own boolean key, which reads false until set.
        String key = "trophy_" + id;
        return mPrefs.getBoolean(key, false);
    }
    
    public void setTrophy(int id, boolean val) {
        String key = "trophy_" + id;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
    
    public int getGameMode() {
        // With no stored mode, play starts in challenge mode.
        return mPrefs.getInt(GAME_MODE, GAME_MODE_CHALLENGE);
    }
    
    public void setGameMode(int mode) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(GAME_MODE, mode);
        editor.commit();
    }
    
    /**
     * Get score.
     */
    public int getScore() {
        return mPrefs.getInt(SCORE, 0);
    }
    
    public void setScore(int score) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(SCORE, score);
        editor.commit();
    }
    
    /**
     * Get current level.
     */
    public int getLevel() {
        return mPrefs.getInt(LEVEL, 0);
    }
    
    /**
     * Set current level; levels above 50 are ignored.
     */
    public void setLevel(int level) {
        if (level <= 50) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(LEVEL, level);
            editor.commit();
        }
    }
    
    /**
     * Save the block theme name.
     */
    public void setTheme(String theme) {   
        
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(THEME, theme);
        editor.commit();
    }
    
    public int getResortMode() {
        // RANDOM is also the default. It is replaced by a fresh draw from 3 to 10 on every call, so
        // two calls can return different modes.
        int mode = mPrefs.getInt(RESORT_MODE, RESORT_TYPE_RANDOM);
        if (mode == RESORT_TYPE_RANDOM) {
            Random rand = new Random();
            mode = rand.nextInt(8) + 3;
        }
        return mode;
    }
    
    public void setResortMode(int mode) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(RESORT_MODE, mode);
        editor.commit();    
    }
    
    public int getResetMode() {
        int mode = mPrefs.getInt(RESET_MODE, RESET_MODE_NONE);
        // A stored RANDOM becomes NORMAL or CHANGE_POS: nextInt(2) gives 0 or 1, and adding 2
        // yields 2 or 3. With nothing stored, the result is NONE.
        if (mode == RESET_MODE_RANDOM) {
            Random rand = new Random();
            mode = rand.nextInt(2) + RESET_MODE_NORMAL; 
        }
        
        return mode;
    }
    
    public void setResetMode(int mode) {
        
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(RESET_MODE, mode);
        editor.commit();
    }
    
    public String getRandomThemeFilename() {
        Random rand = new Random();
        // nextInt(size - 1) + 1 picks an index from 1 to size - 1 and skips 0. With four entries,
        // nextInt(3) gives 0..2, so the index is 1..3. With fewer than two entries the bound is
        // zero or less and nextInt throws IllegalArgumentException.
        int rand_id = rand.nextInt(mThemeInfoList.size() - 1) + 1;    
        return mThemeInfoList.get(rand_id).file;
    }
    
    public String getDefaultThemeFilename() {
        // The entry at index 1 serves as the default.
        return mThemeInfoList.get(1).file;
    } 
    
    private ThemeInfo findThemeInfo(String theme) {
        int size = mThemeInfoList.size();
        for (int i = 0; i < size; i++) {
            ThemeInfo info = mThemeInfoList.get(i);
            // compareTo returning 0 means the names are exactly equal.
            if (info.name.compareTo(theme) == 0) {
                return info;
            }
        }
        
        // An unmatched name falls back to the default entry at index 1 instead of returning null.
        return mThemeInfoList.get(1);
    }
}
