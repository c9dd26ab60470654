/*
 * Shows one shop's page in a full-screen WebView and lets a logged-in user post a comment on it.
 * The page link comes from the intent's url extra. A comment carries the shop id and phone number
 * that other screens stored in the data.db preferences, plus a regid string from resources. It is
 * sent as a UTF-8 form POST when the dialog's confirm button is pressed. The other buttons move to
 * other screens or close this one.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ShowInfo extends StatActivity implements OnClickListener{
	private WebView main_webview=null;
	private ImageView goback = null;
    private String address_str=null;
    private ImageView home_btn;
	 private ImageView gallery_btn;
	 private ImageView login_btn;
	 private ImageView gengduo_btn;
	 private ImageView comment_btn;
	 String phonenumber;
	 private EditText talkedit;
	 String myid;
	 String myregid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_info);
		main_webview=(WebView)findViewById(R.id.main_webview);
		goback = (ImageView)findViewById(R.id.goback);
        home_btn = (ImageView)findViewById(R.id.home_btn);
		 gallery_btn = (ImageView)findViewById(R.id.gallery_btn);
		 login_btn = (ImageView)findViewById(R.id.login_btn);
		 comment_btn =(ImageView)findViewById(R.id.comment_btn);
		gengduo_btn = (ImageView) findViewById(R.id.gengduo_btn);
		home_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	    gallery_btn.setOnClickListener(this);
		comment_btn.setOnClickListener(this);
	    gengduo_btn.setOnClickListener(this);
		goback.setOnClickListener(this);
		webviewConfig();
		
	}

	@Override
	public void onClick(View v) {
		Intent info_intent = new Intent();  
		switch(v.getId()){
		case R.id.goback:
			this.finish();
			break;
		case R.id.home_btn:
			Intent intent_home = new Intent(this,MainActivity.class);
			startActivity(intent_home);
			break;
		case R.id.gallery_btn:
				info_intent.setClass(this, GalleryShopListActivity.class);
				startActivity(info_intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.login_btn:
				// Same login test as the shop list: the default value for a missing phonenumber
				// means logged out.
				SharedPreferences share=getSharedPreferences("data.db",MODE_APPEND);    
				 phonenumber = share.getString("phonenumber", "haha");
				if(phonenumber.equals("haha"))
				{
					info_intent.setClass(this, LoginActivity.class);
					startActivity(info_intent);
					this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{ 
				Toast.makeText(this, "你已经登陆！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this,BackStageActivity.class);
					startActivity(intent); 
				}
				break;
		case R.id.comment_btn:
			comment_pro();
			break;
		case R.id.gengduo_btn:
			Intent intent = new Intent(this,More.class);
			startActivity(intent);
			break;	
			
		}
	}
	private void webviewConfig(){
		WebSettings mWebSettings= main_webview.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);		
		mWebSettings.setJavaScriptEnabled(true);
		// The bundled asset loads first; when the intent carries a url, the second loadUrl
		// replaces it.
		main_webview.loadUrl("file:///android_asset/3G.htm");
		
		// Only the url extra is read here.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			String push_url=bundle.getString("url");
		    if(push_url!=null)
		    main_webview.loadUrl(push_url);

		    	
		}
	      // 重写此方法后，url的更新不会启动外部浏览器，而是在本WebView上展现
	      main_webview.setWebViewClient(new WebViewClient(){
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        main_webview.loadUrl(url);
	        // Returning true tells the WebView this method has handled the link itself.
	        return true;
	      }
	      });
	      // 触摸时让WebView获得焦点
	      main_webview.setOnTouchListener(new View.OnTouchListener() {
	      public boolean onTouch(View v, MotionEvent event) {
	           main_webview.requestFocus();
	           // Returning false lets the WebView still process the touch after taking focus, so
	           // scrolling and taps keep working.
	           return false;
	          }
	       });
		
	}
	 /**
	  * Checks login, then opens a dialog with an edit box; the post happens only when the user
	  * confirms.
	  */
	 protected void comment_pro() {
			SharedPreferences share=getSharedPreferences("data.db",MODE_APPEND);
			// myid is the shop id ShopListActivity saved on the last row tap.
			myid = share.getString("myid", "haha");
			myregid=getResources().getString(R.string.regid);
			phonenumber = share.getString("phonenumber", "haha");
			// No stored phone number: only a toast, no dialog.
			if(phonenumber.equals("haha"))
			{
			Toast.makeText(this, "请先登录，再评论！", Toast.LENGTH_SHORT).show();
			}
			else
			{
			AlertDialog.Builder builder =new AlertDialog.Builder(this);   //提示对话框
			 builder.setTitle("评论");
			 View myview =getLayoutInflater().inflate(R.layout.talk, null);
			 builder.setView(myview);
			 // Kept in a field so the confirm listener can read the typed text when it fires.
			 talkedit = (EditText)myview.findViewById(R.id.mytalkedit);
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				 @Override
				 public void onClick(DialogInterface dialog, int which) {

				 // Building or sending the request, or reading the reply, can throw; the catch
				 // shows the same failure toast as a non-200 reply.
				 try{
					 
						String httpUrl = "http://comments.example/user/replay_save.aspx";
						//请求使用http请求的post方式
						HttpPost httpRequest = new HttpPost(httpUrl);
						//Post参数
						List <NameValuePair> params = new ArrayList<NameValuePair>();
						// Form fields are the shop id, regid, the typed text, a fixed type value
						// of shop, and the user's phone number.
						params.add(new BasicNameValuePair("id", myid));
						params.add(new BasicNameValuePair("regid", myregid));
						params.add(new BasicNameValuePair("content", talkedit.getText().toString()));
						params.add(new BasicNameValuePair("types", "shop"));		
						params.add(new BasicNameValuePair("mobiles", phonenumber));
						//第二个参数是提交参数所使用的字符集
						HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
							
						//设置传递的参数
						httpRequest.setEntity(httpentity);
						//HTTP请求
						HttpClient httpclient = new DefaultHttpClient();
						//取得HTTP response
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						//若状态为200
						if(httpResponse.getStatusLine().getStatusCode() == 200)
						{
							//取出回应字符串
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							System.out.println("返回结果:/r/n"+strResult);
							// Only status 200 counts as success; the body is printed but not
							// examined.
							Toast.makeText(ShowInfo.this, "评论成功", Toast.LENGTH_SHORT).show();
						}			
						//否则
						else
						{
							System.out.println("请求错误!");
							Toast.makeText(ShowInfo.this, "评论失败", Toast.LENGTH_SHORT).show();
						}
											
			        }catch(Exception ex){	 
			             System.out.println(ex.toString());
			             Toast.makeText(ShowInfo.this, "评论失败", Toast.LENGTH_SHORT).show();
			            }
				 
				 }
			 	});
			 // Cancel does nothing more; the dialog closes itself on either button.
			 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 }
			 });
			 builder.show();
			 }
			}

}
