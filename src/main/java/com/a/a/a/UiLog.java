/*
 * Writes the library's errors and info messages to Android's log, always under the tag "ui".
 */
package com.a.a.a;

import android.util.Log;

/**
 * The library's log.
 */
public class UiLog {
	public static void error(Throwable t) {
		Log.e("ui", "error", t);
	}

	public static void info(String msg) {
		Log.i("ui", msg);
	}
}
