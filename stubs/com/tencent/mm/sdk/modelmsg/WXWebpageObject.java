// Stand-in for the WeChat SDK (a sign-in, payment and share service; not served here).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putString("webpageUrl", webpageUrl);
	}
}
