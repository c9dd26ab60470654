/*
 * Drives the home screen and its exits. Each of the five shop images must start ShopListActivity
 * with its own page number and URL. The about image and five buttons must each start their screen,
 * and the login button changes target once a user is logged in. The back key must ask before
 * exiting. Cancelling keeps everything, while confirming deletes the database, empties three
 * preference files, finishes every open screen and sends a sign-out request. Search must open the
 * URL the portal answers with, or a fallback page when the portal is down.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenrotec.chengdujiazhengfuwu.entity.DbOpenHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Jobs 2 and 3: the home screen, its exit, and search. */
public class HomeTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity home() {
		return open(MainActivity.class, new Intent(app, MainActivity.class));
	}

	@Test
	public void everyEntryOpensItsScreen() throws Exception {
		MainActivity home = home();
		// These three arrays are read in parallel by index: image view, expected URL field,
		// expected flag_page. The fifth image maps to page 7, not 5.
		int[] shops = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5 };
		String[] urls = { home.url1, home.url2, home.url3, home.url4, home.url5 };
		int[] pages = { 1, 2, 3, 4, 7 };
		for (int i = 0; i < shops.length; i++) {
			home.findViewById(shops[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop round sees only
			// the intent started by its own click.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(pages[i], intent.getIntExtra("flag_page", 0));
			assertEquals(urls[i], intent.getStringExtra("url"));
		}
		assertTrue(home.url1.endsWith("&snort=shop&s_id=1") && home.url5.endsWith("&snort=pe"));
		ShowInfo about = tap(home, R.id.imageView6);
		assertEquals("http://m.portal.example/about.asp?regid=1001", loadedUrl(about, R.id.main_webview));
		int[] buttons = { R.id.gallery_btn, R.id.yun_btn, R.id.gengduo_btn, R.id.login_btn, R.id.button1 };
		Class<?>[] screens = { GalleryShopListActivity.class, Proclass.class, More.class, LoginActivity.class,
				RegisterPhone.class };
		for (int i = 0; i < buttons.length; i++) {
			// startedClass is called once per click, so each round checks only the screen that its
			// own button started.
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(home));
		}
		// The same login button that led to LoginActivity above must now lead to
		// BackStageActivity.
		login("13800000001");
		home.findViewById(R.id.login_btn).performClick();
		assertEquals(BackStageActivity.class.getName(), startedClass(home));
	}

	@Test
	public void exitDropsTheCacheSignsOutAndClosesEveryScreen() throws Exception {
		// Creating the database file and writing a value to each preference file makes their
		// removal on exit observable.
		new DbOpenHelper(app, "db", "table1").getWritableDatabase().close();
		for (String prefs : new String[] { "data.db", "offdata", "jingdata" }) {
			app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString("myid", "101").commit();
		}
		MainActivity home = home();
		// A second screen is opened on top so the exit can be shown to finish screens other than
		// home.
		ShowInfo about = tap(home, R.id.imageView6);

		// A down and an up event are sent together, as a real key press delivers them. The
		// confirmation dialog must appear from this pair.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf(dialog()).getMessage());
		// The negative button must leave the app running and the database untouched.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		assertTrue(app.getDatabasePath("db").exists());

		// This time onKeyDown is called directly instead of going through dispatchKeyEvent. The
		// positive button then confirms the exit.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing() && about.isFinishing());
		assertFalse(app.getDatabasePath("db").exists());
		for (String prefs : new String[] { "data.db", "offdata", "jingdata" }) {
			assertTrue(app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().isEmpty());
		}
		assertTrue(PortalServer.requests.contains("GET /comment/sign_out.asp?landlogin=0&mobile=0"));
	}

	@Test
	public void searchOpensThePageThePortalNames() throws Exception {
		MainActivity home = home();
		((EditText) home.findViewById(R.id.searchKeywords)).setText("搬家");
		home.findViewById(R.id.search_btn).performClick();
		// The progress dialog closing marks the end of the search request, so the toast and the
		// started intent are checked only after it.
		waitFor(() -> !home.myDialog.isShowing());
		assertEquals("搜索请求发送成功，正在加载页面......", toast());
		assertEquals("http://m.portal.example/shop/show.asp?id=301", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void searchWithoutThePortalOpensTheFallbackPage() throws Exception {
		PortalServer.stop();
		MainActivity home = home();
		((EditText) home.findViewById(R.id.searchKeywords)).setText("保洁");
		home.findViewById(R.id.search_btn).performClick();
		waitFor(() -> !home.myDialog.isShowing());
		assertEquals("搜索请求发送失败，请检查网络连接后重试", toast());
		assertEquals("http://portal.example", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
	}
}
