package com.dalmeria.niuniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG))
			calls.add(item.msg);
		return calls;
	}

	/** Waits, for at most ten seconds, for a background job to reach Lua. */
	protected static List<String> awaitLua() throws InterruptedException {
		for (int i = 0; i < 1000 && lua().isEmpty(); i++)
			Thread.sleep(10);
		return lua();
	}
}
