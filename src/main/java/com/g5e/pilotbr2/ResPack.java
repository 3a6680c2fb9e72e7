/*
 * Maps resource lookups to the generated R class of the app package, so other classes get
 * drawable, layout, view and string ids through these getters.
 */
package com.g5e.pilotbr2;

import com.galsatix.pilotbrothers2.google.full.R;

public class ResPack {

	// placeholder, replace with the real key
	public static final int KEY2[] = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static final int KEY1 = 822772;
	
	/**
	 * Both createAndStartSplash and showSplash1C use this id.
	 */
	public static int getDrawableSplash1swireless() {
		return R.drawable.splash_1cwireless;
	}

	public static int getIdForget() {
		return R.id.forget;
	}

    public static int getLayoutCrashhandler() {
    	return R.layout.crashhandler;    		
    }

	public static int getIdClose() {
		return R.id.close;
	}

	public static int getIdReport() {
		return R.id.report;
	}
	
	public static int getGaTrackingId() {
		return R.string.ga_trackingId;
	}
	
}
