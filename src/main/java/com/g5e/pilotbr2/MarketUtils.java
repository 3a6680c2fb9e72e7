/*
 * Holds the store product id and store links, and opens links with an ACTION_VIEW intent through
 * the running activity. Failures, such as no app handling the intent, are only logged.
 * createBillingProvider fixes which billing implementation BillingHelper uses.
 */
package com.g5e.pilotbr2;

import android.content.Intent;
import android.net.Uri;

import com.g5e.pilotbr2.billing.BillingProvider;
import com.g5e.pilotbr2.billing.google.GoogleProvider;

public class MarketUtils {
	public static final String UnlockString = "com.galsatix.pilotbrothers2.google.full.unlock";

	public static final boolean LoadResFromApk = true;
	public static final boolean TRACE = true;

	public static final String MARKET_NAME = "Google Play";  
	public final static String RATE_LINK_GOOGLE = "market://details?id=com.galsatix.pilotbrothers2.google.full";	
	public static final String FB_POST_LINK = "http://play.google.com/store/apps/details?id=com.galsatix.pilotbrothers2.google.full";
    
    /**
     * rateComplete is reached only if startActivity did not throw.
     */
    public static void callRateGame() {
        try {
			Intent findMarketIntent = new Intent(Intent.ACTION_VIEW);
			findMarketIntent.setData(Uri.parse(RATE_LINK_GOOGLE));
			App.sActivity.startActivity(findMarketIntent);
			Utils.rateComplete(RATE_LINK_GOOGLE);
        } catch (Exception e) {
        	Utils.error("callRateGame exception: "+e);
		}
    }
    
    /**
     * Needs App.sActivity to be set; any exception, including from a null activity, is logged and
     * swallowed.
     */
    public static void openUrl(String link) {
    	try {
    		Intent findLinkIntent = new Intent(Intent.ACTION_VIEW);
    		findLinkIntent.setData(Uri.parse(link));
    		App.sActivity.startActivity(findLinkIntent);
    	} catch (Exception e) {
    		Utils.error("openUrl exception: "+e);
    	}
    }
	
    public static BillingProvider createBillingProvider() {
    	return new GoogleProvider(); 
    }
}
