/*
 * Global mutable settings held as public static fields, with defaults: G and P empty, M and O at
 * 0, N at -1.
 */
package com.e;

/**
 * Values that the game sets for the library.
 */
public class a {
	/** The Unity object that gets "handleResult". */
	public static String G = "";
	/** Tracking: N == -1 tracks the intent's point and price with M, otherwise O, P and N. */
	public static int M = 0;
	public static int N = -1;
	public static int O = 0;
	public static String P = "";
}
