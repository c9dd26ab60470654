/*
 * Checks the gallery screen reached from the home screen's gallery button. The first case waits
 * for the grid to get its adapter from the portal feed, inspects one cell's title and decoded
 * picture, and follows a tap on that cell to the picture's web page. The second case stops the
 * portal first, then checks that the failure toast appears and that the grid never gets an
 * adapter. It also builds a cell by hand to show that a picture which cannot be fetched leaves the
 * placeholder drawable in place.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotec.chengdujiazhengfuwu.adapters.GalleryShopAdapter;

import java.util.Collections;

import org.junit.Test;

import portal.PortalServer;

/** Job 6: the picture grid from the portal's gallery feed, and a picture's page. */
public class GalleryTest extends AppTestBase {
	private GalleryShopListActivity gallery() throws Exception {
		return tap(open(MainActivity.class, new Intent()), R.id.gallery_btn);
	}

	@Test
	public void theGridShowsEachPictureWithItsTitleAndOpensItsPage() throws Exception {
		GalleryShopListActivity gallery = gallery();
		GridView grid = (GridView) gallery.findViewById(R.id.shoplist);
		// The feed arrives after the screen opens, so the count and item checks must wait until an
		// adapter is present.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("获取数据成功", toast());
		assertEquals(5, grid.getAdapter().getCount());
		// Position 2 is the third entry of the five-item feed; a null convertView makes the
		// adapter inflate a fresh cell.
		View item = grid.getAdapter().getView(2, null, grid);
		assertEquals("搬家&装卸车队", ((TextView) item.findViewById(R.id.gallery_title)).getText().toString());
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) item.findViewById(R.id.gallery_pic)).getDrawable();
		// A width of 64 means a real bitmap was decoded from the served picture; the placeholder
		// case in the next test is checked by resource id instead.
		assertEquals(64, picture.getBitmap().getWidth());

		shadowOf(grid).performItemClick(2);
		GalleryShowInfo page = next(gallery);
		// Tapping position 2 must open the page carrying that entry's own id, 3, not its position.
		assertEquals("http://www.portal.example/gallery/show.asp?id=3", loadedUrl(page, R.id.main_webview));
	}

	@Test
	public void withoutThePortalTheGallerySaysSo() throws Exception {
		PortalServer.stop();
		GalleryShopListActivity gallery = gallery();
		waitFor(() -> !gallery.myDialog.isShowing());
		assertEquals("获取数据失败，请检查网络连接后重试", toast());
		assertNull(((GridView) gallery.findViewById(R.id.shoplist)).getAdapter());
		WebShopItem item = new WebShopItem();
		item.setPicurl("http://www.portal.example/pic/1.png");
		// A single item whose picture URL cannot be reached while the portal is stopped; the null
		// parent is enough for getView to inflate the layout.
		View cell = new GalleryShopAdapter(gallery, Collections.singletonList(item), R.layout.galleryshoplist_item)
				.getView(0, null, null);
		ImageView pic = (ImageView) cell.findViewById(R.id.gallery_pic);
		assertEquals(R.drawable.pic_placeholder, shadowOf(pic.getDrawable()).getCreatedFromResId());
	}
}
