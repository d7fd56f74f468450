/*
 * Hosts the game as an activity. It builds a full-screen layout holding the ViewEngine surface
 * with an ad banner laid over the top, then shows a logo while a background thread loads config,
 * sound, theme and the main menu, and finally fades to the menu. Screens are ViewObjects swapped
 * into the ViewEngine. Menus report choices through onMainMenu and onPlayMenu, while swapView and
 * prevView keep a stack of earlier screens. Keys and touches go to the engine first, and the
 * options menu toggles sound, music and vibration in the shared config. mInit marks the end of
 * loading, and both the options menu and the quit dialog wait for it.
 */
package com.melmetro.android.game.linkup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Linkup extends Activity {
	public static final int MENU_PLAY			= 0;
	public static final int MENU_QUIT			= 1;
	public static final int MENU_ABOUT			= 2;
	public static final int MENU_HELP			= 3;
	public static final int MENU_BACK			= 4;
	public static final int MENU_OPTIONS		= 5;
	public static final int MENU_CONTINUE		= 6;
	public static final int MENU_PRACTICE		= 7;
	public static final int MENU_SHOP			= 8;
	public static final int MENU_TROPHY			= 9;
	public static final int MENU_MORE			= 10;
	public static final int MENU_CLOSE_HELP		= 10;

	/**
	 * Options menu item ids. They reuse numbers from the main menu codes but are only matched in
	 * onOptionsItemSelected.
	 */
	public static final int MENU_SOUND_ENABLE	= 6;
	public static final int MENU_SOUND_DISABLE	= 7;

	public static final int MENU_VIBRATE_ENABLE	= 8;
	public static final int MENU_VIBRATE_DISABLE = 9;

	public static final int MENU_MUSIC_ENABLE	= 11;
	public static final int MENU_MUSIC_DISABLE	= 12;

	private LinkupConfig mConfig;
	private SoundEngine mSoundEngine;
	private ViewEngine mViewEngine;
	private ArrayList<ViewObject> mViewList;
	private ViewObject mObject;
	private MelmetroLogo mLogo;
	private Linkup mParent;
	/**
	 * The loading thread sets this when it finishes; until then the config, sound engine, theme
	 * and mViewList may still be null.
	 */
	private boolean mInit;
	private ThemeCache mThemeCache;
	private AdView mAdView;
	private FrameLayout mFl;

    private static final String TAG = "MagicLink";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mInit = false;
        if (savedInstanceState == null) {
        	Log.d(TAG, "SIS is null.");
        } else {
        	Log.d(TAG, "SIS is not null.");
        }
        mParent = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mFl = new FrameLayout(this);
		mViewEngine = new ViewEngine(this);
		mFl.addView(mViewEngine);
        setContentView(mFl);

        // The banner is centered at the top over the engine view and loads its first ad right
        // away.
        mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        ViewGroup.LayoutParams adLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addContentView(mAdView, adLp);
        AdRequest adRequest = new AdRequest();
        mAdView.loadAd(adRequest);

		mLogo = new MelmetroLogo();
		mViewEngine.setViewObject(mLogo);

		// Load resources in the background while the logo is shown.
		Thread logoThread = new Thread() {
			@Override
			public void run() {
				long elapsedTime;
				long startTime = System.currentTimeMillis();
				mViewList = new ArrayList<ViewObject>();
				mConfig = new LinkupConfig(mParent);
				mSoundEngine = new SoundEngine(mParent.getApplicationContext());
				mThemeCache = new ThemeCache(mParent);
				mObject = new LinkupMenu(mParent);
				elapsedTime = System.currentTimeMillis() - startTime;
				// Keeps the logo up for about 5 seconds when loading is quick; for example, a 1200
				// ms load sleeps 3800 ms. Loads of 3500 ms or more skip the wait.
				if (elapsedTime < 3500) {
					try {
						sleep(5000 - elapsedTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Sound settings are applied only once both the config and the sound engine exist,
				// and before the menu music starts.
				mSoundEngine.setEnableSound(mConfig.enableSound);
				mSoundEngine.setEnableMusic(mConfig.enableMusic);
				mViewEngine.swapViewObject(mObject, ViewEngine.ANIMATION_ALPHA_FADE_OUT);
				mLogo = null;
				mSoundEngine.menuBackgroundMusic();
				// Set last, so that onPrepareOptionsMenu and showQuitDialog only proceed once
				// every loaded object exists.
				mInit = true;
			}
		};
		logoThread.start();
    }

	@Override
	public void onPause() {
		super.onPause();
		// The sound engine is null until the loading thread builds it, so pausing or resuming
		// during the logo does nothing.
		if (mSoundEngine != null)
			mSoundEngine.stopMusic();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSoundEngine != null)
			mSoundEngine.menuBackgroundMusic();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Shows newObj and pushes oldObj so that prevView can return to it. A null oldObj is not
	 * pushed.
	 */
	public void swapView(ViewObject oldObj, ViewObject newObj, int animation) {
		mViewEngine.swapViewObject(newObj, animation);
		if (oldObj != null)
			mViewList.add(oldObj);
	}

	/**
	 * Pops the most recent screen and calls its onResume before it is shown again. With an empty
	 * stack nothing happens.
	 */
	public void prevView(int animation) {
		if (mViewList.size() > 0) {
			ViewObject prevView = mViewList.get(mViewList.size() - 1);
			prevView.onResume();
			mViewEngine.swapViewObject(prevView, animation);
			mViewList.remove(prevView);
		}
	}

	public void onMainMenu(int code) {
		Log.d(TAG, "onMainMenu code: " + code);
		switch(code) {
	    case MENU_PLAY:
	    case MENU_CONTINUE:
	    case MENU_PRACTICE:
			// Play, continue and practice all start a new play screen from the same config and
			// hide the banner.
			mObject = new LinkupPlay(this, mConfig);
			mViewEngine.swapViewObject(mObject, ViewEngine.ANIMATION_TRANSLATE_LEFT);
			hideAd();
			break;

	    case MENU_HELP:
			mObject = new LinkupHelp(this);
			mViewEngine.swapViewObject(mObject, ViewEngine.ANIMATION_TRANSLATE_UP);
	    	break;

	    case MENU_MORE: {
	    	Uri uri = Uri.parse("http://www.gamestudio.example/m/mobile-games/index.html");
	    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    	startActivity(it);
	    	break;
	    }

	    case MENU_OPTIONS: {
			Intent intent = new Intent(this, OptionsActivity.class);
			startActivity(intent);
	    	break;
	    }

	    case MENU_QUIT:
	    	mSoundEngine.stopMusic();
	    	finish();
	    	break;
		}
	}

	public void onPlayMenu(int code) {
		Log.d(TAG, "onPlayMenu code: " + code);
		if (code == MENU_BACK) {
			mObject = new LinkupMenu(this);
			mViewEngine.swapViewObject(mObject, ViewEngine.ANIMATION_TRANSLATE_RIGHT);
		} else if (code == MENU_CLOSE_HELP) {
			mObject = new LinkupMenu(this);
			mViewEngine.swapViewObject(mObject, ViewEngine.ANIMATION_TRANSLATE_DOWN);
		}
	}

	public LinkupConfig getConfig() {
		return mConfig;
	}

	public SoundEngine getSoundEngine() {
		return mSoundEngine;
	}
	
	public ThemeCache getThemeCache() {
		return mThemeCache;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The engine gets the key first. Only a back key the engine did not handle asks to quit,
		// and the engine's result is returned in both cases.
		boolean ret = mViewEngine.doKeyDown(keyCode, msg);
		if (!ret) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showQuitDialog();
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mViewEngine.doTouchEvent(event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_SOUND_DISABLE:
			mConfig.enableSound = false;
			break;
		case MENU_SOUND_ENABLE:
			mConfig.enableSound = true;
			break;
		case MENU_MUSIC_DISABLE:
			mConfig.enableMusic = false;
			break;
		case MENU_MUSIC_ENABLE:
			mConfig.enableMusic = true;
			break;
		case MENU_VIBRATE_DISABLE:
			mConfig.enableVibrate = false;
			break;
		case MENU_VIBRATE_ENABLE:
			mConfig.enableVibrate = true;
			break;
		default:
			ret = false;
			break;
		}
		// The sound and music flags are pushed to the sound engine after every selection,
		// including unmatched ones.
		mSoundEngine.setEnableSound(mConfig.enableSound);
		mSoundEngine.setEnableMusic(mConfig.enableMusic);
		return ret;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		// Before loading finishes there is no config to show, so no menu opens.
		if (!mInit)
			return false;
		// The menu is rebuilt each time it opens, and each toggle shows the action that flips its
		// current state.
		menu.clear();
		if (mConfig.enableSound) {
			menu.add(Menu.NONE, MENU_SOUND_DISABLE, 0, R.string.sound_disable);
		} else {
			menu.add(Menu.NONE, MENU_SOUND_ENABLE, 0, R.string.sound_enable);
		}
		if (mConfig.enableMusic) {
			menu.add(Menu.NONE, MENU_MUSIC_DISABLE, 0, R.string.music_disable);
		} else {
			menu.add(Menu.NONE, MENU_MUSIC_ENABLE, 0, R.string.music_enable);
		}
		if (mConfig.enableVibrate) {
			menu.add(Menu.NONE, MENU_VIBRATE_DISABLE, 0, R.string.vibrate_disable);
		} else {
			menu.add(Menu.NONE, MENU_VIBRATE_ENABLE, 0, R.string.vibrate_enable);
		}

		return true;
	}

	private void showQuitDialog() {
		if (mInit) {
			final Linkup linkup = this;
			// The dialog is not cancelable, so only a button closes it: yes stops the music and
			// finishes the activity, and no just closes the dialog.
			Dialog dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_alert).setTitle(
							R.string.app_name).setMessage(R.string.quit_app).setPositiveButton(
									android.R.string.yes,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {
											mSoundEngine.stopMusic();
											linkup.finish();
										}
									}).setNeutralButton(android.R.string.no,
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									}).setCancelable(false).create();
			dialog.show();
		}
	}

	/** The banner is a view, so it is shown and hidden on the UI thread, whoever calls. */
	public void showAd() {
		runOnUiThread(new Runnable() {
			public void run() {
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideAd() {
		runOnUiThread(new Runnable() {
			public void run() {
				mAdView.setVisibility(View.GONE);
			}
		});
	}
}
