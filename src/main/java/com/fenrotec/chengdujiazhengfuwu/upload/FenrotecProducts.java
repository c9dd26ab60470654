/*
 * Screen listing the user's own questions. onCreate fetches JSON for the "phone" extra, turns each
 * entry of userproblem.userproblemlist into an ArticleItem and shows them with AreaAdapter.
 * Tapping a row opens ProDetail with that question's fields as extras.
 */
package com.fenrotec.chengdujiazhengfuwu.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.MyApplication;
import com.fenrotec.chengdujiazhengfuwu.ProDetail;
import com.fenrotec.chengdujiazhengfuwu.R;
import com.fenrotec.chengdujiazhengfuwu.adapters.AreaAdapter;
import com.fenrotec.chengdujiazhengfuwu.adapters.ArticleItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.ArticleList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

//我发表的问题
public class FenrotecProducts extends StatActivity {
	/**
	 * Shared by the adapter and the click listener, so a row position points to the same item in
	 * both.
	 */
	ArticleList list = new ArticleList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.commentpl);
		((TextView) findViewById(R.id.tv_ptitle)).setText("我的问题");
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String phone = getIntent().getStringExtra("phone");
		try {
			JSONArray jsonArray = new JSONObject(getServerData(
					"http://m.portal.example/comment/User_article_list.asp?mobile=" + phone))
					.getJSONObject("userproblem").getJSONArray("userproblemlist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				ArticleItem item = new ArticleItem();
				// All five keys are required; if one is missing, getString throws and the loop
				// stops, keeping the items already added.
				item.setId(json.getString("id"));
				item.setPrmtitle(json.getString("prmtitle"));
				item.setDatetime(json.getString("Datetime"));
				item.setPinglun(json.getString("pinglun"));
				item.setUsername(json.getString("username"));
				list.addItem(item);
			}
		} catch (Exception e) {
			// 没有发表过问题时网站返回"0"，列表为空
			e.printStackTrace();
		}
		ListView liv = (ListView) findViewById(R.id.liv);
		// Attached even after a failure, so the screen then shows an empty or partial list.
		liv.setAdapter(new AreaAdapter(this, list.getAllItems(), R.layout.area_item));
		liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row's position; no header rows are added, so it equals the
				// index into list.
				ArticleItem item = list.getItem(arg2);
				Intent intent = new Intent(FenrotecProducts.this, ProDetail.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("prmtitle", item.getPrmtitle());
				intent.putExtra("username", item.getUsername());
				intent.putExtra("pinglun", item.getPinglun());
				intent.putExtra("Datetime", item.getDatetime());
				startActivity(intent);
			}
		});
	}

	/**
	 * Package-private so CommentProducts can share it. It opens the URL, decodes the body as UTF-8
	 * and returns all the lines joined together.
	 */
	static String getServerData(String url) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// readLine drops line ends, so a body of "a\nb" comes back as "ab".
			builder.append(line);
		}
		reader.close();
		return builder.toString();
	}
}
