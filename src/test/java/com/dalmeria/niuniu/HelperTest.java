/*
 * Tests Helper's device, network, vibration, URL, permission and Lua-callback functions and the
 * UMeng analytics wrappers against Robolectric shadows in the app started by AppTestBase. Each
 * test sets shadow state first, then calls the static helper. It reads either the return value,
 * the next started intent, or the lines left in the log under the Lua bridge's and the analytics
 * agents' tags.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HelperTest extends AppTestBase {
	@Test
	public void deviceInfo() {
		// md5 must return the lowercase hex of the standard MD5 digest of "hello".
		assertEquals("5d41402abc4b2a76b9719d911017c592", Helper.md5("hello"));
		// The device id is only readable after READ_PHONE_STATE is granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8675309");
		// The UID is the MD5 of the device id followed by Build.SERIAL.
		assertEquals(Helper.md5("8675309" + Build.SERIAL), Helper.getUID());
		assertEquals(Build.MODEL, Helper.getModel());
		assertEquals("1.0", Helper.getAppVersion());
		assertEquals("1", new Helper().getVersion());
	}

	@Test
	public void network() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// checkNetworkState gives 0 while the default active network exists and 1 once it is
		// removed.
		assertEquals(0, Helper.checkNetworkState());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(1, Helper.checkNetworkState());
		// checkWifi maps a CONNECTED Wi-Fi network to 1 and a DISCONNECTED one to 0.
		for (NetworkInfo.State state : new NetworkInfo.State[] { NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED }) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
					ConnectivityManager.TYPE_WIFI, 0, true, state));
			assertEquals(state == NetworkInfo.State.CONNECTED ? 1 : 0, Helper.checkWifi());
		}
		String ip = Helper.getLocalIpAddress();
		// The local address must be IPv4 and not loopback, so the host needs a non-loopback
		// interface.
		assertTrue(ip, InetAddressUtils.isIPv4Address(ip) && !ip.startsWith("127."));
		// getAddrByName resolves through the host's name lookup; localhost must give 127.0.0.1.
		assertEquals("127.0.0.1", new Helper().getAddrByName("localhost"));
	}

	@Test
	public void shockVibrates200ms() {
		Helper.shock();
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void openURLStartsView() {
		Helper.openURL("http://127.0.0.1/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), view.getData());
	}

	@Test
	public void recordPermissionFollowsRecordAudio() {
		assertFalse(Helper.recordPermission());
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(Helper.recordPermission());
	}

	@Test
	public void callBackLuaReachesBridgeForPositiveIds() {
		// Id 0 is dropped. A positive id without release gets only a call line, and with release a
		// call line followed by a release line.
		Helper.CallBackLua("none", 0, true);
		Helper.CallBackLua("kept", 5, false);
		Helper.CallBackLua("done", 6, true);
		assertEquals(Arrays.asList("call 5 kept", "call 6 done", "release 6"), lua());
	}

	@Test
	public void analyticsGetsEachEventsValues() {
		// Numeric fields cash, coin, price and bonus become doubles ("6" logs as 6.0), while
		// amounts and sources keep their text.
		UMengGameAnalytics.recharge(json("{'cash':'6','coin':'60','source':'2'}"));
		UMengGameAnalytics.rechargeAndBuyItem(json("{'cash':'6','item':'gem','amount':'3','price':'2','source':'2'}"));
		UMengGameAnalytics.buyItem(json("{'item':'card','amount':'1','price':'5'}"));
		UMengGameAnalytics.useItem(json("{'item':'card','amount':'2','price':'5'}"));
		UMengGameAnalytics.handselBonus(json("{'bonus':'10','source':'3'}"));
		UMengGameAnalytics.handselItem(json("{'item':'gem','amount':'4','price':'1','source':'3'}"));
		UMengGameAnalytics.setMIdAndLoginType(json("{'provider':'wx','mid':'m7'}"));
		UMengGameAnalytics.recordCusEvent(json("{'event':'win','name':'round'}"));
		// Malformed JSON and a non-numeric cash value produce no event, so only the eight valid
		// calls appear below.
		UMengGameAnalytics.buyItem("{not json");
		UMengGameAnalytics.recharge(json("{'cash':'x'}"));
		assertEquals(Arrays.asList("pay [6.0, 60.0, 2]", "pay [6.0, gem, 3, 2.0, 2]", "buy [card, 1, 5.0]",
				"use [card, 2, 5.0]", "bonus [10.0, 3]", "bonus [gem, 4, 1.0, 3]", "onProfileSignIn [wx, m7]"),
				messages(UMGameAgent.TAG));
		assertEquals(Arrays.asList("onEvent win {name=round}"), messages(MobclickAgent.TAG));
	}
}
