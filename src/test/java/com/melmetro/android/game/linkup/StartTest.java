package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The README's start: the logo, then the main menu, saved to target/linkup.png. */
public class StartTest extends LinkupTestBase {
	@Test
	public void logoThenMenuWithMusic() throws Exception {
		start(480, 800);
		idle(500);
		assertTrue(current() instanceof MelmetroLogo);
		assertPixel(0xFF000000, 5, 400);
		assertEquals(View.VISIBLE, banner.getVisibility());

		LinkupMenu menu = waitFor(LinkupMenu.class);
		// the loader built the config, sounds and theme, and the menu music plays
		assertTrue(linkup.getConfig() != null && linkup.getThemeCache() != null);
		assertTrue(music.isPlaying());
		assertEquals(R.raw.music_six_little_ducks, shadowOf(music).getSourceResId());
		// the logo placeholder is drawn near the top of the menu
		assertPixel(0xFFFF7043, 240, 60);

		// the screen as the player sees it: the surface with the banner on top
		Bitmap shot;
		synchronized (screen) {
			shot = screen.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(shot);
		canvas.translate(banner.getLeft(), banner.getTop());
		banner.draw(canvas);
		File dir = new File(System.getProperty("screenshot.dir", "target"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "linkup.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void menuFollowsWhenThePlayerLeavesDuringTheLogo() {
		start(480, 800);
		// the player leaves while the logo shows: the surface goes, and the loader finishes
		controller.pause();
		stopSurface();
		idle(5500);
		for (SurfaceHolder.Callback cb : screen.getCallbacks()) {
			cb.surfaceCreated(screen);
		}
		screen.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		controller.resume();
		waitFor(LinkupMenu.class);
	}
}
