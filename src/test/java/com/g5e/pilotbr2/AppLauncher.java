/*
 * Starts App under Robolectric with its log on stdout and drives it once: three frames, a tap in
 * one spot, and the back key, then the engine's exit and the end of the activity lifecycle.
 */
package com.g5e.pilotbr2;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs App under Robolectric as its host would, with the app's log on stdout. Not a test
 * (surefire leaves it alone): App.onDestroy ends the process, so the start ends by App's own exit.
 * Run it with: mvn -q test-compile exec:exec@start
 */
public class AppLauncher extends GameHost {

	@Override
	public void startApp() {
		// Replaces GameHost's @Before, so System.err is not captured and the engine's lines stay
		// on the console.
		ShadowLog.stream = System.out;
		launch();
	}

	@Test
	public void start() throws Exception {
		render(3);
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 240, 0));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The pause and idle let work posted by the back press run before the exit.
		Thread.sleep(200);
		idle();
		j.AppExit();
		controller.pause().stop().destroy();
	}
}
