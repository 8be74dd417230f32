/*
 * Checks that starting the launcher intent resumes AppActivity and that its onCreate published
 * itself as the shared instance and as both helpers' context.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
	@Test
	public void launcherIntentStartsAppActivity() {
		assertTrue(activity.isResumed());
		assertSame(activity, AppActivity.instance);
		assertSame(activity, Helper.mContext);
		assertSame(activity, TencentSns.mContext);
	}
}
