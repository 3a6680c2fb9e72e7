/*
 * Stand-in for Google Play's in-app billing helper, which no registry serves. No billing service is
 * rebuilt: it answers unpaid. Setup succeeds, the inventory holds only the SKUs in owned, and a
 * purchase flow ends as one the user cancelled unless approveNextPurchase was set when it began.
 * Only a test's own call fills owned or sets approveNextPurchase. Listeners answer on the main
 * thread, as the real helper's do.
 */
package com.g5e.pilotbr2.billing.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/** The store account's SKUs. Only a test's own call adds one. */
	public static final Set<String> owned = new LinkedHashSet<String>();
	/** Lets the next purchase flow through. Only a test's own call sets it. */
	public static boolean approveNextPurchase;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging, asyncInProgress, disposed;
	private OnIabPurchaseFinishedListener purchaseListener;
	private int purchaseRequestCode;
	private String purchaseSku;
	private boolean purchaseApproved;

	/**
	 * Both arguments are ignored here; Play's helper keeps the key to verify purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Always succeeds, without binding a billing service as Play's helper does.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting setup.");
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public boolean isAsyncInProgress() {
		return asyncInProgress;
	}

	public void flagEndAsync() {
		asyncInProgress = false;
	}

	/**
	 * The store's answer comes back through handleActivityResult, like Play's purchase screen's.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
		logDebug("Launching the purchase flow for " + sku);
		if(owned.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(7, "Item already owned."), null);
			return;
		}
		// Never throws when another operation is in progress, unlike Play's helper, which throws
		// IllegalStateException.
		asyncInProgress = true;
		purchaseListener = listener;
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchaseApproved = approveNextPurchase;
		approveNextPurchase = false;
		post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, purchaseApproved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
			}
		});
	}

	/**
	 * False for a result that no purchase flow of this helper waits for.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(purchaseListener == null || requestCode != purchaseRequestCode) return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		flagEndAsync();
		if(purchaseApproved && resultCode == Activity.RESULT_OK) {
			owned.add(purchaseSku);
			listener.onIabPurchaseFinished(new IabResult(0, "Success."), new Purchase(purchaseSku));
		} else {
			// Play's helper reports a cancelled flow as -1005, not response 1.
			listener.onIabPurchaseFinished(new IabResult(1, "User cancelled."), null);
		}
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		logDebug("Querying the inventory.");
		asyncInProgress = true;
		post(new Runnable() {
			public void run() {
				flagEndAsync();
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
		disposed = true;
		purchaseListener = null;
	}

	/**
	 * A disposed helper answers nothing more.
	 */
	private void post(final Runnable answer) {
		mainHandler.post(new Runnable() {
			public void run() {
				if(!disposed) answer.run();
			}
		});
	}

	private void logDebug(String msg) {
		if(debugLogging) Log.d("IabHelper", msg);
	}
}
