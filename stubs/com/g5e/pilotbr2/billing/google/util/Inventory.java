/*
 * Stand-in for Google Play in-app billing's inventory, which no registry serves: see IabHelper.
 */
package com.g5e.pilotbr2.billing.google.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	Inventory(Iterable<String> ownedSkus) {
		for(String sku : ownedSkus) purchases.add(new Purchase(sku));
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
