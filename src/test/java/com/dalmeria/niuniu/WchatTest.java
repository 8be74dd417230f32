/*
 * Checks Wchat's sign-in, payment, share and app-registration paths against the WeChat SDK stub.
 * The stub turns each request into an Intent to the com.tencent.mm package, and it reads answers
 * from the Intent that starts WXEntryActivity. Most tests install that package first, since the
 * stub sends nothing when it is missing.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talrolia.mushi.wxapi.Constants;
import com.talrolia.mushi.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class WchatTest extends AppTestBase {
	@Test
	public void installWchatTellsWhetherWeChatIsThere() {
		// Returns 0 without the package and 1 once it is installed.
		assertEquals(0, Wchat.installWchat());
		install("com.tencent.mm");
		assertEquals(1, Wchat.installWchat());
	}

	@Test
	public void loginAsksWeChatAndHandsItsAnswerToLua() {
		install("com.tencent.mm");
		Wchat.login(8);
		lua();
		Intent auth = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", auth.getPackage());
		assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
		// Starting WXEntryActivity plays WeChat's answer. A code is passed on only with the
		// successful sign-in, and the cancel gives errCode -2 alone.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", "c0de")).create();
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).create();
		assertEquals(Arrays.asList("call 8 {\"errCode\":0,\"code\":\"c0de\"}", "call 8 {\"errCode\":-2}"), lua());
	}

	@Test
	public void payPostsSignedOrderThenSendsSignedPayReq() throws Exception {
		install("com.tencent.mm");
		AtomicReference<String> order = new AtomicReference<String>();
		HttpServer server = serve("/pay/unifiedorder", ("<xml><return_code><![CDATA[SUCCESS]]></return_code>"
				+ "<prepay_id><![CDATA[wx42]]></prepay_id></xml>").getBytes("UTF-8"), order);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Constants.UNIFIED_ORDER_URL = base + "/pay/unifiedorder";
			// Amount 0.5 reaches the order as total_fee 50, the amount in cents.
			Wchat.pay(11, "http://127.0.0.1/notify", "order-7", "0.5");
			Intent pay = awaitStarted();
			String nonce = pay.getStringExtra("nonceStr");
			String sent = order.get();
			assertEquals(sent, true, sent.contains("<out_trade_no>order-7</out_trade_no>")
					&& sent.contains("<total_fee>50</total_fee>") && sent.contains("<sign>"));
			assertEquals("wx42", pay.getStringExtra("prepayId"));
			// The pay request's sign is the upper-case MD5 of its fields in key order, joined as
			// key=value, with the API key appended last.
			assertEquals(Helper.md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_MCH_ID"
					+ "&prepayid=wx42&timestamp=" + pay.getStringExtra("timeStamp") + "&key=YOUR_API_KEY").toUpperCase(),
					pay.getStringExtra("sign"));

			// A path the server does not serve must end in errCode -1 for callback 12.
			Constants.UNIFIED_ORDER_URL = base + "/missing";
			Wchat.pay(12, "http://127.0.0.1/notify", "order-8", "6");
			assertEquals(Arrays.asList("call 12 {\"errCode\":-1}"), await(() -> lua().isEmpty() ? null : lua()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void shareSendsWebPageToTimelineAndPictureToChat() {
		install("com.tencent.mm");
		// With the first flag set to 1, the share is a web page sent to the timeline. The second
		// call, with the image flag set to 1, sends the file at the given path to a chat.
		Wchat.Wxshare(5, "1", "Come play", "0", "", "http://127.0.0.1/invite", "Room 12");
		lua();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, web.getIntExtra("scene", -1));
		assertEquals(Arrays.asList("http://127.0.0.1/invite", "Room 12", "Come play"), Arrays.asList(
				web.getStringExtra("webpageUrl"), web.getStringExtra("title"), web.getStringExtra("description")));
		Wchat.Wxshare(5, "0", "", "1", "/sdcard/shot.png", "", "");
		lua();
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneSession, picture.getIntExtra("scene", -1));
		assertEquals("/sdcard/shot.png", picture.getStringExtra("imagePath"));
	}

	@Test
	public void refreshBroadcastRegistersTheApp() {
		ShadowLog.clear();
		// WeChat's refresh broadcast must make the app register its id with the SDK.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		lua();
		assertEquals(Arrays.asList("registerApp YOUR_WECHAT_APP_ID"), messages("WXAPI"));
	}
}
