/*
 * Logs payment requests and successes to Flurry as the events "pay_request" and "pay_success",
 * each with point, price and id as string parameters.
 */
package com.b.a.b;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry tracking of payments.
 */
public class FlurryTracker {
	public static void payRequest(int point, String price, int id) {
		FlurryAgent.logEvent("pay_request", params(point, price, id));
	}

	public static void paySuccess(int point, String price, int id) {
		FlurryAgent.logEvent("pay_success", params(point, price, id));
	}

	private static Map<String, String> params(int point, String price, int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("point", String.valueOf(point));
		// String.valueOf turns a null price into the text "null" rather than putting null in the
		// map.
		params.put("price", String.valueOf(price));
		params.put("id", String.valueOf(id));
		return params;
	}
}
