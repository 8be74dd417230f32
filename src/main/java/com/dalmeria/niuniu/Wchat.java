/*
 * Static entry points that pack a request into a Bundle tagged with an integer "what" code (10
 * login, 11 pay, 12 share) and hand it, with the caller's callback id, to
 * AppActivity.instance.onSend; AppActivity.instance must already be set.
 */
package com.dalmeria.niuniu;

import android.os.Bundle;

public class Wchat {
	public static void login(int callback) {
		Bundle bundle = new Bundle();
		bundle.putInt("what", 10);
		AppActivity.instance.onSend(callback, bundle);
	}

	public static void pay(int callback, String notify_url, String orderid,
			String price) {
		// Order id, notify URL and price go through as the given strings, unparsed and unchecked.
		Bundle bundle = new Bundle();
		bundle.putInt("what", 11);
		bundle.putString("notify_url", notify_url);
		bundle.putString("price", price);
		bundle.putString("orderid", orderid);
		AppActivity.instance.onSend(callback, bundle);
	}

	public static void Wxshare(int callback, String shareType, String desc,
			String whichPicture, String Picturepath, String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("what", 12);
		bundle.putString("url", url);
		bundle.putString("shareType", shareType);
		bundle.putString("desc", desc);
		bundle.putString("whichPicture", whichPicture);
		bundle.putString("Picturepath", Picturepath);
		bundle.putString("title", title);
		AppActivity.instance.onSend(callback, bundle);
	}

	public static int installWchat() {
		return AppActivity.instance.installWchat();
	}
}
