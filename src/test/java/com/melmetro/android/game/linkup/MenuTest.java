/*
 * Starts the game to its main menu and presses what the menu offers, checking started intents,
 * screen pixels, dialogs, the options menu and the audio through Robolectric shadows. Activities
 * the menu starts are only inspected as intents, not run. Sound is checked on the shadowed
 * SoundPool inside the sound engine, and music on the last MediaPlayer the game created.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** What the main menu offers: its buttons, help, the options menu, quitting and its music. */
public class MenuTest extends LinkupTestBase {
	@Test
	public void menuButtons() {
		// A level stored before start makes the menu offer Continue.
		new LinkupConfig(RuntimeEnvironment.getApplication()).setLevel(3);
		LinkupMenu menu = startToMenu(480, 800);
		// a saved challenge level is offered as Continue
		assertSame(field(menu, "mBtnContinue"), firstButton(menu));

		tap(button(menu, Linkup.MENU_OPTIONS));
		// The shadow hands back the intent Linkup started; the activity itself is not launched.
		Intent options = shadowOf(linkup).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());

		tap((Button) field(menu, "mBtnMore"));
		Intent more = shadowOf(linkup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http", more.getData().getScheme());

		tap(button(menu, Linkup.MENU_QUIT));
		assertTrue(linkup.isFinishing());
		// Quitting finishes the activity and releases the music player to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void helpPagesAndClose() {
		LinkupMenu menu = startToMenu(480, 800);
		tap(button(menu, Linkup.MENU_HELP));
		LinkupHelp help = waitFor(LinkupHelp.class);
		// Each help page shows a different colour at the centre; the checks go forward twice and
		// back once.
		assertPixel(0xFF1565C0, 240, 400);
		tap((Button) field(help, "mNextPageBtn"));
		assertPixel(0xFF2E7D32, 240, 400);
		tap((Button) field(help, "mNextPageBtn"));
		assertPixel(0xFF6A1B9A, 240, 400);
		tap((Button) field(help, "mBackPageBtn"));
		assertPixel(0xFF2E7D32, 240, 400);
		tap((Button) field(help, "mCloseBtn"));
		waitFor(LinkupMenu.class);

		// any key also leaves help
		tap(button((LinkupMenu) current(), Linkup.MENU_HELP));
		waitFor(LinkupHelp.class);
		// Any key, even volume up, closes help.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		waitFor(LinkupMenu.class);
	}

	@Test
	public void optionsMenuTogglesOppositeToState() {
		start(480, 800);
		// while the logo shows, the config may not exist yet, so no menu opens
		Menu menu = new RoboMenu(linkup);
		assertFalse(linkup.onPrepareOptionsMenu(menu));
		assertEquals(0, menu.size());
		waitFor(LinkupMenu.class);
		linkup.onPrepareOptionsMenu(menu);
		// Each item offers the opposite of the current state, so with all three on they are the
		// disable entries.
		assertEquals(Linkup.MENU_SOUND_DISABLE, menu.getItem(0).getItemId());
		assertEquals(Linkup.MENU_MUSIC_DISABLE, menu.getItem(1).getItemId());
		assertEquals(Linkup.MENU_VIBRATE_DISABLE, menu.getItem(2).getItemId());

		shadowOf(linkup).clickMenuItem(Linkup.MENU_SOUND_DISABLE);
		shadowOf(linkup).clickMenuItem(Linkup.MENU_MUSIC_DISABLE);
		shadowOf(linkup).clickMenuItem(Linkup.MENU_VIBRATE_DISABLE);
		LinkupConfig config = linkup.getConfig();
		assertFalse(config.enableSound || config.enableMusic || config.enableVibrate);
		// Turning music off releases the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// The private SoundPool's shadow records every resource played, so a click with sound off
		// leaves no record.
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(linkup.getSoundEngine(), "soundPool"));
		linkup.getSoundEngine().click();
		assertFalse(pool.wasResourcePlayed(R.raw.sound_click));

		linkup.onPrepareOptionsMenu(menu);
		assertEquals(Linkup.MENU_SOUND_ENABLE, menu.getItem(0).getItemId());
		assertEquals(Linkup.MENU_MUSIC_ENABLE, menu.getItem(1).getItemId());
		assertEquals(Linkup.MENU_VIBRATE_ENABLE, menu.getItem(2).getItemId());
		shadowOf(linkup).clickMenuItem(Linkup.MENU_SOUND_ENABLE);
		linkup.getSoundEngine().click();
		// Enabling sound again makes the same click play.
		assertTrue(pool.wasResourcePlayed(R.raw.sound_click));
	}

	@Test
	public void backOnMenuAsksToQuit() {
		startToMenu(480, 800);
		key(KeyEvent.KEYCODE_BACK);
		// The neutral answer keeps the app running; only the positive answer finishes it.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(linkup.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(linkup.isFinishing());
	}

	@Test
	public void musicStopsOnPauseAndMenuMusicResumes() {
		LinkupMenu menu = startToMenu(480, 800);
		play(menu);
		// a game starts with the start effect and a random tune
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(linkup.getSoundEngine(), "soundPool"));
		assertTrue(pool.wasResourcePlayed(R.raw.sound_start));
		// A game plays a tune other than the menu's.
		assertNotEquals(R.raw.music_six_little_ducks, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying());

		controller.pause();
		// Pause releases the player; after resume the latest player, playing the menu tune, is
		// checked.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		controller.resume();
		assertTrue(music.isPlaying());
		assertEquals(R.raw.music_six_little_ducks, shadowOf(music).getSourceResId());
	}
}
