// Stand-in for the QQ SDK (a sign-in and share service; not served here).
// Sign-in and shares start QQ's app (package com.tencent.mobileqq) for a result, the request's
// fields as extras; QQ's app answers RESULT_OK with its answer as extras, or cancels.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		return start(activity, "login", params, REQUEST_LOGIN, listener);
	}

	/**
	 * Only logs; the QQ SDK's logout also clears the stored session.
	 */
	public void logout(Context context) {
		Log.i("Tencent", "logout " + appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
	}

	private int start(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
			return ERROR_QQ_NOT_INSTALLED;
		}
		Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appId", appId);
		activity.startActivityForResult(intent, requestCode);
		return 0;
	}

	/**
	 * Ignores requestCode and always reports the result as handled; the QQ SDK matches it against
	 * its own request codes.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
			listener.onCancel();
			return true;
		}
		Map<String, Object> response = new HashMap<String, Object>();
		for (String key : data.getExtras().keySet())
			response.put(key, data.getExtras().get(key));
		listener.onComplete(new JSONObject(response));
		return true;
	}
}
