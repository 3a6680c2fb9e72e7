/*
 * Stand-in for Google Play in-app billing's result, which no registry serves: see IabHelper.
 */
package com.g5e.pilotbr2.billing.google.util;

/**
 * An operation's outcome with Play's response code: 0 ok, 1 user cancelled, 7 already owned.
 */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Play's result prints a response description here, not the bare code.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
