/*
 * Hosts the native game in one Android activity. onCreate installs a crash logger, follows the
 * system auto-rotate setting, loads the native library "main" and stacks the render surface, a
 * splash image and a hidden video view in one RelativeLayout. A timer removes the splash on the UI
 * thread. onDraw counts its calls and, on the second call, starts loading and notifies
 * startLoadObject. Lifecycle, back-key and purchase events go to the surface, to native calls or
 * to BillingHelper, mostly under SurfaceViewStub.LockObject. The static sActivity is how other
 * classes reach the running instance; it is null before onCreate and after onDestroy.
 */
package com.g5e.pilotbr2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy; static helpers such as startTimer and exit
	 * dereference it, so they can only run between those two points.
	 */
	public static App sActivity;
	public SurfaceViewStub mGLView;
	public static final String TAG = "pilots2";
	public static final boolean LOG_GA = true;
	public VideoViewPilots videoView;
	public RelativeLayout layoutGl;	
	
	private ImageView splash;
	private final boolean USE_SPLASH_GL = false;
	/**
	 * Показался ли первый сплеш экран (не обязательно что музыка начала играть)
	 */
	public static boolean splashG5;
	private static final boolean SPLASH_1C_ENABLED = false;
	
	private Handler handler = new Handler();
	/**
	 * Monitor paired with gameLoaded: onDraw sets the flag and calls notify while holding it, so a
	 * waiter should test gameLoaded under the same lock.
	 */
	public static final Object startLoadObject = new Object();
	/**
	 * Counts onDraw calls and stops at 4; only the step to 2 triggers loading.
	 */
	private int startCounter = 0;
	public static boolean gameLoaded;
	/**
	 * Set true in onCreate before any frame is drawn, so the native render-load call in onDraw
	 * runs on the second call.
	 */
	private static boolean loadXpromoInBackground;
	/**
	 * Set by exit() before finish(); onPause and onResume return early while it is true, so the
	 * surface is not paused or resumed during shutdown.
	 */
	public static boolean exit;
	/**
	 * Holds the delayed back-key timer used when Utils.isNook() is true; onPause cancels it under
	 * LockObject so a pending back press does not fire after pausing.
	 */
	private Timer backTimer;

	public native void jniInit(); // implemented in native code

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		Log.i(TAG, "onCreate start");

		// hide the window title
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate 1");
		System.gc();
		sActivity = this;
		exit = false;
		Log.i(TAG, "onCreate 2");
		
		// The stack trace is cut to its first three frames, and text longer than 150 chars to its
		// first 149, before traceLog gets it. The handler that stood before then ends the process.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Utils.error("uncaughtException", ex);
				StringBuilder sb = new StringBuilder();
				int j=0;
				for (StackTraceElement ste : ex.getStackTrace()) {
					sb.append(ste.toString()).append("\n");
					if(j>1) break;
					j++;
				}
				String st = sb.toString(); 
				if(st.length()>150) st = st.substring(0,149);
				Utils.traceLog("uncaughtException", ex.getMessage()+", "+st, 0);				
				if(previousHandler!=null) previousHandler.uncaughtException(thread, ex);
			}
		});

		Log.i(TAG, "onCreate 3");
		setRotation();
		
		// Calls setRotation again on the main handler whenever the auto-rotate setting changes, so
		// the orientation lock follows the user's toggle while the app runs.
		ContentObserver settingsObserver = new ContentObserver(handler) {
		    @Override
		    public void onChange(boolean selfChange) {
		        super.onChange(selfChange);
		        setRotation();
		    }
		};
		
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, settingsObserver);
		
		// Logs a Base64 SHA digest of each signing certificate of this package; any failure,
		// including an unknown algorithm, is only logged.
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(
			        Utils.getPackageName(), 
			        PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
			        MessageDigest md = MessageDigest.getInstance("SHA");
			        md.update(signature.toByteArray());
			        Utils.trace("YOURHASH KEY:"+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			Utils.error("Failed MessageDigest update", e);
		}
		
		// Screen size is stored in SurfaceViewStub's static fields before the surface view is
		// built below.
		DisplayMetrics displayMetrics = Utils.getDisplayMetrics(this);
		SurfaceViewStub.mHeight = displayMetrics.heightPixels; 
        SurfaceViewStub.mWidth = displayMetrics.widthPixels;
		Log.i(TAG, "onCreate 4");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i(TAG, "onCreate 5");
		Utils.trace("load 3");
		// The library must be loaded before jniInit, the native method called next, or that call
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("main");
		Utils.trace("load 4");

		jniInit();

		MusicPlayer.createMusicPlayer();

		Log.i(TAG, "onCreate 6");
				
		loadXpromoInBackground = true;
		
        getWindow().getDecorView();
        mGLView = new SurfaceViewStub(this);
        layoutGl = new RelativeLayout(this);
        layoutGl.addView(mGLView);

        // Puts the splash above mGLView and sets the layout as content view; videoView is added
        // afterwards, so it sits on top but stays GONE until it is shown.
        createAndStartSplash();
        
        videoView = new VideoViewPilots(this);
        layoutGl.addView(videoView);        
        videoView.setVisibility(View.GONE);

        // A failure here is swallowed; onResume and the purchase methods call createProvider
        // again.
        try {
        	BillingHelper.createProvider();
        } catch(Exception e) {}
        
        SurfaceViewStub.lastPress = System.currentTimeMillis();
		Utils.trace("onCreate end");
		Log.i(TAG, "onCreate end!");             
	}

	/**
	 * Swaps the fixed and the sensor-driven form of the current orientation. With auto-rotate on
	 * (a non-zero setting), LANDSCAPE becomes SENSOR_LANDSCAPE and PORTRAIT becomes
	 * SENSOR_PORTRAIT; with it off, the reverse happens. Any other requested orientation is left
	 * as it is.
	 */
	private void setRotation() {
        int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        
        if(rotation!=0) {
            if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);                             
        } else {
            if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);                             
        }
	}
	
	/**
	 * Shows the splash image full-screen over the surface and schedules its removal; splashG5
	 * stays true until hideSplash runs.
	 */
	public void createAndStartSplash() {
		splashG5 = true;

		splash = new ImageView(sActivity);
		int id = ResPack.getDrawableSplash1swireless();
		Utils.getDisplayMetrics(sActivity);
		Utils.trace("splash 2");
		splash.setImageResource(id);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);				
		splash.setId(id);
		layoutGl.addView(splash);

		setContentView(layoutGl);
		startTimer(0);
	}
	 
	/**
	 * The task has zero delay, so it runs at once on the Timer's own thread and then cancels that
	 * timer; onEndTimer moves the view work to the UI thread.
	 */
	public static void startTimer(final int index) {
		Utils.trace("startTimer: "+index);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Utils.trace("splash screen ended: "+index+", App.gameLoaded="+App.gameLoaded);
				sActivity.onEndTimer(index);
				timer.cancel();
			}
		}, 0);
	}
	 
	/**
	 * Runs on the UI thread through onEndTimer; it drops both the drawable and the view reference
	 * so the image memory can be reclaimed.
	 */
	public void hideSplash() {
		splashG5 = false;
		layoutGl.removeView(splash);
		splash.setImageDrawable(null);
		splash = null;
	}
	
	/**
	 * Reuses the existing splash view rather than creating a new one, then starts timer 1 to hide
	 * it again.
	 */
	public void showSplash1C() {
		splashG5 = true;
		splash.setImageResource(ResPack.getDrawableSplash1swireless());
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);				
		splash.setId(ResPack.getDrawableSplash1swireless());
		splash.setVisibility(View.VISIBLE);		
		
		startTimer(1);
	}
	
	/**
	 * index only reaches the log; both indexes end in the same hideSplash call.
	 */
	public void onEndTimer(final int index) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("main", "onEndTimer: "+index);
				Utils.error("onEndTimer: "+index);
				hideSplash();
			}
		});
	}
	
	/**
	 * Example: calls 1 to 4 raise the counter to 1, 2, 3 and 4. Only the second call starts native
	 * loading, initializes the sound manager and then sets gameLoaded. From the fifth call on,
	 * nothing changes.
	 */
	public static void onDraw() {
		if (sActivity != null) {
			if(sActivity.startCounter<=3) {
				sActivity.startCounter++;

				// start loading on the second frame
				if(sActivity.startCounter==2) {
					Utils.trace("start load");
					if(loadXpromoInBackground) {
						j.NativeCallAppRenderLoad();
					}
					MusicPlayer.soundManager.init();
					
					// gameLoaded is written inside the monitor, so a thread waiting on
					// startLoadObject sees the flag once it is notified.
					synchronized (startLoadObject) {
						gameLoaded = true;
						startLoadObject.notify();
					}
										
					Utils.trace("start load 2");	
				}
			}
		}
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Utils.trace("App.onPause");
		
		if(exit) return;
		
		if (mGLView != null) {
			mGLView.onPause();
		}
				
		// When Utils.isNook() is true, the back key goes through a timer; cancelling it here drops
		// a back press that has not yet fired.
		if(Utils.isNook()) {
			synchronized (SurfaceViewStub.LockObject) {
				if(backTimer!=null) backTimer.cancel();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Utils.trace("App.onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Utils.trace("App.onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();		
		
		Utils.trace("App.onResume");
		
		if(exit) return;
		
		if (mGLView != null) {
		    mGLView.onResume();
		}
		
		// The native buy status is read under LockObject, the lock held around the other native
		// calls in this class.
		boolean buyStatus = false;
		synchronized (SurfaceViewStub.LockObject) {
			buyStatus = j.NativeCallAppGetBuyStatus();
		}
		
		Utils.trace("----buy status: "+buyStatus);		
		
		// Creates the billing provider on resume only when Utils.isAmazon() is true, the app is
		// not the full version and nothing is bought; createProvider returns at once if a provider
		// already exists.
		if(Utils.isAmazon() && !Utils.isFullVersion() && !buyStatus) {
			Utils.trace("----initiateGetUserIdRequest");
			BillingHelper.createProvider();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.trace("onActivityResult Callback received : " + data);
		BillingHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Releases billing and music, clears the static references, then ends the whole process with
	 * System.exit(0), so no in-memory state outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		Utils.info("App.onDestroy()");
		super.onDestroy();
		BillingHelper.destroy();
		sActivity = null;
		mGLView = null;
		MusicPlayer.releaseMusicPlayer();
		System.exit(0);
	}

	/**
	 * exit is set before finish, so the onPause that follows skips pausing the surface.
	 */
	public static void exit() {
		exit = true;
		Utils.trace("App.exit()");
		Utils.traceFreeMemory();
		sActivity.finish();
	}

	@Override
	public void onBackPressed() {
		Utils.trace("App.onBackPressed()");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		synchronized (SurfaceViewStub.LockObject) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(!Utils.isNook()) {
					j.NativeCallAppOnBackPressedNative();
				} else {
					final Timer timer = backTimer = new Timer();
					backTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (SurfaceViewStub.LockObject) {
								j.NativeCallAppOnBackPressedNative();
							}							
							timer.cancel();
						}
					}, 250);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Prints a Java stack trace at the point where the native crash is reported, then logs info
	 * with the current sound level, which is -1 until a level's sounds have been loaded.
	 */
	public static void nativeCrashed(int info, int level) {
		Utils.error("java nativeCrashed");
		new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
		Utils.traceLog("nativeCrashed", "info="+info+", level="+level+"/"+SoundManager.currentSoundLevel, info);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Utils.trace("App.onWindowFocusChanged: "+hasFocus);
		
	    getWindow().getDecorView();
		SurfaceViewStub.appFocused = hasFocus;
	    SurfaceViewStub.updateView();
	}
}
