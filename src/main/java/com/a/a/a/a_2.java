package com.a.a.a;

import android.util.Log;

/**
 * The library's log.
 */
public class a_2 {
	public static void a(Throwable t) {
		Log.e("ui", "error", t);
	}

	public static void a(String msg) {
		Log.i("ui", msg);
	}
}
