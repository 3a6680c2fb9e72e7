/*
 * Base for the Robolectric tests. Before each test, System.err is captured and App is built and
 * taken through create, start and resume. After each test, System.err is restored and billing is
 * destroyed. Tests read the engine's printed lines with engine(), run queued main-looper work with
 * idle(), and call render to play the GL thread's part on the test thread.
 */
package com.g5e.pilotbr2;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.galsatix.pilotbrothers2.google.full.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The host's part for the tests: App, signed, started through its lifecycle, the engine
 * stand-in's lines read from System.err, and media info for the game's files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	/**
	 * Collects everything printed to System.err, where the engine's lines go.
	 */
	private final ByteArrayOutputStream engineLines = new ByteArrayOutputStream();
	/**
	 * The real System.err, kept so it can be restored after the test.
	 */
	private final PrintStream err = System.err;
	protected ActivityController<App> controller;
	protected App app;

	@Before
	public void startApp() {
		// Autoflush puts each line in the buffer at once.
		System.setErr(new PrintStream(engineLines, true));
		launch();
	}

	protected void launch() {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// The app's package is given a signature so that App finds one to hash during setup.
		shadowOf(packages).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).signatures =
				new Signature[] {new Signature(new byte[] {1, 2})};
		// Every media source reports 3000 ms and no preparation delay, so MediaPlayer and
		// VideoView can prepare any game file.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(App.class).setup();
		app = controller.get();
	}

	@After
	public void stopApp() {
		System.setErr(err);
		// Billing state is static, so it is destroyed to keep it out of the next test.
		BillingHelper.destroy();
	}

	/** What the engine stand-in was told since the last call. */
	protected String engine() {
		String lines = engineLines.toString();
		// Reset so that the next call returns only newer lines.
		engineLines.reset();
		return lines;
	}

	protected static void idle() {
		// Runs every task queued on the main looper now, such as runOnUiThread work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The GL thread's part: the surface, then frames; the second one loads the game. */
	protected void render(int frames) {
		app.mGLView.onSurfaceCreated(null, null);
		app.mGLView.onSurfaceChanged(null, 800, 480);
		for(int i = 0; i < frames; i++) app.mGLView.onDrawFrame(null);
	}
}
