// Stand-in for the Youmi ad SDK's AdManager: no ad service is contacted.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret, int requestInterval, boolean testMode) {
	}
}
