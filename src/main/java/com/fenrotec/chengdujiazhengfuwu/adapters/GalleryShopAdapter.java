/*
 * Shows each gallery entry's title and picture. A picture is downloaded from its URL the first
 * time a row needs it, then kept in a map keyed by that URL for as long as the adapter lives.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.fenrotec.chengdujiazhengfuwu.R;
import com.fenrotec.chengdujiazhengfuwu.WebShopItem;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//图集：图片和标题
public class GalleryShopAdapter extends ItemAdapter<WebShopItem> {
	/**
	 * Keyed by picture URL, so entries that share a URL share one download.
	 */
	private Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	public GalleryShopAdapter(Context context, List<WebShopItem> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(View view, WebShopItem item) {
		setText(view, R.id.gallery_title, item.getTitle());
		Bitmap picture = getPicture(item.getPicurl());
		// When no picture could be got, the image view is left unchanged.
		if (picture != null) {
			((ImageView) view.findViewById(R.id.gallery_pic)).setImageBitmap(picture);
		}
	}

	// 取图片，取过的不再取
	private Bitmap getPicture(String picurl) {
		// An exception leaves no entry, so the next bind tries again; a stream that decodes to
		// null is stored and is not fetched again.
		if (!pictures.containsKey(picurl)) {
			try {
				InputStream in = new URL(picurl).openStream();
				pictures.put(picurl, BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pictures.get(picurl);
	}
}
