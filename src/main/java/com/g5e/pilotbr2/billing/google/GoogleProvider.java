/*
 * Implements BillingProvider on top of IabHelper: the constructor picks the public key and calls
 * create(), which builds the helper and starts asynchronous setup. When setup succeeds,
 * billingSetuped is set and getInfo queries the inventory, reporting every owned SKU as purchased
 * through Utils.doUpdatePurchase. restorePurchases runs the same query on the UI thread and shows
 * a toast when nothing is owned. beginPurchase launches the purchase flow; its result comes back
 * through onActivityResult into mPurchaseFinishedListener. The helper runs one asynchronous
 * operation at a time, so beginPurchase and getInfo log an error and do nothing while one is in
 * progress.
 */
package com.g5e.pilotbr2.billing.google;

import android.content.Intent;
import android.widget.Toast;

import com.g5e.pilotbr2.App;
import com.g5e.pilotbr2.Utils;
import com.g5e.pilotbr2.billing.BillingProvider;
import com.g5e.pilotbr2.billing.google.util.IabHelper;
import com.g5e.pilotbr2.billing.google.util.IabResult;
import com.g5e.pilotbr2.billing.google.util.Inventory;
import com.g5e.pilotbr2.billing.google.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoogleProvider implements BillingProvider {
    /**
     * The constructor overwrites this static with the full key when Utils.isFullVersion() is true,
     * so any later instance uses the full key as well.
     */
    public static String GoogleBillingEncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    public static String GoogleBillingEncodedPublicKeyFull = "YOUR_GOOGLE_PLAY_LICENSE_KEY_FULL";
    /**
     * Notified when setup finishes, on success or failure, which wakes a thread waiting on this
     * monitor for setup to end.
     */
    private static final Object myMonitorObject = new Object();
    static final String NAME = "google_play";
    static final int RC_REQUEST = 10001;
    /**
     * Pairs create() and destroy(): a repeated create() without a destroy() in between does
     * nothing, and so does a repeated destroy().
     */
    private boolean inited = false;
    private IabHelper mHelper;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Utils.trace("Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                Utils.error("Error purchasing: " + result);
                // Clears the helper's in-progress flag after a failed purchase, so that the
                // getInfo call just below and later purchases pass the isAsyncInProgress check.
                GoogleProvider.this.mHelper.flagEndAsync();
                // For response code 7 the inventory is queried again without restore, so owned
                // SKUs are reported through doUpdatePurchase without the "No records found" toast.
                if (result.getResponse() == 7) {
                    GoogleProvider.this.getInfo(false);
                }
                return;
            }
            // Passes true as the last argument, where the inventory sync in getInfo passes false.
            Utils.doUpdatePurchase(purchase.getSku(), Boolean.valueOf(true), true);
        }
    };
    /**
     * Set only by a successful setup and never cleared here; beginPurchase and restorePurchases
     * refuse to run until it is true.
     */
    private boolean billingSetuped = false;

    public GoogleProvider() {
        if (Utils.isFullVersion()) {
            GoogleBillingEncodedPublicKey = GoogleBillingEncodedPublicKeyFull;
        }
        create();
    }

    public void beginPurchase(String id) {
        // A purchase started before asynchronous setup completes is only logged, not queued.
        if (!this.billingSetuped) {
            Utils.error("!billingSetuped");
        } else if (this.mHelper.isAsyncInProgress()) {
            Utils.error("AsyncInProgress");
        } else {
            this.mHelper.launchPurchaseFlow(App.sActivity, id, RC_REQUEST, this.mPurchaseFinishedListener);
        }
    }

    public void restorePurchases() {
        if (this.billingSetuped) {
            // The inventory query is started from the UI thread, whatever thread called
            // restorePurchases.
            App.sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    GoogleProvider.this.getInfo(true);
                }
            });
        }
    }

    public void destroy() {
        if (this.inited) {
            this.inited = false;
            try {
                // Once mHelper is null, onActivityResult returns false instead of passing the
                // result on.
                this.mHelper.dispose();
                this.mHelper = null;
            } catch (Exception e) {
                Utils.error("failed dispose", e);
            }
        }
    }

    public void create() {
        if (!this.inited) {
            this.inited = true;
            // App.sActivity must already be set, because the helper is bound to that activity.
            this.mHelper = new IabHelper(App.sActivity, GoogleBillingEncodedPublicKey);
            this.mHelper.enableDebugLogging(true);
            this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Utils.trace("Setup finished: " + result);
                    if (result.isSuccess()) {
                        GoogleProvider.this.billingSetuped = true;
                        GoogleProvider.this.getInfo(false);
                    } else {
                        Utils.error("Problem setting up in-app billing: " + result);
                    }
                    synchronized (GoogleProvider.myMonitorObject) {
                        GoogleProvider.myMonitorObject.notify();
                    }
                }
            });
            Utils.trace("billing create success");
        }
    }

    /**
     * restore only controls the toast shown when no purchases are found; owned SKUs are reported
     * the same way in both modes.
     */
    private void getInfo(final boolean restore) {
        Utils.trace("start getInfo()");

        if (this.mHelper.isAsyncInProgress()) {
            Utils.error("AsyncInProgress");
        } else {
            List<String> moreSkus = new ArrayList<String>();
            // This SKU is added to the query so its details are fetched along with the owned
            // purchases.
            moreSkus.add("com.galsatix.pilotbrothers2.google.full.unlock");
            this.mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                    Utils.trace("end getInfo()");
                    // A null inventory, for example after a failed query, is only logged: no
                    // purchase state changes and no toast is shown.
                    if (inv == null) {
                        Utils.error("inv == null");
                    } else {
                        for (Purchase p : inv.getAllPurchases()) {
                            Utils.trace("Purchase: " + p);
                            Utils.doUpdatePurchase(p.getSku(), Boolean.valueOf(true), false);
                        }

                        Utils.trace("restore=" + restore + " ,inv.getAllPurchases().size()=" + inv.getAllPurchases().size());
                        // The toast appears only for an explicit restore that finds zero
                        // purchases; the automatic query after setup stays silent.
                        if (restore && inv.getAllPurchases().size() == 0) {
                            App.sActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(App.sActivity, "No records found", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns whatever handleActivityResult returns, which tells the caller whether this request
     * belonged to the billing flow; a missing helper or an exception both give false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mHelper == null) {
            return false;
        }
        try {
            return this.mHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Utils.error("handleActivityResult failed", e);
            return false;
        }
    }
}
