// Stand-in for the UMeng game analytics SDK (not served here): each event is logged with its values.
package com.umeng.analytics.game;

import android.util.Log;

import java.util.Arrays;

public class UMGameAgent {
	public static final String TAG = "UMGameAgent";

	/**
	 * Every method here only writes a log line; UMeng's SDK records and reports the event instead.
	 */
	private static void log(String event, Object... values) {
		Log.i(TAG, event + " " + Arrays.toString(values));
	}

	public static void pay(double cash, double coin, int source) {
		log("pay", cash, coin, source);
	}

	public static void pay(double cash, String item, int amount, double price, int source) {
		log("pay", cash, item, amount, price, source);
	}

	public static void buy(String item, int amount, double price) {
		log("buy", item, amount, price);
	}

	public static void use(String item, int amount, double price) {
		log("use", item, amount, price);
	}

	public static void bonus(double coin, int trigger) {
		log("bonus", coin, trigger);
	}

	public static void bonus(String item, int amount, double price, int trigger) {
		log("bonus", item, amount, price, trigger);
	}

	public static void onProfileSignIn(String provider, String puid) {
		log("onProfileSignIn", provider, puid);
	}
}
