package com.dalmeria.niuniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, from the manifest's launcher intent, and reads what reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ActivityController<? extends Activity> controller;
	protected AppActivity activity;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, launch).setup();
		activity = (AppActivity) controller.get();
	}

	/** The calls that reached the engine's Lua bridge, as "call id value" or "release id". */
	protected static List<String> lua() {
		shadowOf(Looper.getMainLooper()).idle();
		return messages(Cocos2dxLuaJavaBridge.TAG);
	}

	protected static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Polls, for at most ten seconds, until a background job gives a value (null: not yet). */
	protected static <T> T await(Callable<T> poll) throws Exception {
		T value = null;
		for (int i = 0; i < 1000 && (value = poll.call()) == null; i++)
			Thread.sleep(10);
		return value;
	}

	protected Intent awaitStarted() throws Exception {
		return await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return shadowOf(activity).getNextStartedActivity();
		});
	}

	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** A server on 127.0.0.1 answering path with answer; the last request's body goes to received. */
	protected static HttpServer serve(String path, byte[] answer, AtomicReference<String> received) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			received.set(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** JSON as the Lua side sends it, written with single quotes. */
	protected static String json(String singleQuoted) {
		return singleQuoted.replace('\'', '"');
	}
}
