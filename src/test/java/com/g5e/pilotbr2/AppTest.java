/*
 * Robolectric tests of App and the game view. Each starts from GameHost's launched activity and
 * reads what the engine was told through engine(). They cover the splash's removal, the logged
 * signing hash, the renderer's call order and the load on the second frame, touch and back input,
 * pause and resume, immersive mode on focus, the engine's splash request, frame pacing, and the
 * chain of uncaught-exception handlers.
 */
package com.g5e.pilotbr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AppTest extends GameHost {

	@Test
	public void splashShowsOverTheGameViewUntilTheTimerHidesIt() throws Exception {
		// A fresh activity that is only created, not resumed, so the splash is still up.
		// GameHost's own activity is not used here.
		ActivityController<App> created = Robolectric.buildActivity(App.class).create();
		App app = created.get();
		View splash = app.findViewById(ResPack.getDrawableSplash1swireless());
		assertNotNull(splash);
		// A higher child index draws later, so the splash lies above the game view.
		assertTrue(app.layoutGl.indexOfChild(splash) > app.layoutGl.indexOfChild(app.mGLView));
		// Polls up to 100 times at 20 ms, about two seconds, running the main looper each time
		// until App.splashG5 clears.
		for(int i = 0; i < 100 && App.splashG5; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNull(app.findViewById(ResPack.getDrawableSplash1swireless()));
	}

	@Test
	public void signingCertificateHashIsLogged() {
		// The logged hash comes from the signature GameHost gives the package, the bytes 1, 2.
		assertTrue(ShadowLog.getLogsForTag(App.TAG).toString().contains("YOURHASH KEY:DKYj4oVfLHXIQq0wL+gg5BtNGX0="));
	}

	@Test
	public void rendererDrivesTheEngineAndTheSecondFrameLoadsTheGame() {
		// Reset because the flag is static and an earlier test may already have loaded the game.
		App.gameLoaded = false;
		// Discards earlier lines, so only the renderer's calls are compared.
		engine();
		render(1);
		// render(1) gives create, init at 800 by 480, and one frame that does not load the game.
		assertEquals("libmain: RenderCreate\nlibmain: RenderInit 800 480\n", engine());
		assertFalse(App.gameLoaded);
		app.mGLView.onDrawFrame(null);
		assertEquals("libmain: AppRenderLoad\n", engine());
		assertTrue(App.gameLoaded);
		app.mGLView.onDrawFrame(null);
		// A further frame prints nothing, so the load happens only once.
		assertEquals("", engine());
	}

	@Test
	public void touchesAndBackReachTheEngine() {
		engine();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		touch(MotionEvent.ACTION_UP, 50, 60);
		assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("libmain: TouchDown 10.0 20.0\nlibmain: TouchMove 30.0 40.0\nlibmain: TouchUp 50.0 60.0\n"
				+ "libmain: AppOnBackPressedNative\n", engine());
	}

	private void touch(int action, float x, float y) {
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		engine();
		controller.pause();
		assertEquals("libmain: RenderSuspend\n", engine());
		controller.resume();
		// Resume also asks the engine for the buy status, after RenderResume.
		assertTrue(engine().startsWith("libmain: RenderResume\nlibmain: AppGetBuyStatus"));
	}

	@Test
	public void focusHidesTheSystemBars() {
		controller.windowFocusChanged(true);
		int flags = app.getWindow().getDecorView().getSystemUiVisibility();
		// Each flag is masked out on its own, since other layout flags are set alongside it.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Test
	public void engineSplashIsFinishedAtOnce() {
		engine();
		j.SurfaceViewStubShowSplash(3);
		assertEquals("libmain: SplashFinished 3\n", engine());
	}

	@Test
	public void framesKeepToTheFrameRate() {
		// render(0) sets up the surface only, so lastFrame counts from now.
		render(0);
		j.SurfaceViewStubSetFps(10);
		long start = System.currentTimeMillis();
		// At 10 fps each frame waits until 100 ms after the previous one, so three frames take
		// about 300 ms; the check uses a looser bound.
		for(int i = 0; i < 3; i++) app.mGLView.onDrawFrame(null);
		// frameMillis is static, so it is set back to 1 ms to keep later frames in this process
		// from waiting.
		j.SurfaceViewStubSetFps(1000);
		// the first frame's wait counts from the surface's creation, the next two in full
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	@Test
	public void uncaughtExceptionIsHandedOnToTheHandlerBefore() {
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A catcher plays the previous default handler. launch must install App's handler on top
		// of it, and App's handler must chain to this one.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		try {
			launch();
			RuntimeException ex = new RuntimeException("broken");
			// Calls whichever handler is now the default, App's, which must pass the very same
			// exception on.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
			assertSame(ex, handedOn[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
