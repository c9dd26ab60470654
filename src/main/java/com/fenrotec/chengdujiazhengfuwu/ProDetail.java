/*
 * Shows one posted question. Its title, date, author and comment count come from the launching
 * intent's extras, and its body is loaded into a WebView from the detail page for the same id. The
 * shared onClick routes the bottom-bar buttons and the comment icon. Login state is read each time
 * from the "phonenumber" entry in the "data.db" preferences, where "haha" marks no login. Posting
 * a comment opens a dialog whose confirm button sends the id, phone number and text as a form
 * POST, then reports the outcome in a toast.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ProDetail extends StatActivity implements View.OnClickListener {
	private WebView webView;
	private ImageView login_btn = null; // 登录
	private ImageView gallery_btn = null;
	private ImageView home_btn = null; // 返回首页
	private ImageView member_btn = null;
	private ImageView gengduo_btn = null;
	private TextView tv_title, tv_date, tv_autor, tv_plun;
	String myid, myregid, myweburl;
	/**
	 * Filled from intent extras in onCreate; id also keys the detail page URL and any comment
	 * posted from this screen.
	 */
	String id, prmtitle, Datetime, username, pinglun;
	int num = 0;
	private EditText talkedit;
	LinearLayout lline;
	/**
	 * goback finishes the activity; plun opens the comment dialog through the shared onClick.
	 */
	private ImageView goback, plun;
	String phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prodetail);

		// All five extras are put by Proclass's list click; a missing extra leaves its field null.
		id = getIntent().getStringExtra("id");
		prmtitle = getIntent().getStringExtra("prmtitle");
		username = getIntent().getStringExtra("username");
		pinglun = getIntent().getStringExtra("pinglun");
		Datetime = getIntent().getStringExtra("Datetime");

		login_btn = (ImageView) findViewById(R.id.login_btn);
		gallery_btn = (ImageView) findViewById(R.id.gallery_btn);
		home_btn = (ImageView) findViewById(R.id.home_btn); // 返回首页
		member_btn = (ImageView) findViewById(R.id.member_btn);
		goback = (ImageView) findViewById(R.id.goback);
		plun = (ImageView) findViewById(R.id.plun);
		gengduo_btn = (ImageView) findViewById(R.id.imageView1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_autor = (TextView) findViewById(R.id.tv_author);
		tv_plun = (TextView) findViewById(R.id.tv_Grade);
		webView = (WebView) findViewById(R.id.wbv);
		lline = (LinearLayout) findViewById(R.id.detail_comment_line);

		login_btn.setOnClickListener(this);// 登录
		gallery_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this); // 返回首页
		member_btn.setOnClickListener(this);

		tv_title.setText(prmtitle);
		tv_date.setText(Datetime);
		tv_autor.setText(username);
		tv_plun.setText(pinglun);
		gengduo_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ProDetail.this, More.class);
				startActivity(intent);
			}
		});
		// 评论
		tv_plun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A count of exactly "0" only shows a toast; any other value opens CommentPl with
				// the id and title so it can list that item's comments.
				if (pinglun.equals("0")) {
					Toast.makeText(ProDetail.this, "对不起，您查看的还没有评论",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(ProDetail.this,
							CommentPl.class);
					intent.putExtra("id", id);
					intent.putExtra("prmtitle", prmtitle);
					startActivity(intent);
				}
			}
		});
		// Runs after id is read so the WebView requests the page for this item.
		webviewConfig(id);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Uses the activity-level onClick, where R.id.plun leads to comment_pro.
		plun.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Shared by the branches that only need setClass; the logged-in branch builds its own
		// Intent.
		Intent info_intent = new Intent();
		switch (v.getId()) {
		case R.id.home_btn:
			info_intent.setClass(this, MainActivity.class);
			startActivity(info_intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.gallery_btn:
			info_intent.setClass(this, GalleryShopListActivity.class);
			startActivity(info_intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.login_btn:
			// 判断登陆的标记
			SharedPreferences shared_shezhi = getSharedPreferences("data.db", MODE_APPEND);
			// The default "haha" means no phone number was ever stored, which is treated as logged
			// out; any other value opens BackStageActivity instead of LoginActivity.
			phonenumber = shared_shezhi.getString("phonenumber", "haha");
			if (phonenumber.equals("haha")) {
				info_intent.setClass(this, LoginActivity.class);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Toast.makeText(this, "你已经登陆！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, BackStageActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.member_btn:
			// Closes this screen, returning to whatever activity launched it.
			finish();
			break;
		case R.id.plun:
			comment_pro();
			break;

		}

	}

	/**
	 * Re-reads the stored phone number on each call, so a login done since onCreate is seen. When
	 * logged out it shows a toast and opens LoginActivity; when logged in it builds a dialog over
	 * the talk layout whose confirm button posts the comment.
	 */
	protected void comment_pro() {
		// 得到手机号
		SharedPreferences shared_shezhi = getSharedPreferences("data.db", MODE_APPEND);
		phonenumber = shared_shezhi.getString("phonenumber", "haha");
		System.out.println("手机号 、、" + phonenumber);
		if (phonenumber.equals("haha")) {
			Toast.makeText(ProDetail.this, "请先登录，再评论！", Toast.LENGTH_SHORT)
					.show();
			Intent login_intent = new Intent(this, LoginActivity.class);
			startActivity(login_intent);
		} else {
			// 评论
			AlertDialog.Builder builder = new AlertDialog.Builder(ProDetail.this);
			builder.setTitle("评论");
			View myview = getLayoutInflater().inflate(R.layout.talk,
					null);
			builder.setView(myview);

			// Kept in a field so the confirm listener reads the text typed into this dialog's view
			// at the moment the button is pressed.
			talkedit = (EditText) myview.findViewById(R.id.mytalkedit);

			// 回调函数 点击确定
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						String httpUrl = "http://m.portal.example/comment/User_center_answer.asp";
						// HttpPost请求
						HttpPost httpRequest = new HttpPost(httpUrl);
						// Post参数
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Read at confirm time, so an empty box is still posted, as an empty
						// AnsContent.
						String anscontent = talkedit.getText().toString();
						params.add(new BasicNameValuePair("id", id));
						// phonenumber holds the value read just before the dialog was built.
						params.add(new BasicNameValuePair("mobile", phonenumber));
						params.add(new BasicNameValuePair("AnsContent",
								anscontent));
						System.out.println("!!!!!!!!!!：" + anscontent);		
						// UTF-8 is passed explicitly so Chinese text in the comment is
						// form-encoded as UTF-8 bytes.
						HttpEntity httpentity = new UrlEncodedFormEntity(params,
								"UTF-8");
						httpRequest.setEntity(httpentity);
						// 取得默认的HttpClient
						HttpClient httpclient = new DefaultHttpClient();
						// 取得HttpResponse
						HttpResponse httpResponse = httpclient
								.execute(httpRequest);
						// 200表示连接成功
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// 取得返回的数据
							String strResult = EntityUtils.toString(httpResponse
									.getEntity());
							System.out.println("返回结果:" + strResult);
							// Only HTTP 200 counts as success; the response body is printed but
							// not inspected.
							Toast.makeText(ProDetail.this, "评论成功",
									Toast.LENGTH_SHORT).show();
						} else {
							System.out.println("请求错误!");
							Toast.makeText(ProDetail.this, "评论失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						// Any exception, from the network or encoding, ends in the same failure
						// toast as a non-200 status.
						System.out.println(ex.toString());
						Toast.makeText(ProDetail.this, "评论失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Cancel does nothing beyond the dialog's default dismissal.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	/***
	 * 加载数据启动
	 */
	private void webviewConfig(String id) {
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebSettings.setJavaScriptEnabled(true);// 启用JavaScript
		// For example, id "15" gives the detail URL ending in ?id=15.
		myweburl = "http://m.portal.example/comment/User_center_detail.asp" + "?id="
				+ id;
		webView.loadUrl(myweburl);
		// Installed after loadUrl; it still governs link clicks on the loaded page.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 表示无论何种情况都会接管，点击网页的链接将不会启动系统的浏览器
				webView.loadUrl(url); // 可以指定去哪个页面
				// Loading the link here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				return true;
			}
		});

		// 强制获取焦点 保证表单可以编辑
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				// Returning false lets the touch still reach the WebView after focus is requested,
				// so its form fields can be typed into.
				return false;
			}
		});

	}

}
