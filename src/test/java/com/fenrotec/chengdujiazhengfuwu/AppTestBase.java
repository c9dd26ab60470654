package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Runs the app's screens under Robolectric against the portal stand-in, the way a user moves through them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Each test starts with the portal's sample data. */
	@Before
	public void startPortal() {
		PortalServer.stop();
		PortalServer.start();
	}

	/** Lets the main looper run (background tasks post their results there) until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the activity asked for last, from the intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Taps the view and answers the screen it opened. */
	static <T extends Activity> T tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(activity);
	}

	static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String loadedUrl(Activity activity, int webview) {
		return shadowOf((WebView) activity.findViewById(webview)).getLastLoadedUrl();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void login(String phone) {
		RuntimeEnvironment.getApplication().getSharedPreferences("data.db", Context.MODE_PRIVATE).edit()
				.putString("phonenumber", phone).commit();
	}
}
