/*
 * Writes payment events to Android's log under the tag "Track" as space-separated fields. A charge
 * request is logged as "charge_rep", and a success as "charge_suc" with a value in place of the
 * id.
 */
package com.b.a.a;

import android.util.Log;

/**
 * The second tracker: writes each event to the log.
 */
public class LogTracker {
	private static final String TAG = "Track";

	public static void chargeRequest(int point, String price, int id) {
		event("charge_rep", point, price, id);
	}

	public static void event(String event, int point, String price, int id) {
		Log.i(TAG, event + " " + point + " " + price + " " + id);
	}

	public static void chargeSuccess(int point, String price, String value) {
		Log.i(TAG, "charge_suc " + point + " " + price + " " + value);
	}
}
