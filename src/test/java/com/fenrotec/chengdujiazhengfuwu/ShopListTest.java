/*
 * Checks the shop lists started from the five home images. A list is fetched from the portal the
 * first time and written to a database table named by its page number; later openings read that
 * table even with the portal stopped. A downward pull on the list's RefreshableView fetches the
 * list again. A list never cached stays without an adapter when the portal is down. A shop's page
 * accepts a comment only from a logged-in user with non-blank text.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotec.chengdujiazhengfuwu.entity.ShopItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Jobs 4 and 5: a shop list from the portal, cached per list, refreshed by a pull; a shop's page and comment. */
public class ShopListTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for each test method, so each test starts from its own home
	 * screen.
	 */
	private MainActivity home = open(MainActivity.class, new Intent());

	/**
	 * The intent that the home click started is reused to build ShopListActivity, so the list
	 * receives the same page number and URL as in the app.
	 */
	private ShopListActivity openList(int entry) throws Exception {
		home.findViewById(entry).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return open(ShopListActivity.class, intent);
	}

	private static ListView list(ShopListActivity shops) {
		return (ListView) shops.findViewById(R.id.shoplist);
	}

	private static String title(ShopListActivity shops, int position) {
		return ((ShopItem) list(shops).getAdapter().getItem(position)).getTit();
	}

	/**
	 * Counts rows directly from the SQLite file db, with no help from the activity.
	 */
	private long cachedRows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db").getPath(), null, 0);
		long rows = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return rows;
	}

	@Test
	public void listsComeFromThePortalOnceThenFromTheirCache() throws Exception {
		ShopListActivity cleaning = openList(R.id.imageView1);
		waitFor(() -> list(cleaning).getAdapter() != null);
		assertEquals("获取数据成功", toast());
		assertEquals("锦江洁家保洁", title(cleaning, 0));
		assertEquals(3, list(cleaning).getAdapter().getCount());
		ShopListActivity news = openList(R.id.imageView5);
		waitFor(() -> list(news).getAdapter() != null);
		assertEquals("春节家政服务价格上涨", title(news, 0));
		// Page numbers come from the home images as checked in HomeTest: imageView1 is page 1 and
		// imageView5 is page 7, hence table1 and table7.
		assertEquals(3, cachedRows("table1"));
		assertEquals(3, cachedRows("table7"));

		PortalServer.stop();
		// With the portal stopped, list 1 still has its three rows at once, without a wait, so
		// they come from the cache.
		ShopListActivity again = openList(R.id.imageView1);
		assertEquals(3, list(again).getAdapter().getCount());
		assertEquals("锦江洁家保洁", title(again, 0));

		shadowOf(list(again)).performItemClick(1);
		Intent page = shadowOf(again).getNextStartedActivity();
		assertEquals("http://m.portal.example/shop/show.asp?id=102", page.getStringExtra("url"));
		// Tapping the second row stores that shop's id, 102, under myid in data.db.
		assertEquals("102", app.getSharedPreferences("data.db", Context.MODE_PRIVATE).getString("myid", null));
	}

	@Test
	public void pullingTheListDownFetchesItAgain() throws Exception {
		ShopListActivity moving = openList(R.id.imageView3);
		waitFor(() -> list(moving).getAdapter() != null);
		// The request count before the pull lets the wait detect the new request that the pull
		// sends.
		int asked = PortalServer.requests.size();
		pull(moving);
		waitFor(() -> PortalServer.requests.size() > asked && !moving.myDialog.isShowing());
		assertTrue(ShadowToast.showedToast("刷新成功"));
		// The first request after the pull must be the list 3 query, showing the pull refetches
		// the same list.
		assertTrue(PortalServer.requests.get(asked).endsWith("&snort=shop&s_id=3"));
		assertEquals("蚂蚁搬家公司", title(moving, 0));

		PortalServer.stop();
		pull(moving);
		// A pull while the portal is down gives the failure toast, but the earlier rows stay
		// tappable and still open ShowInfo.
		waitFor(() -> "获取数据失败，请检查网络连接后重试".equals(toast()));
		shadowOf(list(moving)).performItemClick(0);
		assertEquals(ShowInfo.class.getName(), startedClass(moving));
	}

	private static void pull(ShopListActivity shops) {
		RefreshableView pull = (RefreshableView) shops.findViewById(R.id.refresh_root);
		long now = SystemClock.uptimeMillis();
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			// Arguments are down time, event time, action, x and y. The finger stays at x 50 and
			// moves from y 10 to 300, a 290 px drag downward, all at one timestamp.
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 50, event[1], 0));
		}
	}

	@Test
	public void withoutThePortalAnUncachedListSaysSo() throws Exception {
		PortalServer.stop();
		ShopListActivity repairs = openList(R.id.imageView4);
		waitFor(() -> !repairs.myDialog.isShowing());
		assertEquals("获取数据失败，请检查网络连接后重试", toast());
		// imageView4's list was never fetched in this test, so there is no cache to fall back on.
		assertNull(list(repairs).getAdapter());
	}

	@Test
	public void aShopPageTakesACommentFromALoggedInUser() throws Exception {
		ShopListActivity nannies = openList(R.id.imageView2);
		waitFor(() -> list(nannies).getAdapter() != null);
		shadowOf(list(nannies)).performItemClick(0);
		ShowInfo page = next(nannies);
		assertEquals("http://m.portal.example/shop/show.asp?id=201", loadedUrl(page, R.id.main_webview));

		// The latest dialog is recorded before the tap. assertSame afterwards proves the tap
		// without a login raised no new dialog.
		AlertDialog shown = dialog();
		page.findViewById(R.id.comment_btn).performClick();
		assertEquals("请先登录，再评论！", toast());
		assertSame(shown, dialog());

		login("13800000001");
		// Each pair is the typed text and the expected toast. A text of only spaces must be
		// refused, and a real text accepted.
		String[][] tries = { { "  ", "评论失败" }, { "月嫂很专业", "评论成功" } };
		for (String[] t : tries) {
			page.findViewById(R.id.comment_btn).performClick();
			((EditText) dialog().findViewById(R.id.mytalkedit)).setText(t[0]);
			clickDialogButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(t[1], toast());
		}
		// The stored comment ties shop 201 to the logged-in mobile.
		assertTrue(PortalServer.data.getJSONArray("shopComments").toString().contains(
				"{\"shop\":\"201\",\"mobile\":\"13800000001\",\"content\":\"月嫂很专业\""));
	}
}
