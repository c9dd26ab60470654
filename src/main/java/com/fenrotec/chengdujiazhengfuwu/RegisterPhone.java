/*
 * Registration screen: the typed number is sent to the URL held in resource registerurl. The first
 * line of the reply is taken as a verification code and handed to LoginActivity as the "Yanzheng"
 * extra, after which this screen closes.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//注册：输入手机号，网站发来验证码，再去登录
public class RegisterPhone extends StatActivity implements View.OnClickListener {
	private EditText reg_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerphone);
		reg_phone = (EditText) findViewById(R.id.reg_phone);
		findViewById(R.id.reg_button).setOnClickListener(this);
		findViewById(R.id.goback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.reg_button:
			String code = getCode(reg_phone.getText().toString());
			// Null means the request threw or the reply was empty, and "0" is the refusal answer;
			// in both cases the user stays here and sees an error toast.
			if (code == null || "0".equals(code)) {
				Toast.makeText(this, "获取验证码失败，请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("Yanzheng", code);
				startActivity(intent);
				// Finishing removes registration from the back stack, so pressing back on the
				// login screen does not return here.
				finish();
			}
			break;
		}
	}

	/**
	 * 请网站给这个手机号发验证码，返回验证码，"0"表示不能注册
	 */
	private String getCode(String phone) {
		try {
			// Encoding means input such as "138 0000" is sent as mobiles=138+0000 rather than
			// breaking the query.
			URL myurl = new URL(getResources().getString(R.string.registerurl) + "?mobiles="
					+ URLEncoder.encode(phone, "utf-8"));
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line is read, and anything after it is ignored.
			return reader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
