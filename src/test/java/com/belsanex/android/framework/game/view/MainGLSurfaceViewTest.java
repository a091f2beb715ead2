/*
 * Checks that onDrawFrame paces frames by AndroidHelper's fps. The test times frames on
 * Robolectric's clock, which SystemClock.sleep moves forward, so each wait is exact. It also
 * counts the render calls the engine logs.
 */
package com.belsanex.android.framework.game.view;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.belsanex.android.blueprint.co.MainActivity;
import com.belsanex.android.framework.game.AndroidHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainGLSurfaceViewTest {
	@After
	public void restoreFps() {
		// The fps is static and shared by later tests, so it is put back to 30.
		AndroidHelper.setFps(30);
	}

	@Test
	public void framesFollowSetFps() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ViewGroup content = Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(android.R.id.content);
		MainGLSurfaceView view = (MainGLSurfaceView) content.getChildAt(0);

		AndroidHelper.setFps(20);
		// The first frame only sets mLastFrameTime as the baseline. Its own wait depends on
		// earlier state, so it is not timed.
		view.onDrawFrame(null);
		long start = SystemClock.uptimeMillis();
		view.onDrawFrame(null);
		view.onDrawFrame(null);
		// At 20 fps each frame waits 1000 / 20 = 50 ms, and two frames make 100.
		assertEquals(100, SystemClock.uptimeMillis() - start);

		AndroidHelper.setFps(50);
		start = SystemClock.uptimeMillis();
		view.onDrawFrame(null);
		// At 50 fps the next frame waits 1000 / 50 = 20 ms after the last one.
		assertEquals(20, SystemClock.uptimeMillis() - start);
		// The four onDrawFrame calls each render once.
		assertEquals(4, ShadowLog.getLogsForTag("GameEngine").stream()
				.filter(log -> log.msg.equals("render")).count());
	}
}
