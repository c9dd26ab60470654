package com.fenrotec.chengdujiazhengfuwu;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast with its view, as Android makes it for apps that target SDK 10 (MAToastNotify takes that view);
 * Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class LegacyToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// The toast is built the shadow's way, then given a TextView with the same text, because
		// its view is read back after the toast is shown.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
