// The start: runs the app the way its launcher does (Init_app_Activity under Robolectric, against the portal
// stand-in) and prints each screen it reaches. Run by `./run.sh start`; not part of the test suite.
package com.fenrotec.chengdujiazhengfuwu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Runs as a JUnit test under Robolectric so that Android classes work. It asserts nothing and only
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		PortalServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Init_app_Activity.class, launch).setup().get();
		print(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
		Intent next = null;
		// Polls at most 500 times at 10 ms, about five seconds. Each round idles the main looper
		// so posted and delayed work runs, and polling stops at the first started intent.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		// The latest dialog is printed whether or not a screen was started, so a prompt raised by
		// the splash is also shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			print(dialog.getWindow().getDecorView(), "dialog");
		}
		if (next != null) {
			// The started intent names its target only as a class name string, hence the unchecked
			// cast before building that activity.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, next).setup().get();
			print(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
		}
	}

	private static void print(View root, String title) {
		System.out.println("== " + title);
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Texts print depth-first in child order, which roughly follows the layout from top to
			// bottom.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
