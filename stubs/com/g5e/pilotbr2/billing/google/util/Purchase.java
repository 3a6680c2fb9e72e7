/*
 * Stand-in for Google Play in-app billing's purchase, which no registry serves: see IabHelper.
 */
package com.g5e.pilotbr2.billing.google.util;

public class Purchase {
	private final String sku;

	/**
	 * Play's purchase parses order JSON instead.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
