/*
 * Shows a bundled local page in a WebView, replaced by an http or https "url" extra when one is
 * given, and keeps every link inside the same WebView. A row of buttons opens the main, gallery
 * list, login, member (Proclass) and more screens without finishing this one. A back button closes
 * the screen.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.baidu.mobstat.StatActivity;

public class GalleryShowInfo extends StatActivity implements
		View.OnClickListener {

	

	private WebView main_webview=null;

	private ImageView goback = null;
	private ImageView home_btn;
	private ImageView gallery_btn;
	private ImageView login_btn;
	private ImageView member_btn;
	private ImageView gengduo_btn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.galleryshow_info);
		
		main_webview=(WebView)findViewById(R.id.main_webview);
		home_btn=(ImageView)findViewById(R.id.home_btn);
		gallery_btn=(ImageView)findViewById(R.id.gallery_btn);
		login_btn=(ImageView)findViewById(R.id.login_btn);
		member_btn=(ImageView)findViewById(R.id.member_btn);
		//更多按钮
		gengduo_btn=(ImageView)findViewById(R.id.gengduo_btn);
		//注册按钮监听
		home_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		gallery_btn.setOnClickListener(this);
		member_btn.setOnClickListener(this);
		//注册更多 按钮
		gengduo_btn.setOnClickListener(this);

		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GalleryShowInfo.this.finish();
			}

		});
		WebSettings mWebSettings = main_webview.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setJavaScriptEnabled(true);
        // The bundled page is loaded first; a valid extra then starts a second load that
        // supersedes it.
        main_webview.loadUrl("file:///android_asset/3G.htm");
		
		 Bundle bundle=this.getIntent().getExtras();
		 if(bundle!=null){
		   String push_url=bundle.getString("url");
		   // Any scheme other than http or https leaves the bundled page shown.
		   if(push_url!=null && isWebUrl(push_url)){
		    main_webview.loadUrl(push_url);
		   }
		 }
		  main_webview.setWebViewClient(new WebViewClient()
	        {
	        	@Override
	             public boolean shouldOverrideUrlLoading(WebView view, String url)
	             {
	        		// Loading the link here and returning true keeps every navigation in this
	        		// WebView instead of handing it to another app, whatever scheme the page links
	        		// to.
	        		main_webview.loadUrl(url);
	        		
	        		return true;
	        	 }
		   });
	       // 注册触摸监听
	       main_webview.setOnTouchListener(new View.OnTouchListener() {

	       @Override
	       public boolean onTouch(View v, MotionEvent event) {
		   // Focus moves to the WebView on each touch; returning false lets the WebView still
		   // handle the event itself.
		   main_webview.requestFocus();
		   return false;
		   }
	       });
		 
	}
	/**
	 * True only for an http or https scheme, with case ignored; a string without a scheme yields
	 * null and so false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	@Override
	public void onClick(View v) {
		 // The first three cases reuse this intent through setClass, and only those three apply
		 // the slide-in animation.
		 Intent info_intent=new Intent();
		 switch(v.getId())
		 {
		 
		 //主页
		 case R.id.home_btn:
		      info_intent.setClass(this,MainActivity.class);
		      this.startActivity(info_intent);
		      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		      break;
		 case R.id.gallery_btn:
			  info_intent.setClass(this,GalleryShopListActivity.class);
		      this.startActivity(info_intent);
		      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		      break;
		      
		 //我要登录
		 case R.id.login_btn:
			 info_intent.setClass(this,LoginActivity.class);
		     this.startActivity(info_intent);
		     overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		     break;
		  //会员管理
		 case R.id.member_btn:
		 	   // The member and more screens open with the default transition.
		 	   Intent member_intent = new Intent(GalleryShowInfo.this,Proclass.class);		
		       startActivity(member_intent);
		   break;
		   //更多按钮  
		 case R.id.gengduo_btn:
		 	Intent info_intent2=new Intent(GalleryShowInfo.this,More.class);
		 	startActivity(info_intent2);
			  break;	      
		 }
		
	}

	
}
