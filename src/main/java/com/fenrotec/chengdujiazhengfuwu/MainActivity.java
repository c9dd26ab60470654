/*
 * Home screen: builds a menu of image buttons, each opening another screen, and most category
 * tiles pass a prebuilt server URL plus an integer flag_page in the intent extras. onCreate reads
 * regid, the s*_id values and commen_url from string resources and composes url1 to url5 once, so
 * the listeners only forward ready strings. The back key goes through a confirmation dialog whose
 * positive button calls finish(). finish() is overridden to delete the local database, report
 * sign-out to the server with the stored phone number, clear three SharedPreferences files and,
 * when a number was stored, close the XMPP connection and end the process. The search button shows
 * a ProgressDialog and runs SubmitApplyTask, which fetches a result URL, opens ShowInfo with it,
 * and dismisses the dialog in onPostExecute.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotec.chengdujiazhengfuwu.entity.DbOpenHelper;
import com.xmpp.client.util.XmppTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class MainActivity extends Activity implements OnClickListener {
	 /**
	  * Ad banner created in onCreate and added to the guanggao container from the layout.
	  */
	 AdView adview;
	private LinearLayout guanggao;
	 SharedPreferences share2;
	private ImageView yun;
	private ImageView home;
	private ImageView gengduo;
	private ImageView tuji;
	private Button zhuce;
	private ImageView anli;
	private ImageView yuangong;
	private ImageView hangyezixun;
	/**
	 * Phone number read from the data.db preferences on each login tap; the default "haha" marks
	 * that none is stored.
	 */
	String phonenumber;
	private ImageView putong;
	private ImageView VIP;
	private ImageView guanyuwomen;
	private ImageView login;
	/**
	 * Latest tile choice, sent to ShopListActivity under the key flag_page: 1 to 4 for the four
	 * shop tiles, 7 for the url5 tile.
	 */
	int flag_page=0;

	/**
	 * Loaded from string resources in onCreate; regid becomes the regid query parameter of url1 to
	 * url5, u1 and the about-us URL.
	 */
	String regid;
	String s1_id;
	String s2_id;
	String s3_id;
	String s4_id;
	String u1;
	String url1;
	String url2;
	String url3;
	String url4;
	String url5;
	String commen_url;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity with the application singleton, whose exit() the quit dialog
		// calls.
		MyApplication.getInstance().addActivity(this);
		
	

		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//有米广告
		 AdManager.init(this, "YOUR_YOUMI_APP_ID","YOUR_YOUMI_APP_SECRET", 30, false);
		
		// The window feature and flags are set before setContentView because requestWindowFeature
		// must run before content is added, or the framework throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The ad view is inserted into the guanggao layout from main.xml, so that id must exist in
		// the layout or addView hits a null reference.
		adview = new AdView(this);  
		
		guanggao=(LinearLayout)findViewById(R.id.guanggao);
		guanggao.addView(adview);
		
		

		yun = (ImageView) findViewById(R.id.yun_btn);
		tuji = (ImageView) findViewById(R.id.gallery_btn);
		gengduo = (ImageView) findViewById(R.id.gengduo_btn);
		login = (ImageView) findViewById(R.id.login_btn);
		home = (ImageView) findViewById(R.id.home_btn);
		zhuce=(Button) findViewById(R.id.button1);
		anli=(ImageView)findViewById(R.id.imageView1);
		yuangong=(ImageView)findViewById(R.id.imageView2);
		putong=(ImageView)findViewById(R.id.imageView3);
		VIP=(ImageView)findViewById(R.id.imageView4);
		hangyezixun=(ImageView)findViewById(R.id.imageView5);
		guanyuwomen=(ImageView)findViewById(R.id.imageView6);
		
		// Only the search button routes through this activity's own onClick; every other view gets
		// an anonymous listener below.
		search_btn = (TextView) findViewById(R.id.search_btn);
		searchKeywords = (EditText) findViewById(R.id.searchKeywords);
		search_btn.setOnClickListener(this);
		
	
		regid=getResources().getString(R.string.regid);
		s1_id=getResources().getString(R.string.s1_id);
		s2_id=getResources().getString(R.string.s2_id);
		s3_id=getResources().getString(R.string.s3_id);
		s4_id=getResources().getString(R.string.s4_id);
		commen_url=getResources().getString(R.string.commen_url);
		url1=commen_url+"?regid="+regid+"&snort=shop&s_id="+s1_id;
		url2=commen_url+"?regid="+regid+"&snort=shop&s_id="+s2_id;
		url3=commen_url+"?regid="+regid+"&snort=shop&s_id="+s3_id;
		url4=commen_url+"?regid="+regid+"&snort=shop&s_id="+s4_id;
		url5=commen_url+"?regid="+regid+"&snort=pe";
		
		
		// Registration opens RegisterPhone with no extras.
		zhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this,
						RegisterPhone.class);
				startActivity(intent);

			}
		});
		       
		// Each shop tile sets flag_page and passes it together with its URL to ShopListActivity in
		// one Bundle; the four shop tiles differ only in flag and URL.
		anli.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				Bundle bundle = new Bundle();
				info_intent.setClass(MainActivity.this, ShopListActivity.class);
				flag_page=1;
				bundle.putInt("flag_page", flag_page);
				bundle.putString("url", url1);
				info_intent.putExtras(bundle);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			
		});
		
		yuangong.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				Bundle bundle = new Bundle();
				info_intent.setClass(MainActivity.this, ShopListActivity.class);
				flag_page=2;
				bundle.putInt("flag_page", flag_page);
				bundle.putString("url", url2);
				info_intent.putExtras(bundle);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			
		});
		putong.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				Bundle bundle = new Bundle();
				info_intent.setClass(MainActivity.this, ShopListActivity.class);
				flag_page=3;
				bundle.putInt("flag_page", flag_page);
				bundle.putString("url", url3);
				info_intent.putExtras(bundle);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			
		});
		VIP.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				Bundle bundle = new Bundle();
				info_intent.setClass(MainActivity.this, ShopListActivity.class);
				flag_page=4;
				bundle.putInt("flag_page", flag_page);
				bundle.putString("url", url4);
				info_intent.putExtras(bundle);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			
		});
		// Builds the about-us URL at tap time from R.string.aboutus plus regid and passes it as a
		// plain string extra rather than through a Bundle.
		guanyuwomen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				info_intent.setClass(MainActivity.this, ShowInfo.class);
				String	aboutUrl=getResources().getString(R.string.aboutus)+ "?regid="+regid;
				info_intent.putExtra("url", aboutUrl);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
		});
		// This tile uses flag_page 7 and url5, the only list URL without an s_id.
		hangyezixun.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent info_intent = new Intent();
				Bundle bundle = new Bundle();
				info_intent.setClass(MainActivity.this, ShopListActivity.class);
				flag_page=7;
				bundle.putInt("flag_page", flag_page);
				bundle.putString("url", url5);
				info_intent.putExtras(bundle);
				startActivity(info_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			
		});
		
		u1= getResources().getString(R.string.u1)+"?regid="+regid+"&types="+"android";
		// 图集点击事件
		tuji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,GalleryShopListActivity.class);
				startActivity(intent);
			}
		});

		// 更多点击事件
		gengduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, More.class);
				startActivity(intent);
			}
		});
		//登录点击事件
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login state is read fresh on every tap; a missing phonenumber yields "haha" and
				// leads to LoginActivity, while any stored number shows a toast and opens
				// BackStageActivity.
				SharedPreferences share=getSharedPreferences("data.db", Context.MODE_APPEND);
				phonenumber=share.getString("phonenumber", "haha");
				if(phonenumber.equals("haha")){
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}else{
					Toast.makeText(MainActivity.this, "你已经登陆！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MainActivity.this,BackStageActivity.class);
					startActivity(intent);
				}
			}
		});
		// 云计算点击事件
		yun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, Proclass.class);
				 startActivity(intent);
				
			}
		});
	}

	       /**
	        * Exit confirmation: confirm dismisses the dialog, runs this activity's finish()
	        * cleanup, then asks the application to exit; cancel only dismisses.
	        */
	       protected void dialog() {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage("确定要退出吗?");
	            builder.setTitle("提示");
	            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	               @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    finish();
	                    MyApplication.getInstance().exit();
	                }
	            });
	            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                   dialog.dismiss();
	                 }
	            });
	            builder.create().show();
	        }

	   	 @Override
	   	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	             //按返回键, 值是4 
	            if(keyCode == KeyEvent.KEYCODE_BACK) { 
	            	// The key is consumed here, so only the dialog decides whether the app exits.
	            	dialog();
	            	return true;
	             }
	            return super.onKeyDown(keyCode, event);
	         }
	   	 
	   	 /**
	   	  * Runs on every finish() call, so the sign-out and data wipe happen whether or not the
	   	  * dialog triggered it.
	   	  */
	   	 @Override
	   	 public void finish(){  
	   		
	   		// Deletes the local database named "db" through the helper before any preferences are
	   		// touched.
	   		DbOpenHelper oh = new DbOpenHelper(MainActivity.this, "db");
	        oh.deleteDatabase(getApplicationContext());
	        SharedPreferences share= this.getSharedPreferences("data.db",Context.MODE_APPEND);
	        // A missing number defaults to "0"; that value is sent as the mobile parameter and
	        // later decides whether the XMPP teardown runs.
	        thephone = share.getString("phonenumber","0");
	        String myurl="http://m.portal.example/comment/sign_out.asp?landlogin="+"0"+"&mobile="+ thephone;
			System.out.println("退出的网址链接是什么恶流星蝴蝶剑"+myurl);
		    // exitLogin performs the request synchronously, so the preferences below are cleared
		    // only after it returns or its exception is caught.
		    exitLogin(myurl);
		    // Clearing data.db is what makes the next login tap find no phonenumber; offdata and
		    // jingdata are wiped too.
		    share.edit().clear().commit();
		    SharedPreferences share5 = getSharedPreferences("offdata", Context.MODE_PRIVATE);
       	    share5.edit().clear().commit();
       	    SharedPreferences share6 = getSharedPreferences("jingdata", Context.MODE_PRIVATE);
	   	    share6.edit().clear().commit();
	   	    // With a stored number, System.exit ends the process, so super.finish() below is
	   	    // reached only when the number was "0".
	   	    if(thephone.equals("0")){
       	    	System.out.println("没有登录");
       	    }else{
       	    XmppTool.closeConnection();
	   		    System.exit(0);
				 }
			super.finish();
	   	}
	   	
	  	/**
	  	 * Sends the sign-out GET and reads only the first response line, logging "0" as success
	  	 * and anything else as failure. Any exception, including a null first line from an empty
	  	 * body, is caught and printed, so sign-out errors never stop finish().
	  	 */
	  	void exitLogin(String str){
			try{
				URL myurl = new URL(str);
				HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
				conn.connect();
				BufferedReader streader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String theline=streader.readLine();
				streader.close();
				conn.disconnect();
				if (theline.equals("0")){
					System.out.println("传值成功"+theline);
				}
				else{
					System.out.println("传值失败"+theline);
				}
			}
		  catch (Exception e){
			  e.printStackTrace();	
		   } 
		}
       
	   	/**
	 	 * @描述：搜索请求处理类
	 	 */
	 	private class SubmitApplyTask extends AsyncTask<String, Void, Integer>
	 	{	
	 		/**
	 		 * Fetches the search result URL and opens ShowInfo with it as the url extra; on any
	 		 * request error it opens ShowInfo with the portal home URL instead. Returns 0 on
	 		 * success, or 1 if encoding or the request failed, so an encoding failure still yields
	 		 * 1 even when the fetch then succeeds.
	 		 */
	 		@Override
	 		protected Integer doInBackground(String... params) {
	 			Integer iRet = 0;
	 			String Url =  "http://www.portal.example/s.asp?key=";
	 			Intent intent = new Intent();
	 		    intent.setClass(MainActivity.this, ShowInfo.class);
	 		    Bundle bundle = new Bundle(); 
	 			try {
					// The keyword is UTF-8 URL-encoded, e.g. "a b" becomes "a+b", and appended
					// after key=.
					Url += URLEncoder.encode(searchKeywords.getText().toString(),"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					iRet = 1;
				} 		
	 			try {
	 				URL myurl = new URL(Url);
	 				HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
	 				conn.setDoInput(true);
	 				conn.connect();
	 				InputStream instr = conn.getInputStream();
	 				InputStreamReader inr = new InputStreamReader(instr);
	 				BufferedReader rdr = new BufferedReader(inr);
	 				search_url="";
	 				String lines;
	 				while ((lines = rdr.readLine()) != null) {
	 					search_url+=lines;
	 				}
	 				rdr.close();
	 				conn.disconnect();
	 			    bundle.putString("url",search_url);  
	 			    intent.putExtras(bundle);    //加载数据
	 				startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
	 			} catch (Exception e) {
	 				// Fallback so the user still lands on a page when the fetch fails.
	 				bundle.putString("url","http://portal.example");  
	 			    intent.putExtras(bundle);    //加载数据
	 				startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
	 				Log.e("search", e.toString());
	 				iRet = 1;
	 			}		
	 			return iRet;
	 		}

	 		@Override
	 		protected void onPostExecute(Integer result) {
	 			// 搜索请求发送成功
	 			if (result == 0) {
	 				MAToastNotify.ToastNotify(MainActivity.this, "搜索请求发送成功，正在加载页面......");
	 			}
	 			// 搜索请求发送失败
	 			else {
	 				MAToastNotify.ToastNotify(MainActivity.this, "搜索请求发送失败，请检查网络连接后重试");
	 			}
	 			myDialog.dismiss();
	 		}
	 	}
	 	
	 	

		/**
		 * Set in onClick just before the search task starts and dismissed by that task's
		 * onPostExecute.
		 */
		public ProgressDialog myDialog = null;
		
		
		private EditText searchKeywords = null;

		private TextView search_btn = null;
		/**
		 * Response body assembled by SubmitApplyTask; reset to empty before each read.
		 */
		private String search_url = null;

		/**
		 * Phone number captured in finish(); empty until then.
		 */
		String thephone = "";
		SharedPreferences share;
        
	 	
		@Override
		public void onClick(View v) {
			Intent info_intent = new Intent();
			Bundle bundle=new Bundle();
			switch (v.getId()) {

			case R.id.search_btn:
				// toString yields "" rather than null for an empty box, so every tap shows the
				// progress dialog and starts a new search task.
				if (searchKeywords.getText().toString() != null) {
					
					// 显示进度条
					myDialog = ProgressDialog.show(MainActivity.this, "请求中...",
							"正在发送请求，请稍候......", true);
					(new SubmitApplyTask()).execute("");
				}
				break;
				}
			
		}
}
