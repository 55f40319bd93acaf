/*
 * Resolves the package's launcher intent, starts the activity it names, and checks that this is
 * MainGuideActivity showing the five home entries.
 */
package com.app.shippingcity;

import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIntentOpensHomeWithItsEntries() throws Exception {
		Screens.portal();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quavarel");
		@SuppressWarnings("unchecked")
		Activity home = Screens.start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		assertTrue(home instanceof MainGuideActivity);
		List<String> shown = Screens.texts(home);
		// Each missing entry fails with the full list of shown texts for comparison.
		for (String entry : new String[] { "发布托盘", "我的托盘", "发现托盘", "我的货运", "联系我们" })
			assertTrue(entry + " in " + shown, shown.contains(entry));
	}
}
