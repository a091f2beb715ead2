/*
 * Checks two things about the app's registered activities. Launching the manifest's launcher
 * activity initialises the engine exactly once, and the engine is given four existing directory
 * paths, read back from its init log line. The WeChat entry activity is exported and closes as
 * soon as it is created.
 */
package com.belsanex.android.blueprint.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.belsanex.android.framework.game.AndroidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();

	/**
	 * Keeps only the GameEngine messages that begin with "init ", so each entry stands for one
	 * engine initialisation.
	 */
	private static List<String> engineInits() {
		return ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("init ")).collect(Collectors.toList());
	}

	@Test
	public void launchHandsEngineItsDirectoriesOnce() throws Exception {
		// Another test's launch may have initialised the engine already in this process.
		Field inited = AndroidHelper.class.getDeclaredField("inited");
		inited.setAccessible(true);
		// Clearing the private static flag through reflection makes the next launch run the init
		// again.
		inited.setBoolean(null, false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The launcher is resolved from the manifest, not named, so the test also checks which
		// activity is the launch entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();

		List<String> inits = engineInits();
		assertEquals(1, inits.size());
		// The groups are androidDir, appDir, docsDir and sfDir in that order, and \S+ allows no
		// spaces in a path.
		Matcher dirs = Pattern.compile("init androidDir=(\\S+) appDir=(\\S+) docsDir=(\\S+) sfDir=(\\S+)")
				.matcher(inits.get(0));
		assertTrue(inits.get(0), dirs.matches());
		assertTrue(new File(dirs.group(1)).isDirectory());
		// appDir must be the files directory with a trailing slash, for example ".../files/".
		assertEquals(app.getFilesDir().getAbsolutePath() + "/", dirs.group(2));
		assertTrue(dirs.group(3).endsWith("/docs/" + pkg + "/"));
		assertTrue(new File(dirs.group(3)).isDirectory());
		assertTrue(new File(dirs.group(4)).isDirectory());

		// The flag is now set, so a second launch in the same process must not log another init.
		Robolectric.buildActivity(launcher, launch).setup();
		assertEquals(1, engineInits().size());
	}

	@Test
	public void weChatCallbackIsRegisteredAndCloses() {
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// Exported is needed so that another app can start this activity.
		assertTrue(info.activityInfo.exported);

		Activity callback = Robolectric.buildActivity(
				com.belsanex.android.blueprint.co.wxapi.WXEntryActivity.class, intent).create().get();
		// create() alone is enough, because the activity finishes inside onCreate.
		assertTrue(callback.isFinishing());
	}
}
