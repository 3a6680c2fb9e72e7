/*
 * Declares two int constants with STR_ names and nothing else.
 */
package com.g5e.pilotbr2;

public class Strings {
	public static final int STR_CREDITS = 178;

	public static final int STR_ALREADY_PAYD = 226;
}
