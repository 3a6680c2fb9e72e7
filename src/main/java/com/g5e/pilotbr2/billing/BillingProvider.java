/*
 * Drives a store's billing: purchase by id, restore, teardown, and activity results with a boolean
 * result.
 */
package com.g5e.pilotbr2.billing;

import android.content.Intent;

/**
 * A store's in-app billing, as BillingHelper drives it.
 */
public interface BillingProvider {
	void beginPurchase(String id);

	void restorePurchases();

	void destroy();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
