/*
 * Screen listing comments on the user's questions: onCreate fetches JSON for the number in the
 * "phone" extra. It turns each entry of UserContdet.UserContdetList into a CommentItem and shows
 * the results with CommentAdapter under a fixed title.
 */
package com.fenrotec.chengdujiazhengfuwu.upload;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.MyApplication;
import com.fenrotec.chengdujiazhengfuwu.R;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentAdapter;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentsList;

import org.json.JSONArray;
import org.json.JSONObject;

//别人对我发表的问题的评论
public class CommentProducts extends StatActivity {
	CommentsList list = new CommentsList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.commentpl);
		((TextView) findViewById(R.id.tv_ptitle)).setText("我的评论");
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// Reuses FenrotecProducts.getServerData, which returns the whole body as one UTF-8
			// string.
			JSONArray jsonArray = new JSONObject(FenrotecProducts.getServerData(
					"http://m.shop-reviews.example/comment/User_center_pl.asp?mobile="
							+ getIntent().getStringExtra("phone")))
					.getJSONObject("UserContdet").getJSONArray("UserContdetList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				CommentItem item = new CommentItem();
				// Every entry must have all four keys; a missing key throws, and the entries read
				// before it stay in the list.
				item.setId(json.getString("id"));
				item.setDatetime(json.getString("Datetime"));
				item.setAnsContent(json.getString("AnsContent"));
				item.setAnsAuthor(json.getString("AnsAuthor"));
				list.addItem(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is attached after the try block, so a failed fetch or parse still shows
		// whatever entries were read, possibly none.
		ListView liv = (ListView) findViewById(R.id.liv);
		liv.setAdapter(new CommentAdapter(this, list.getAllItems(), R.layout.comment_activity_newitem));
	}
}
