/*
 * Binds each question into the row layout passed by the caller, which must contain the three text
 * views set here.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import android.content.Context;
import android.view.View;

import com.fenrotec.chengdujiazhengfuwu.R;

import java.util.List;

//问题列表：标题、日期、评论数
public class AreaAdapter extends ItemAdapter<ArticleItem> {
	public AreaAdapter(Context context, List<ArticleItem> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(View view, ArticleItem item) {
		setText(view, R.id.area_title, item.getPrmtitle());
		setText(view, R.id.area_date, item.getDatetime());
		// A count of 3 is shown as 评论(3).
		setText(view, R.id.area_pinglun, "评论(" + item.getPinglun() + ")");
	}
}
