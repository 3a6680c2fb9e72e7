/*
 * Bridges the GL view to the engine through j. Surface creation, size changes, frames, pause,
 * resume and touches each become one engine call, made while LockObject is held so that UI-thread
 * and GL-thread calls never overlap. Frames are spaced by frameMillis, set through setFps, and
 * each tick is passed the seconds since the previous frame. Pause also pauses music and sounds,
 * while resume only tells the engine.
 */
package com.g5e.pilotbr2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. It is its own renderer: the GL thread's calls drive the engine, each under
 * LockObject, the lock held around every engine call.
 */
public class SurfaceViewStub extends GLSurfaceView implements GLSurfaceView.Renderer {
	public static final Object LockObject = new Object();
	public static int mWidth, mHeight;
	public static long lastPress;
	public static boolean appFocused;

	/**
	 * The shortest time between two frames; 0 draws as fast as the GL thread runs.
	 */
	private static long frameMillis;
	/**
	 * Time of the previous frame. It starts at surface creation, so the first frame's elapsed time
	 * and wait count from there.
	 */
	private long lastFrame;

	public SurfaceViewStub(Context context) {
		super(context);
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		lastFrame = System.currentTimeMillis();
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderCreate();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderInit(width, height);
		}
	}

	/**
	 * The second frame starts the game's load through App.onDraw.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Example: at 10 fps frameMillis is 100, so a frame arriving 30 ms after the last one
		// sleeps 70 ms. A frame that is already late does not wait.
		long wait = lastFrame + frameMillis - System.currentTimeMillis();
		if(wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupted sleep skips this frame. lastFrame is left unchanged, so the next
				// frame's elapsed time includes this one.
				return;
			}
		}
		long now = System.currentTimeMillis();
		synchronized (LockObject) {
			// Elapsed milliseconds become float seconds: 100 ms gives 0.1.
			j.NativeCallSurfaceViewStubRenderTick((now - lastFrame) / 1000f);
			App.onDraw();
		}
		// now is taken before the engine call, so the time spent in the tick counts toward the
		// next frame's elapsed time and shortens its wait.
		lastFrame = now;
	}

	@Override
	public void onPause() {
		// super.onPause pauses the GL thread before the engine is suspended.
		super.onPause();
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderSuspend();
		}
		MusicPlayer.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderResume();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (LockObject) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				j.NativeCallSurfaceViewStubOnTouchDown(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				j.NativeCallSurfaceViewStubOnTouchMove(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				j.NativeCallSurfaceViewStubOnTouchUp(event.getX(), event.getY());
				break;
			}
		}
		// Every event is consumed, including actions not handled above, so no other handler sees
		// touches on this view.
		return true;
	}

	public static void setFps(int fps) {
		// Integer division: 60 fps gives 16 ms and 1000 fps gives 1 ms. An fps of 0 throws
		// ArithmeticException, and any fps above 1000 gives 0, which means no wait.
		frameMillis = 1000 / fps;
	}

	/**
	 * The splash is App's own, so the engine's request is finished at once.
	 */
	public static void showSplash(int res) {
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubSplashFinished(res);
		}
	}

	/**
	 * While the app has focus the game fills the screen, with the status and navigation bars hidden.
	 */
	public static void updateView() {
		if(appFocused) {
			// Sticky immersive mode lets a swipe show the bars briefly, and they hide again on
			// their own. While the app is unfocused nothing is changed.
			App.sActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
