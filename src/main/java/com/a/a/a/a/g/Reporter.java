/*
 * Sends a JSON object by HTTP POST to the given address, on a new thread for each call, and logs
 * the response code or any exception through UiLog. get ignores its context and returns a new
 * instance.
 */
package com.a.a.a.a.g;

import android.content.Context;

import com.a.a.a.UiLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports to the game's server.
 */
public class Reporter {
	private Reporter() {
	}

	public static Reporter get(Context context) {
		return new Reporter();
	}

	/** Posts the data as JSON to the address, off the UI thread. */
	public void post(final String address, final JSONObject data) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					// The body is written and its stream closed before getResponseCode waits for
					// the answer. That code is only logged, so callers never learn whether the
					// report arrived.
					try (OutputStream out = conn.getOutputStream()) {
						out.write(data.toString().getBytes("UTF-8"));
					}
					UiLog.info("report " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					UiLog.error(e);
				}
			}
		}.start();
	}
}
