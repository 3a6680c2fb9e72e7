/*
 * Static front for one lazily created billing provider. Buy and restore requests record their mode
 * and caller constant under SurfaceViewStub.LockObject, then create the provider and start the
 * operation on the UI thread. Once created, the provider is reused until destroy releases it;
 * after that, createProvider builds a new one. Activity results are passed on to it, and
 * showMessage shows a plain alert dialog from any thread.
 */
package com.g5e.pilotbr2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.g5e.pilotbr2.billing.BillingProvider;

public class BillingHelper {

    /**
     * Null until createProvider gets a provider and again after destroy; every use here checks for
     * null.
     */
    private static BillingProvider provider;
    
    public static final String STORE_PLEASE_WAIT = "STORE_PLEASE_WAIT";
    public static final String STORE_PURCHASE_COMPLETE = "STORE_PURCHASE_COMPLETE";
    public static final String STORE_PURCHASE_UNABLE = "STORE_PURCHASE_UNABLE";
    public static final String STORE_PURCHASE_UNAVAILABLE = "STORE_PURCHASE_UNAVAILABLE";
    public static final String LICENSE_DONT_ALLOW = "LICENSE_DONT_ALLOW";
    
    /**
     * purchaseConstStart holds the constant passed by the last buy or restore request.
     */
    public static int purchaseConstStart = 12;
    public static int purchaseConstCurrent = 12;
    public static boolean restorePurchase;

    public static void showMessage(final String msg) {
    	App.sActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AlertDialog ad = new AlertDialog.Builder(App.sActivity).create();    		
					ad.setMessage(msg);    		
					ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            dialog.dismiss();
				        }
				    });
					ad.show();
				} catch(Exception e) {
					Utils.error("Failed showMessage", e);
				}
			}
    		
    	});    
    }

	/**
	 * The flag and the constant are written under LockObject before the UI-thread work is queued,
	 * so both are set by the time the purchase starts.
	 */
	public static void buyFullVersion(int cnst) {
    	Utils.trace("Start buyFullVersion: "+cnst);
    	synchronized (SurfaceViewStub.LockObject) {
			restorePurchase = false;
			purchaseConstStart = cnst;
		}
    	App.sActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					createProvider();
					if(provider!=null) {
						provider.beginPurchase(MarketUtils.UnlockString);
					}
				} catch(Exception e) {
					Utils.error("Failed buyFullVersion", e);
				}
			}
    		
    	});
    }
    
	public static void restorePurchase(int cnst) {
    	Utils.trace("Start restorePurchase");
    	
    	synchronized (SurfaceViewStub.LockObject) {
			restorePurchase = true;
			purchaseConstStart = cnst;
		}
    	
    	App.sActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					createProvider();
					
					if(provider!=null) {
						provider.restorePurchases();
					}		
				} catch(Exception e) {
					Utils.error("Failed restorePurchase", e);
				}
			}
    		
    	});
    }

	/**
	 * A second call keeps the existing provider; if the factory returns null, a later call tries
	 * again.
	 */
	public static void createProvider() {
		if(provider!=null) return;
		provider = MarketUtils.createBillingProvider();
		Utils.trace("Provider: "+(provider!=null ? provider.getClass().getName() : "null"));		
	}
	
	public static void destroy() {
		if(provider!=null) {
			provider.destroy();
			provider = null;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(provider!=null) {
			provider.onActivityResult(requestCode, resultCode, data);			
		}		
	}
	
}
