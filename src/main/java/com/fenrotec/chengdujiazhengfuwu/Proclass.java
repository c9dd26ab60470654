/*
 * Lists posted questions with a category filter and a publish button. onCreate fetches the
 * category list and the full question list over HTTP, parses each JSON reply into flist and list,
 * then fills the spinner with category names and the ListView with questions. Choosing a category
 * fetches the questions for its prmclassid and rebuilds the adapter over the newly parsed list.
 * Tapping a question passes its fields as extras to ProDetail. Login state comes from the
 * "phonenumber" entry in the "data.db" preferences, where "haha" marks no login.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.adapters.AreaAdapter;
import com.fenrotec.chengdujiazhengfuwu.adapters.AreaItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.AreaList;
import com.fenrotec.chengdujiazhengfuwu.adapters.ArticleItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.ArticleList;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Proclass extends StatActivity implements View.OnClickListener {

	private ListView lv_lawonline_list;
	private ArrayAdapter<String> adapter;
	private AreaAdapter adapter01;
	private Spinner spinner;
	/**
	 * Questions on show. parseJSON replaces this with a new ArticleList on every call, so any
	 * adapter must be rebuilt afterwards.
	 */
	ArticleList list;
	/**
	 * Categories, built once in onCreate; spinner position i matches flist item i.
	 */
	AreaList flist;
	/**
	 * Last raw reply for the selected category, kept for the "0" check.
	 */
	private String result;
	private ImageView home_btn, gallery_btn, login_btn, member_btn,
			gengduo_btn,back,fabu;
	String[] kk = null;
	String phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoplist2);
		MyApplication.getInstance().addActivity(this);
		back = (ImageView)findViewById(R.id.goback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		fabu=(ImageView)findViewById(R.id.publish2);
		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				SharedPreferences share = getSharedPreferences("data.db", MODE_APPEND);
				// Publishing requires a stored phone number, which is forwarded to
				// Publish2Activity as the "mobile" extra.
				phonenumber = share.getString("phonenumber", "haha");
				if (phonenumber.equals("haha")) {
					Toast.makeText(Proclass.this, "请先登录，再发表！", Toast.LENGTH_SHORT).show();
					info_intent.setClass(Proclass.this, LoginActivity.class);
					startActivity(info_intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					info_intent.setClass(Proclass.this, Publish2Activity.class);
					info_intent.putExtra("mobile", phonenumber);
					System.out.println("Proclass里面的手机号"+phonenumber);
					startActivity(info_intent);
					
				}
			}
		});
		
		// Must run before the loop below, which reads flist; if the fetch failed, flist is empty
		// and the spinner gets no entries.
		fenJSON(getFenData());
		// A local array sized to the category count, holding prmname values in flist order so
		// spinner positions line up with flist indices.
		String[] kk = new String[flist.getAllItems().size()];
		for (int i = 0; i < flist.getAllItems().size(); i++) {
			kk[i] = flist.getItem(i).getPrmname();
			System.out.println("分类："+kk[i]);
		}
		spinner = (Spinner) findViewById(R.id.spinner);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, kk);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);

		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 显示下拉列表
		spinner.setVisibility(View.VISIBLE);

		lv_lawonline_list = (ListView) findViewById(R.id.lv_lawonline_list);
		// Builds list before the adapter is created over it; a failed fetch yields an empty list.
		parseJSON(getServerData());
		adapter01 = new AreaAdapter(this, list.getAllItems(), R.layout.area_item);
		lv_lawonline_list.setAdapter(adapter01);

		lv_lawonline_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(Proclass.this,
								ProDetail.class);
						// arg2 is the row position, which indexes list directly because the
						// adapter was built over list's items.
						String id = list.getItem(arg2).getId();
						String prmtitle = list.getItem(arg2).getPrmtitle();
						String username = list.getItem(arg2).getUsername();
						String pinglun = list.getItem(arg2).getPinglun();
						String Datetime = list.getItem(arg2).getDatetime();
						intent.putExtra("id", id);
						intent.putExtra("prmtitle", prmtitle);
						intent.putExtra("username", username);
						intent.putExtra("pinglun", pinglun);
						intent.putExtra("Datetime", Datetime);
						System.out.println("id------" + id);
						startActivity(intent);
					}
				});
		home_btn = (ImageView) findViewById(R.id.home_btn);
		gallery_btn = (ImageView) findViewById(R.id.gallery_btn);
		login_btn = (ImageView) findViewById(R.id.login_btn);
		member_btn = (ImageView) findViewById(R.id.member_btn);
		gengduo_btn = (ImageView) findViewById(R.id.gengduo_btn);
		home_btn.setOnClickListener(this);// 返回首页
		login_btn.setOnClickListener(this);// 登陆
		gallery_btn.setOnClickListener(this);// 画廊
		gengduo_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Used by the gallery and login branches; the home, logged-in and more branches build
		// their own Intents.
		Intent info_intent = new Intent();
		switch (v.getId()) {
		case R.id.home_btn:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

			break;
		case R.id.gallery_btn:
			info_intent.setClass(this, GalleryShopListActivity.class);
			startActivity(info_intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.login_btn:
			// 判断登陆的标记
			SharedPreferences shared_shezhi = getSharedPreferences("data.db",
					MODE_APPEND);
			// Same check as the publish button: "haha" means logged out.
			phonenumber = shared_shezhi.getString("phonenumber", "haha");
			if (phonenumber.equals("haha")) {
				info_intent.setClass(this, LoginActivity.class);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Toast.makeText(this, "你已经登陆！", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(this, BackStageActivity.class);
				startActivity(intent1);
			}
			break;

		case R.id.gengduo_btn:
			Intent intent2 = new Intent(this, More.class);
			startActivity(intent2);
			break;

		}
	}

	/**
	 * 获取全部分类的问题列表
	 * 
	 */
	private String getServerData() {

		// Fetches the questions of every category (id=0). Returns the body as one string with line
		// breaks dropped, or null on a non-200 status or any exception.
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();

			String url = "http://m.portal.example/comment/User_article_list.asp?id=0";

			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = null;

			int code = httpClient.execute(httpPost).getStatusLine()
					.getStatusCode();

			if (code == 200) {

				// The status came from one execution; the same request is executed again here, and
				// the body is read from this second response.
				httpResponse = httpClient.execute(httpPost);

				StringBuilder builder = new StringBuilder();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));

				// Lines are appended with no separator, so the reply must parse without its
				// newlines.
				for (String submit = reader.readLine(); submit != null; submit = reader
						.readLine()) {

					builder.append(submit);

				}
				reader.close();

				Log.i("cat", ">>>>>>" + builder.toString());

				return builder.toString();

			}

		} catch (Exception e) {

		}

		return null;

	}

	/**
	 * 根据Spinner的不同的分类id获取问题列表
	 */
	private String getServerData(int id) {

		// Works like the no-argument version but puts the category id in the query; for id 5 the
		// URL ends in ?id=5.
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();

			String url = "http://m.portal.example/comment/User_article_list.asp?id="
					+ id;
			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = null;

			int code = httpClient.execute(httpPost).getStatusLine()
					.getStatusCode();

			if (code == 200) {

				httpResponse = httpClient.execute(httpPost);

				StringBuilder builder = new StringBuilder();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));

				for (String submit = reader.readLine(); submit != null; submit = reader
						.readLine()) {

					builder.append(submit);

				}
				reader.close();

				Log.i("cat", ">>>>>>" + builder.toString());

				return builder.toString();

			}

		} catch (Exception e) {

		}

		// A null here reaches the listener's else branch, where parseJSON leaves an empty list on
		// screen.
		return null;

	}

	/**
	 * Expects an object whose "userproblem" holds the array "userproblemlist". The id, prmtitle,
	 * Datetime, pinglun and username of each element become one ArticleItem.
	 */
	void parseJSON(String jsonStr) {

		// A fresh list on each call, so earlier results are dropped even when the input is null or
		// parsing fails.
		list = new ArticleList();
		// 请求失败时保持空列表
		if (jsonStr == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject userproblem = jsonObject.getJSONObject("userproblem");
			JSONArray jsonArray = userproblem.getJSONArray("userproblemlist");

			JSONObject jsonObject2 = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject2 = (JSONObject) jsonArray.opt(i);

				ArticleItem item = new ArticleItem();
				// getString throws if a key is missing; the catch below then leaves only the items
				// added before that element.
				item.setId(jsonObject2.getString("id"));
				item.setPrmtitle(jsonObject2.getString("prmtitle"));
				item.setDatetime(jsonObject2.getString("Datetime"));
				item.setPinglun(jsonObject2.getString("pinglun"));
				item.setUsername(jsonObject2.getString("username"));
				System.out.println("id" + jsonObject2.getString("id"));
				System.out
						.println("prmtitle" + jsonObject2.getString("prmtitle"));
				System.out.println("Datetime" + jsonObject2.getString("Datetime"));
				System.out.println("pinglun" + jsonObject2.getString("pinglun"));
				list.addItem(item);
			}
			System.out.println(list.getAllItems().size() + "集合的长度");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Spinner事件处理的类
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0,
				View arg1, int arg2, long arg3) {

			// arg2 is the spinner position, which indexes flist because names were added in flist
			// order; prmclassid must parse as an int or parseInt throws.
			class_id = Integer.parseInt(flist.getItem(arg2).getPrmclassid());

			System.out.println("现在选择的分类是：" + class_id);

			result = getServerData(class_id);
			// A reply of exactly "0" means the category has no questions, so the list is cleared
			// and a toast shown. A null reply from a failed fetch goes to the else branch instead.
			if ("0".equals(result)) {
				list.getAllItems().clear();
				adapter01 = new AreaAdapter(Proclass.this, list.getAllItems(),
						R.layout.area_item);
				lv_lawonline_list.setAdapter(adapter01);
				Toast.makeText(Proclass.this, "目前还没有此类问题！", Toast.LENGTH_LONG)
						.show();
			} else {

				// parseJSON swaps in a new list object, so the adapter is rebuilt over it rather
				// than notified of a change.
				parseJSON(result);
				adapter01 = new AreaAdapter(Proclass.this, list.getAllItems(),
						R.layout.area_item);
				lv_lawonline_list.setAdapter(adapter01);
			}
			System.out.println("我被选中了==================" + class_id);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Category id of the last spinner choice, set in onItemSelected.
	 */
	private int class_id;

	/**
	 * Fetches the category list the same way getServerData does: a status check, a second
	 * execution for the body, lines joined without newlines, and null on failure.
	 */
	private String getFenData() {

		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();

			String url = "http://m.portal.example/comment/Proclass.asp";

			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = null;

			int code = httpClient.execute(httpPost).getStatusLine()
					.getStatusCode();

			if (code == 200) {

				httpResponse = httpClient.execute(httpPost);

				StringBuilder builder = new StringBuilder();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));

				for (String submit = reader.readLine(); submit != null; submit = reader
						.readLine()) {

					builder.append(submit);

				}
				reader.close();

				Log.i("cat", ">>>>>>" + builder.toString());

				return builder.toString();

			}

		} catch (Exception e) {

		}

		return null;

	}

	/**
	 * Expects an object whose "prmclass" holds the array "prmclasslist". The prmclassid and
	 * prmname of each element become one AreaItem. A null input leaves flist empty.
	 */
	void fenJSON(String jsonStr) {

		flist = new AreaList();
		// 请求失败时保持空列表
		if (jsonStr == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject prmclass = jsonObject.getJSONObject("prmclass");
			JSONArray jsonArray = prmclass.getJSONArray("prmclasslist");

			JSONObject jsonObject2 = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject2 = (JSONObject) jsonArray.opt(i);

				AreaItem aitem = new AreaItem();
				aitem.setPrmclassid(jsonObject2.getString("prmclassid"));
				aitem.setPrmname(jsonObject2.getString("prmname"));

				System.out.println("prmclassid"
						+ jsonObject2.getString("prmclassid"));
				System.out.println("prmname" + jsonObject2.getString("prmname"));

				flist.addItem(aitem);
			}
			System.out.println(flist.getAllItems().size() + "集合的长度");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
