/*
 * Drives QQ login, logout and shares through the static QQLogin and TencentSns entry points, and
 * checks what the activity starts and what reaches Lua. Login without QQ installed answers at once
 * with an error code. With the QQ package installed it starts QQ for a result, and feeding that
 * result back delivers QQ's JSON fields to the same callback id.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class QQTest extends AppTestBase {
	@Test
	public void loginGoesToQQAndItsAnswerReachesLua() throws Exception {
		QQLogin.Login(3);
		// Without the QQ package the failure reaches Lua as errCode JSON for id 3, with no release
		// line.
		assertEquals(Arrays.asList("call 3 {\"errCode\":-6}"), lua());
		ShadowLog.clear();
		install("com.tencent.mobileqq");
		QQLogin.Login(4);
		// Running the main looper lets the handler's login message run before the started intent
		// is read.
		lua();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.mobileqq", login.getPackage());
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("openid", "OID")
				.putExtra("access_token", "TOK").putExtra("expires_in", "7776000"));
		String call = lua().get(0);
		// "call 4 " is seven characters long; the rest of the line is parsed as QQ's JSON answer.
		assertEquals("call 4 ", call.substring(0, 7));
		JSONObject answer = new JSONObject(call.substring(7));
		assertEquals(Arrays.asList("OID", "TOK", "7776000"), Arrays.asList(answer.getString("openid"),
				answer.getString("access_token"), answer.getString("expires_in")));
	}

	@Test
	public void logoutTellsLua() {
		QQLogin.logout(6);
		// Logout answers "0" and releases the id in the same step.
		assertEquals(Arrays.asList("call 6 0", "release 6"), lua());
	}

	@Test
	public void sharesGoToQQAndQzone() {
		install("com.tencent.mobileqq");
		new TencentSns().doShareToQQ("http://127.0.0.1/shot.png", "Won 30 points");
		Intent qq = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList("shareToQQ", "http://127.0.0.1/shot.png", "Won 30 points", "Mushi"), Arrays.asList(
				qq.getAction(), qq.getStringExtra("imageUrl"), qq.getStringExtra("summary"), qq.getStringExtra("title")));
		new TencentSns().BlogShare();
		Intent qzone = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList("shareToQzone", "Mushi"), Arrays.asList(qzone.getAction(), qzone.getStringExtra("title")));
		shadowOf(activity).receiveResult(qzone, Activity.RESULT_OK, new Intent().putExtra("ret", 0));
		// Share results are only logged, so nothing reaches Lua.
		assertEquals(Arrays.asList(), lua());
	}
}
