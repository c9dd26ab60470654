/*
 * Shows the comments for one item. The "id" extra is sent in a POST to the comment server, the
 * JSON reply is parsed into a CommentsList, and a CommentAdapter shows its items in the list under
 * the "prmtitle" title. The request and the parsing run synchronously inside onCreate, so the list
 * is filled before the adapter is set. A failed request leaves the list empty, and a malformed
 * reply leaves it empty or partly filled, without stopping the screen.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentAdapter;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentsList;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPl extends StatActivity {
	CommentsList commentslist;
	String id;
	String title, AnsContent, AnsAuthor;
	private ListView liv;
	private TextView tv_ptitle;
	private ImageView goback;
	CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this); 

		setContentView(R.layout.commentpl);

		tv_ptitle = (TextView) findViewById(R.id.tv_ptitle);

		Intent intent = getIntent();

		id = intent.getStringExtra("id");
		title = intent.getStringExtra("prmtitle");

		tv_ptitle.setText(title);
		
		liv = (ListView) findViewById(R.id.liv);
		// 转换JSON数据
		parseJSON(getServerData());
		adapter = new CommentAdapter(this, commentslist.getAllItems(),
				R.layout.comment_activity_newitem);
		liv.setAdapter(adapter);

		
		 	goback = (ImageView) findViewById(R.id.goback);
	        goback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentPl.this.finish();
				}

			});
		
	}

	/**
	 * Returns the response body, or null when the status is not 200 or any exception occurs. The
	 * status check and the body read come from two separate executions of the same POST.
	 */
	private String getServerData() {

		try {

			DefaultHttpClient dhc = new DefaultHttpClient();

			HttpPost hp = new HttpPost(

			"http://m.shop-reviews.example/comment/User_center_pl.asp?id=" + id);

			int responseCode = dhc.execute(hp).getStatusLine()
					.getStatusCode();
			if (responseCode == HttpStatus.SC_OK) {
				
				HttpResponse hr = dhc.execute(hp);
				StringBuilder sb = new StringBuilder();
				BufferedReader in = new BufferedReader(

				new InputStreamReader(hr.getEntity().getContent()));
				// Lines are appended without their line breaks.
				String line = in.readLine();
				while (line != null) {
					sb.append(line);
					line = in.readLine();
				}
				in.close();
				Log.i("cat", ">>>>>>" + sb.toString());
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Expects an object "UserContdet" holding the array "UserContdetList", each element with
	 * string fields id, Datetime, AnsContent and AnsAuthor. A missing key throws JSONException,
	 * which ends parsing but keeps the items already added; a failure on the third element, for
	 * example, leaves two items.
	 */
	void parseJSON(String content) {

		commentslist = new CommentsList();
		// 请求失败时保持空列表
		if (content == null) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(content);
			JSONObject getjson = jsonObj.getJSONObject("UserContdet");
			JSONArray prolistarr = getjson.getJSONArray("UserContdetList");
			for (int count = 0; count < prolistarr.length(); count++) {
				JSONObject JsonObj = (JSONObject) prolistarr.opt(count);
					CommentItem item = new CommentItem();
					item.setId(JsonObj.getString("id"));
					System.out.println(JsonObj.getString("id") + "id是..");
					item.setDatetime(JsonObj.getString("Datetime"));
					System.out.println(JsonObj.getString("Datetime")
							+ "Datetime是....");
					item.setAnsContent(JsonObj.getString("AnsContent"));
					System.out.println(JsonObj.getString("AnsContent")
							+ "AnsContent是......");
					item.setAnsAuthor(JsonObj.getString("AnsAuthor"));
					System.out.println(JsonObj.getString("AnsAuthor")
							+ "AnsAuthor是........");
					commentslist.addItem(item);
			}
			System.out.println(commentslist.getAllItems().size() + "集合的长度");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
