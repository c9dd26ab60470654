/*
 * Phone-number login screen. The login button builds a URL from the loginurl resource with the
 * typed code and number, then runs LoginApplyTask, which reads the first reply line in the
 * background. A reply of "1" saves the number to SharedPreferences, logs into XMPP with the number
 * and code, sends available presence, calls a logout endpoint, and opens BackStageActivity. A
 * reply of "0", any other reply, and no reply each show a different toast. The register button
 * swaps to RegisterPhone, and an incoming "Yanzheng" extra is shown as a toast.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;
import com.xmpp.client.util.XmppTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

//登陆与注册页面
public class LoginActivity extends StatActivity {
	private EditText edittext1;
	private EditText edittext2;
	private Button btlogin;
	private Button regButton;
	private ImageView goback;
	ProgressDialog myDialog = null;
	/**
	 * phonenumber and code are overwritten on each login click. onPostExecute reads them again
	 * after the request finishes.
	 */
	String yan, phonenumber, code, loginurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.zhuce_login);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		btlogin = (Button) findViewById(R.id.btlogin);
		regButton = (Button) findViewById(R.id.register_inlogin);
		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			yan = bundle.getString("Yanzheng");
			Toast.makeText(LoginActivity.this, "验证码" + yan, Toast.LENGTH_SHORT)
					.show();
		}
		btlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phonenumber = edittext1.getText().toString();
				code = edittext2.getText().toString();
				// Code and number are appended without URL encoding.
				loginurl = getResources().getString(R.string.loginurl)
						+ "?code=" + code + "&mobiles=" + phonenumber;
				System.out
						.println("*************************************" + getResources().getString(R.string.loginurl));
				LoginApplyTask task = new LoginApplyTask();
				task.execute(loginurl);
			}
		});
		regButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterPhone.class);
				startActivity(intent);
				// Closing this screen means Back from registration does not return here.
				finish();
			}
		});
	}

	/**
	 * 请求给定地址并打印服务器返回的结果
	 * @param str
	 */
	void exitLogin(String str) {
		try {
			URL myurl = new URL(str);
			HttpURLConnection conn = (HttpURLConnection) myurl
					.openConnection();
			conn.connect();
			BufferedReader streader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String theline = streader.readLine();
			streader.close();
			conn.disconnect();
			if (theline.equals("0")) {
				System.out.println("传值成功" + theline);
			} else {
				System.out.println("传值失败" + theline);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LoginApplyTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null when the request throws, so onPostExecute receives null and shows the
		 * network-failure toast.
		 */
		String stread = null;

		@Override
		protected String doInBackground(String... params) {

			try {
				URL myurl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myurl
						.openConnection();
				conn.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// Only the first line is used as the status, for example "1" or "0".
				stread = reader.readLine();
				reader.close();
				conn.disconnect();
				System.out.println(stread + "返回值是什么");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stread;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancellable. Every branch of onPostExecute dismisses it at the
			// end.
			myDialog = ProgressDialog.show(LoginActivity.this, "登录中……",
					"正在登录，请稍后……", true, true);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// stread holds the same value as result here, so the three checks below are
				// mutually exclusive.
				if (stread.equals("1")) {
					Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT)
							.show();
					SharedPreferences share = LoginActivity.this
							.getSharedPreferences("data.db",
									Context.MODE_APPEND);
					SharedPreferences.Editor editor = share.edit();
					editor.putString("phonenumber", phonenumber);
					editor.commit();
					try {
						// The phone number serves as the XMPP user name and the code as the
						// password. An XMPPException is only printed, and the navigation below
						// still runs.
						XmppTool.getConnection().login(phonenumber, code);
						Log.i("++++++++++++XMPPClient", "Logged in as "
								+ XmppTool.getConnection().getUser());
						System.out.println(XmppTool.getConnection().getUser()
								+ "^^^^^^JEJIJFEIJIEJIER(#U(R");
						// Sending available presence marks the user online on the XMPP server.
						Presence presence = new Presence(
								Presence.Type.available);
						XmppTool.getConnection().sendPacket(presence);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
					// 调用方法，退出之前登陆的号码
					String reg = getResources().getString(R.string.regid);
					// landlogin=1 together with the regid resource and the number identifies the
					// earlier login session to close.
					String theurl = "http://m.portal.example/comment/login_out.asp?landlogin=1"
							+ "&regid="
							+ reg
							+ "&mobile=" + phonenumber;
					exitLogin(theurl);
					Intent intent = new Intent(LoginActivity.this,
							BackStageActivity.class);
					// BackStageActivity receives the number under the extra key "name".
					intent.putExtra("name", phonenumber);
					startActivity(intent);
					finish();
				}
				if (stread.equals("0")) {
					Toast.makeText(LoginActivity.this, "登陆失败！", Toast.LENGTH_SHORT)
							.show();
				}
				if (!stread.equals("0") && !stread.equals("1")) {
					Toast.makeText(LoginActivity.this, "登陆失败！,输入正确格式的手机号",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "获取数据失败，请检查网络连接后重试",
						Toast.LENGTH_LONG).show();
			}
			myDialog.dismiss();
		}

	}

}
