// Stand-in for the WeChat SDK (a sign-in, payment and share service; not served here).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Writes the request's fields into the extras handed to WeChat's app. */
	public void toBundle(Bundle bundle) {
		bundle.putString("type", getClass().getSimpleName());
		bundle.putString("transaction", transaction);
	}
}
