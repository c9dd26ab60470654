/*
 * Checks the splash screen's version check against the portal. An equal version, a version of "0"
 * or no answer at all must lead to MainActivity after at least two seconds, with no dialog shown.
 * A newer version must show an upgrade dialog. Confirming it opens the APK address and finishes
 * the splash, and declining goes home. Confirming after the portal has stopped gives a toast and
 * goes home. Wi-Fi alone must be enough to proceed, while no network gives a toast, sends no
 * request and starts nothing.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

/** Job 1: the splash screen asks the portal for the newest version. */
public class StartTest extends AppTestBase {
	@Test
	public void sameVersionNoVersionOrNoAnswerGoesHomeAfterTwoSeconds() throws Exception {
		// The three rounds are: the same version, "0", and null. Null means the portal is stopped,
		// so no answer comes at all.
		for (String version : new String[] { "1.0", "0", null }) {
			if (version == null) {
				PortalServer.stop();
			} else {
				PortalServer.data.put("version", version);
			}
			long started = System.currentTimeMillis();
			Init_app_Activity splash = Robolectric.buildActivity(Init_app_Activity.class).setup().get();
			waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			// Wall-clock time is measured from before the splash is built, so this proves the
			// splash waits at least two seconds before going home.
			assertTrue(System.currentTimeMillis() - started >= 2000);
			assertEquals(MainActivity.class.getName(), startedClass(splash));
			assertNull(dialog());
		}
	}

	@Test
	public void newerVersionOffersTheNewApk() throws Exception {
		// "2.0" is above the version that the first test treats as current, so the upgrade dialog
		// must appear.
		PortalServer.data.put("version", "2.0");
		Init_app_Activity splash = Robolectric.buildActivity(Init_app_Activity.class).setup().get();
		AlertDialog dialog = dialog();
		assertEquals("升级提醒", shadowOf(dialog).getTitle());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PortalServer.data.getString("apk"), view.getDataString());
		assertTrue(splash.isFinishing());

		// A fresh splash whose dialog is declined must still go home, after the same wait.
		Init_app_Activity later = Robolectric.buildActivity(Init_app_Activity.class).setup().get();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), startedClass(later));

		Init_app_Activity portalGone = Robolectric.buildActivity(Init_app_Activity.class).setup().get();
		// The portal is stopped after the dialog is already shown, so only the APK address request
		// made on confirming fails.
		PortalServer.stop();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("获取数据失败，请检查网络连接后重试", toast());
		assertEquals(MainActivity.class.getName(), startedClass(portalGone));
	}

	@Test
	public void wifiAloneIsEnoughAndWithoutNetworkItOnlySaysSo() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Mobile data is removed and Wi-Fi is marked connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Init_app_Activity tablet = Robolectric.buildActivity(Init_app_Activity.class).setup().get();
		waitFor(() -> shadowOf(tablet).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), startedClass(tablet));

		// Both network types are marked disconnected before the next splash is built.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		int asked = PortalServer.requests.size();
		Robolectric.buildActivity(Init_app_Activity.class).setup();
		assertEquals("检测到当前网络，请连接网络后重新进入", toast());
		// An unchanged request count proves that the splash contacts the portal only when a
		// network is present.
		assertEquals(asked, PortalServer.requests.size());
		// The wait passes the two-second mark. The application's shadow is checked because this
		// splash was never kept in a variable.
		Thread.sleep(2100);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
	}
}
