/*
 * Checks AndroidHelper's device queries after a normal launch has initialised it. Robolectric's
 * connectivity and telephony shadows feed it states one by one. hasNet is true only for an active
 * network that is available, and simValid is true only for a SIM in the ready state.
 */
package com.belsanex.android.framework.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.belsanex.android.blueprint.co.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Launching MainActivity runs AndroidHelper.init, which the helper's queries need first.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static NetworkInfo wifi(boolean available) {
		// Only the fourth argument, isAvailable, varies, so each case differs from the others in
		// availability alone.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, available, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void hasNetNeedsAnActiveAvailableNetwork() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(wifi(true));
		assertTrue(AndroidHelper.hasNet());
		shadowOf(connectivity).setActiveNetworkInfo(wifi(false));
		assertFalse(AndroidHelper.hasNet());
		// With no active network at all, hasNet must return false rather than fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(AndroidHelper.hasNet());
	}

	@Test
	public void simValidOnlyWhenReady() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(AndroidHelper.simValid());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(AndroidHelper.simValid());
		// A SIM that is present but locked still counts as invalid.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		assertFalse(AndroidHelper.simValid());
	}
}
