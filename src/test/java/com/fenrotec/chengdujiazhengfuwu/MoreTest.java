/*
 * Checks the "more" screen and the recommendation page behind it. Every screen with a gengduo_btn
 * must start More; on ProDetail, imageView1 plays that part. The recommendation WebView's client
 * must open APK links outside the app and keep the screen. It must open other links in ShowInfo
 * and close itself. A fast horizontal swipe on the WebView must also close the screen.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;

/** Job 16: "more" from every screen that has it, and the app recommendations it leads to. */
public class MoreTest extends AppTestBase {
	private App_recommend recommendations() throws Exception {
		More more = tap(open(MainActivity.class, new Intent()), R.id.gengduo_btn);
		return tap(more, R.id.app_recommend);
	}

	/**
	 * Calls the WebView's client the way WebView does when a link is followed. A true result means
	 * the client handled the URL itself instead of letting the WebView load it.
	 */
	private static boolean followLink(App_recommend apps, String url) {
		WebView web = (WebView) apps.findViewById(R.id.app_recommend_web);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void moreOpensFromEveryScreenThatHasIt() throws Exception {
		// ShopListActivity is given both a page number and a list URL; the other screens open with
		// an empty intent.
		Intent list = new Intent().putExtra("flag_page", 1).putExtra("url", "http://www.portal.example/app/shop_list.asp");
		Activity[] screens = { open(ShopListActivity.class, list), open(ShowInfo.class, new Intent()),
				open(GalleryShowInfo.class, new Intent()), open(Proclass.class, new Intent()) };
		for (Activity screen : screens) {
			screen.findViewById(R.id.gengduo_btn).performClick();
			assertEquals(More.class.getName(), startedClass(screen));
		}
		// ProDetail reaches More through imageView1 rather than a gengduo_btn.
		ProDetail detail = open(ProDetail.class, new Intent());
		detail.findViewById(R.id.imageView1).performClick();
		assertEquals(More.class.getName(), startedClass(detail));
	}

	@Test
	public void recommendationsOpenApksOutsideAndPagesInShowInfo() throws Exception {
		App_recommend apps = recommendations();
		assertEquals("http://m.portal.example/app_recommend.asp?regid=1001&types=android",
				loadedUrl(apps, R.id.app_recommend_web));

		assertTrue(followLink(apps, "http://www.portal.example/apk/jiazhengzhushou.apk"));
		Intent install = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("http://www.portal.example/apk/jiazhengzhushou.apk", install.getDataString());
		// An APK link hands the URL to an ACTION_VIEW intent and leaves the recommendation screen
		// open.
		assertFalse(apps.isFinishing());

		assertTrue(followLink(apps, "http://www.portal.example/app/page.asp?id=2"));
		ShowInfo page = next(apps);
		assertEquals("http://www.portal.example/app/page.asp?id=2", loadedUrl(page, R.id.main_webview));
		// A page link, unlike an APK link, finishes the recommendation screen after starting
		// ShowInfo.
		assertTrue(apps.isFinishing());
	}

	@Test
	public void aFlingClosesTheRecommendations() throws Exception {
		App_recommend apps = recommendations();
		WebView web = (WebView) apps.findViewById(R.id.app_recommend_web);
		long down = SystemClock.uptimeMillis();
		// Each pair is a motion action and an x position. At y 100, x falls from 300 to 50.
		int[][] events = { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 50 } };
		for (int i = 0; i < events.length; i++) {
			// Event times are down plus 0, 10, 20 and 30 ms, so the swipe covers 250 px leftward
			// in 30 ms, fast enough to count as a fling.
			web.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, events[i][0], events[i][1], 100, 0));
		}
		assertTrue(apps.isFinishing());
	}
}
