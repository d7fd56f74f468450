package com.melmetro.android.game.linkup;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
