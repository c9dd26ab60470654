/*
 * Fills each shop row with the entry's title, content and address; the other ShopItem fields are
 * not shown, and the layout must hold these three text views.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import android.content.Context;
import android.view.View;

import com.fenrotec.chengdujiazhengfuwu.R;
import com.fenrotec.chengdujiazhengfuwu.entity.ShopItem;

import java.util.List;

public class ShopAdapter extends ItemAdapter<ShopItem> {
	public ShopAdapter(Context context, List<ShopItem> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(View view, ShopItem item) {
		setText(view, R.id.shop_tit, item.getTit());
		setText(view, R.id.shop_content, item.getContent());
		setText(view, R.id.shop_address, item.getAddress());
	}
}
