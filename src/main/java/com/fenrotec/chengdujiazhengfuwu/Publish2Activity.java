/*
 * Form for posting a question: the phone number arrives as the "mobile" intent extra, and the
 * button sends it with the typed title and body as a form POST, then reports the outcome in a
 * toast.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//发表问题
public class Publish2Activity extends StatActivity implements View.OnClickListener {
	private EditText pub_title, pub_content;
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish2);
		// Read once here and reused by every post made from this screen.
		mobile = getIntent().getStringExtra("mobile");
		pub_title = (EditText) findViewById(R.id.pub_title);
		pub_content = (EditText) findViewById(R.id.pub_content);
		findViewById(R.id.pub_button).setOnClickListener(this);
		findViewById(R.id.goback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.pub_button:
			try {
				HttpPost httpRequest = new HttpPost("http://m.portal.example/comment/User_center_publish.asp");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("prmtitle", pub_title.getText().toString()));
				params.add(new BasicNameValuePair("prmcontent", pub_content.getText().toString()));
				// The charset argument sends the title and content in UTF-8 rather than in the
				// entity's default charset.
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// A new client is made on each tap, and the click handler waits here until the
				// server answers or the call throws.
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				// Only status 200 counts as posted and closes the form; any other status keeps the
				// typed text so the user can send again.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				// Any exception, such as no network or an unreachable host, gets its own toast and
				// also leaves the form open.
				Toast.makeText(this, "发表失败，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
