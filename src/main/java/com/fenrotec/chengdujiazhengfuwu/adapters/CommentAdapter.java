/*
 * Binds one comment per row into the given layout, which must hold the author, date and content
 * text views. All three are set on every bind, so a reused row shows none of its earlier text.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import android.content.Context;
import android.view.View;

import com.fenrotec.chengdujiazhengfuwu.R;

import java.util.List;

public class CommentAdapter extends ItemAdapter<CommentItem> {
	public CommentAdapter(Context context, List<CommentItem> items, int resource) {
		super(context, items, resource);
	}

	@Override
	protected void bindView(View view, CommentItem item) {
		setText(view, R.id.comment_author, item.getAnsAuthor());
		setText(view, R.id.comment_date, item.getDatetime());
		setText(view, R.id.comment_content, item.getAnsContent());
	}
}
