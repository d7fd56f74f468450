/*
 * Runs OptionsActivity under Robolectric, once from the intent the menu sends and once on its own,
 * and checks what it writes to the shared config. The game mode change is then checked through the
 * game's menu after its surface is recreated.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The options screen that the menu starts. */
public class OptionsActivityTest extends LinkupTestBase {
	private final LinkupConfig config = new LinkupConfig(RuntimeEnvironment.getApplication());

	@Test
	public void practiceChosenInOptionsIsOfferedByTheMenu() {
		config.setLevel(3);
		LinkupMenu menu = startToMenu(480, 800);
		assertEquals(field(menu, "mBtnContinue"), firstButton(menu));
		tap(button(menu, Linkup.MENU_OPTIONS));
		Intent intent = shadowOf(linkup).getNextStartedActivity();
		// The menu's intent is only recorded, so the test builds the activity from it.
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		Spinner spinner = options.findViewById(R.id.game_modes_spinner);
		assertEquals(LinkupConfig.GAME_MODE_CHALLENGE, spinner.getSelectedItemPosition());
		// Two modes are listed, starting at challenge, the stored default.
		assertEquals(2, spinner.getCount());
		spinner.setSelection(LinkupConfig.GAME_MODE_PRACTICE);
		// Running the main looper delivers the selection to the listener that stores the mode.
		idle();
		assertEquals(LinkupConfig.GAME_MODE_PRACTICE, config.getGameMode());

		// back in the game, its surface comes again and the menu is laid out anew
		for (SurfaceHolder.Callback cb : screen.getCallbacks()) {
			cb.surfaceDestroyed(screen);
			cb.surfaceCreated(screen);
		}
		screen.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		// With practice now stored, the rebuilt menu offers Play first despite saved level 3.
		assertEquals(field(menu, "mBtnPlay"), firstButton(menu));
	}

	@Test
	public void clearScoreAsksFirst() {
		config.setLevel(7);
		config.setScore(500);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		options.findViewById(R.id.clear_score_btn).performClick();
		// Declining keeps level 7 and score 500; only the positive answer resets them.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(7, config.getLevel());
		assertEquals(500, config.getScore());
		options.findViewById(R.id.clear_score_btn).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, config.getLevel());
		assertEquals(0, config.getScore());
	}
}
