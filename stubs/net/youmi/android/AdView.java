// Stand-in for the Youmi ad SDK's banner view: an empty banner, no ads are fetched.
package net.youmi.android;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	public AdView(Context context) {
		super(context);
	}
}
