package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts Linkup as the device would: Robolectric hosts the activity, ScreenShadow's holder stands
 * for the screen by drawing into a Bitmap, and ShadowMediaPlayer is told the raw media exist.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LinkupTestBase.ScreenShadow.class, qualifiers = "w480dp-h800dp")
public abstract class LinkupTestBase {
	protected ActivityController<Linkup> controller;
	protected Linkup linkup;
	protected ScreenHolder screen;
	/** The last music player the game created. */
	protected MediaPlayer music;
	private SurfaceView mView;
	/** The ad banner that Linkup lays over its game view. */
	protected android.view.View banner;

	/** The device's screen: lockCanvas hands out a canvas on one Bitmap. */
	public static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		public Bitmap bitmap;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	@Implements(SurfaceView.class)
	public static class ScreenShadow extends ShadowSurfaceView {
		final ScreenHolder holder = new ScreenHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Launches Linkup and gives its surface the size w x h. */
	protected void start(int w, int h) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
		controller = Robolectric.buildActivity(Linkup.class).setup();
		linkup = controller.get();
		ViewGroup content = linkup.findViewById(android.R.id.content);
		mView = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		banner = content.getChildAt(1);
		screen = ((ScreenShadow) Shadow.extract(mView)).holder;
		screen.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback cb : screen.getCallbacks()) {
			cb.surfaceCreated(screen);
		}
		screen.emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
	}

	/** Starts Linkup and waits for the main menu, which the loader shows after about 5 s. */
	protected LinkupMenu startToMenu(int w, int h) {
		start(w, h);
		return waitFor(LinkupMenu.class);
	}

	@After
	public void stopSurface() {
		if (screen != null) {
			for (SurfaceHolder.Callback cb : screen.getCallbacks()) {
				cb.surfaceDestroyed(screen);
			}
		}
	}

	/** The screen ViewEngine shows now. */
	protected ViewObject current() {
		return (ViewObject) field(mView, "mViewObject");
	}

	/** Waits until the shown screen is of the given class, and its swap animation is over. */
	protected <T> T waitFor(Class<T> type) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!type.isInstance(current())) {
			assertTrue("no " + type.getSimpleName() + " on screen", System.nanoTime() < end);
			idle(50);
		}
		idle(600);
		return type.cast(current());
	}

	/** Lets real time pass for the game's threads and runs what they posted to the UI thread. */
	protected void idle(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 5 s for the screen to show the colour at (x, y). */
	protected void assertPixel(int color, int x, int y) {
		long end = System.nanoTime() + 5_000_000_000L;
		int seen;
		while (true) {
			synchronized (screen) {
				seen = screen.bitmap.getPixel(x, y);
			}
			if (seen == color || System.nanoTime() > end) break;
			idle(20);
		}
		assertEquals(Integer.toHexString(color), Integer.toHexString(seen));
	}

	protected void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		linkup.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a game button. */
	protected void tap(Button b) {
		tap(b.x + b.w / 2f, b.y + b.h / 2f);
	}

	protected void key(int keyCode) {
		linkup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		linkup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Answers the dialog on screen, e.g. with AlertDialog.BUTTON_POSITIVE. */
	protected void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
	}

	/** Taps the first menu button (Play or Continue) and waits for the board. */
	protected LinkupPlay play(LinkupMenu menu) {
		tap(firstButton(menu));
		return waitFor(LinkupPlay.class);
	}

	protected Button firstButton(LinkupMenu menu) {
		return ((java.util.List<Button>) field(menu, "mButton")).get(0);
	}

	@SuppressWarnings("unchecked")
	protected Button button(LinkupMenu menu, int code) {
		for (Button b : (java.util.List<Button>) field(menu, "mButton")) {
			if (b.code == code) return b;
		}
		throw new AssertionError("no button " + code);
	}

	protected BlockContainer board(LinkupPlay play) {
		return (BlockContainer) field(play, "mBlockContainer");
	}

	protected BlockContainer.Block block(BlockContainer board, android.graphics.Point cell) {
		return board.mMap.mArray[cell.x][cell.y].obj;
	}

	protected void tap(BlockContainer.Block b) {
		tap(b.x + 20, b.y + 20);
	}

	/** Reads a private field of the game's objects, for state a player sees but a test can't. */
	protected static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
