/*
 * Covers three screens that answer the Lua side: the APK update download with its progress dialog
 * and install intent, the WebViewBridge page, and the ShowImagePicker activity. Each test opens
 * the screen through its static entry point. It then plays the other side with Robolectric shadows
 * or a local HTTP server and compares the bridge's logged calls. Every way of closing the web page
 * gives one call and one release, while a cancelled picker gives neither.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.talrolia.mushi.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ScreensTest extends AppTestBase {
	@Test
	public void apkUpdateDownloadsThenInstalls() throws Exception {
		// Marks external storage mounted, because the downloaded file is read back from its
		// download folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A body of fixed content lets the saved file be compared byte for byte.
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		HttpServer server = serve("/phz.apk", apk, new AtomicReference<String>());
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Helper.onDownLoadAPK(base + "/phz.apk");
			// The install intent is started only after the download, so the test waits for it
			// before checking the file.
			Intent install = awaitStarted();
			assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.progressbar));
			// The saved name is the URL's last segment, phz.apk, under download in external
			// storage.
			File file = new File(Environment.getExternalStorageDirectory(), "download/phz.apk");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(file), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());

			// A path the server was not given must end in the retry alert; the loop polls until
			// the latest alert shows that message.
			Helper.onDownLoadAPK(base + "/missing.apk");
			assertNotNull(await(() -> {
				lua();
				ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
				return alert.getMessage().toString().equals("游戏下载错误，是否继续下载？") ? alert : null;
			}));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void webPageAnswersLua() {
		// One expected answer per way of closing the page. A bridge URL is passed on whole, and
		// the JavaScript interface passes its own string. The close button and the back key both
		// answer with an empty string.
		String[] answers = { "webviewbridge://result?score=3", "quickstart", "", "" };
		for (int way = 0; way < answers.length; way++) {
			WebViewBridge.open("http://127.0.0.1/page", 9);
			WebViewBridge page = Robolectric.buildActivity(WebViewBridge.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
			WebView web = WebViewBridge.webView;
			assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
			if (way == 0) {
				// A link on the same host loads inside the web view, while a link to another host
				// opens as an outside activity.
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next");
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
				assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
				assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answers[0]);
			}
			else if (way == 1)
				((WebViewBridge.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("WebViewBridge"))
						.setCallBackString("quickstart");
			else if (way == 2)
				page.findViewById(R.id.btn_close).performClick();
			else
				page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}
		// Each pass calls callback 9 once and then releases it, in the order the ways were tried.
		assertEquals(Arrays.asList("call 9 " + answers[0], "release 9", "call 9 quickstart", "release 9",
				"call 9 ", "release 9", "call 9 ", "release 9"), lua());
	}

	@Test
	public void pickedPhotoPathReachesLua() throws Exception {
		Intent request = showPicker();
		ShowImagePicker picker = Robolectric.buildActivity(ShowImagePicker.class, request).setup().get();
		picker.findViewById(R.id.btn_pick_photo).performClick();
		// The picker asks the gallery with ACTION_PICK for a result.
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri image = Uri.parse("content://media/external/images/media/1");
		// Registers bytes for the content URI so the picker has content to copy into a file.
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("jpeg".getBytes()));
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertTrue(picker.isFinishing());
		String path = shadowOf(picker).getResultIntent().getStringExtra("path");
		// The returned path must name a file holding a copy of the picked content.
		assertArrayEquals("jpeg".getBytes(), Files.readAllBytes(new File(path).toPath()));
		// Hands the picker's result to the main activity, which passes the path to Lua callback 4.
		shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Arrays.asList("call 4 " + path, "release 4"), lua());
	}

	@Test
	public void cancelledPickerSendsNothing() {
		Intent request = showPicker();
		ShowImagePicker picker = Robolectric.buildActivity(ShowImagePicker.class, request).setup().get();
		picker.findViewById(R.id.btn_cancel).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// A cancel leaves the callback neither called nor released.
		assertEquals(Arrays.asList(), lua());
	}

	/**
	 * Opens the picker for callback 4 and checks that the started intent targets ShowImagePicker.
	 */
	private Intent showPicker() {
		ImagePickerBridge.showPicker(4);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShowImagePicker.class.getName(), request.getComponent().getClassName());
		return request;
	}
}
