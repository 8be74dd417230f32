// Stand-in for the UMeng analytics SDK (not served here): each event is logged with its values.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.i(TAG, "onEvent " + eventId + " " + values);
	}
}
