/*
 * Static helpers that the activity, the engine bridge j and the billing code share. They wrap
 * logging and one-line analytics events, read device and build facts, and load game files and
 * texts through ExpansionHelper's index. Purchase results are handed to the engine under
 * SurfaceViewStub.LockObject. Most calls go through App.sActivity, so they expect a live activity.
 */
package com.g5e.pilotbr2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galsatix.pilotbrothers2.google.full.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static helpers for the activity, the engine bridge j and the billing code: logging, analytics
 * events, device facts, the game's files and texts, and purchases handed to the engine.
 */
public class Utils {

	public static void trace(String msg) {
		// Debug lines are written only when MarketUtils.TRACE is set; info and error always log.
		if(MarketUtils.TRACE) Log.d(App.TAG, msg);
	}

	public static void info(String msg) {
		Log.i(App.TAG, msg);
	}

	public static void error(String msg) {
		Log.e(App.TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		Log.e(App.TAG, msg, e);
	}

	/**
	 * An analytics event. No analytics service is linked in, so each event is one log line.
	 */
	public static void traceLog(String category, String action, int value) {
		// Written only when App.LOG_GA is set. Example: traceLog(2, 7) writes "event: level 2, id,
		// 7".
		if(App.LOG_GA) Log.i(App.TAG, "event: " + category + ", " + action + ", " + value);
	}

	public static void traceLog(int level, int id) {
		traceLog("level " + level, "id", id);
	}

	public static void traceFreeMemory() {
		Runtime runtime = Runtime.getRuntime();
		trace("free memory: " + runtime.freeMemory() + " of " + runtime.totalMemory());
	}

	public static String getPackageName() {
		return App.sActivity.getPackageName();
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics on the default display reports the app's usable size, which can leave out
		// system bars.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static boolean isNook() {
		return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isAmazon() {
		return MarketUtils.MARKET_NAME.startsWith("Amazon");
	}

	public static boolean isFullVersion() {
		// Decided by the application id fixed at build time, not by any purchase.
		return BuildConfig.APPLICATION_ID.endsWith(".full");
	}

	/**
	 * The language handed to the engine is also the one SoundManager picks its say_ sounds by.
	 */
	public static String getDefaultLocale() {
		// Also sets SoundManager.currentLocale, so this must run before sounds are loaded for the
		// say_ paths to use this language. Language codes are lowercase, such as "en".
		SoundManager.currentLocale = Locale.getDefault().getLanguage();
		return SoundManager.currentLocale;
	}

	public static String getDataDirectory() {
		return App.sActivity.getFilesDir().getAbsolutePath();
	}

	/**
	 * A game file's bytes, or null when the game has no such file.
	 */
	public static byte[] loadAsset(String fileName) throws IOException {
		// The index is checked first, so a missing name returns null instead of throwing from
		// open.
		if(!isFileExist(fileName)) return null;
		InputStream in = App.sActivity.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for(int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static boolean isFileExist(String fileName) {
		return ExpansionHelper.containFile(fileName);
	}

	/**
	 * Text number id is the game file texts/<id>.txt, one entry a line.
	 */
	public static String[] loadStrings(int id) throws IOException {
		// Splits on LF or CRLF, so a file saved either way gives the same entries, and trailing
		// empty entries are dropped. Example: "a\r\nb\n" gives ["a", "b"]. A missing file makes
		// loadAsset return null, and new String then throws NullPointerException.
		return new String(loadAsset("texts/" + id + ".txt"), "UTF-8").split("\r?\n");
	}

	public static boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) App.sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network, such as in flight mode, gives false.
		return network != null && network.isConnected();
	}

	public static String getImei() {
		return ((TelephonyManager) App.sActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Hands a purchase to the engine: a fresh one through BillingHelperUpdatePurchase1, one found
	 * in the inventory through 3 while a restore runs, else through 2.
	 */
	public static void doUpdatePurchase(String sku, Boolean owned, boolean fresh) {
		// The engine entry point is chosen by fresh first, then by BillingHelper.restorePurchase.
		// Entry 1 gets only the start constant, while entries 2 and 3 also get the current one. In
		// the tests, an approved buy with start 3 reaches 1, buying an owned item with start 2
		// reaches 2, and a restore with start 4 reaches 3.
		trace("doUpdatePurchase: " + sku + ", " + owned + ", fresh=" + fresh);
		// Taken like every engine call, so the purchase update cannot overlap a frame or a touch
		// on another thread.
		synchronized (SurfaceViewStub.LockObject) {
			if(fresh) {
				j.BillingHelperUpdatePurchase1(sku, BillingHelper.purchaseConstStart, owned);
			} else if(BillingHelper.restorePurchase) {
				j.BillingHelperUpdatePurchase3(sku, BillingHelper.purchaseConstStart, BillingHelper.purchaseConstCurrent, owned);
			} else {
				j.BillingHelperUpdatePurchase2(sku, BillingHelper.purchaseConstStart, BillingHelper.purchaseConstCurrent, owned);
			}
		}
	}

	public static void reportBuy() {
		// Logged with the unlock id as the action and 1 as the value.
		traceLog("Purchase", MarketUtils.UnlockString, 1);
	}

	public static void alreadyOwned() {
		try {
			// The text file's lines are joined back with newlines into one message. A read failure
			// is only logged, and then no message shows.
			BillingHelper.showMessage(TextUtils.join("\n", loadStrings(Strings.STR_ALREADY_PAYD)));
		} catch(IOException e) {
			error("Failed alreadyOwned", e);
		}
	}

	public static void rateComplete(String link) {
		// The store link is logged as the event's action, with value 0.
		traceLog("RateGame", link, 0);
	}
}
