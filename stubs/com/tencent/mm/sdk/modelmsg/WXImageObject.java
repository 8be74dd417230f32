// Stand-in for the WeChat SDK (a sign-in, payment and share service; not served here).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putString("imagePath", imagePath);
	}
}
