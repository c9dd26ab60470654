/*
 * Shows a web page in a WebView and hands every link the page follows to other activities. A link
 * ending in ".apk" goes to the system as a VIEW intent, and any other link opens ShowInfo with the
 * link in its "url" extra and this screen finishes. The start page comes only from an http or
 * https "url" extra; without one the view loads nothing. Touches on the WebView are routed through
 * a GestureDetector, and a long horizontal fling closes the screen.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatActivity;

public class App_recommend extends StatActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private WebView app_recommend_web = null;
	/**
	 * Turns raw touch events from the WebView into the gesture callbacks below; it is created
	 * before the touch listener that feeds it is attached.
	 */
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applist);
		app_recommend_web=(WebView)findViewById(R.id.app_recommend_web);
		detector = new GestureDetector(this);//实例化手势监听  	
		detector.setIsLongpressEnabled(true);
		WebSettings mWebSettings = app_recommend_web.getSettings();  
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
        mWebSettings.setJavaScriptEnabled(true);
        // Every touch on the page is passed to onTouch and from there to the detector.
        app_recommend_web.setOnTouchListener(this);    
        app_recommend_web.setClickable(true);    
        app_recommend_web.setLongClickable(true);
        Bundle bundle=this.getIntent().getExtras();
		 if(bundle!=null){
		   String push_url=bundle.getString("url");
		   // Only http and https addresses are loaded, so an extra with any other scheme is
		   // ignored and the page stays blank.
		   if(push_url!=null && isWebUrl(push_url)){
		    app_recommend_web.loadUrl(push_url);
		   } 
		 }
		  // Returning true from the override means the WebView itself never follows a link; each
		  // navigation either leaves this screen or hands off to another app.
		  app_recommend_web.setWebViewClient(new WebViewClient()
	        {
	        	@Override
	             public boolean shouldOverrideUrlLoading(WebView view, String url)
	             {
	        		Intent send_intent=new Intent(App_recommend.this,ShowInfo.class);
		 			Bundle url_bundle=new Bundle();
		 		    // For example a link ending in setup.apk becomes a VIEW intent on that URI,
		 		    // handled by whatever app the system resolves for it, and this screen stays
		 		    // open in that case.
		 		    if(url.endsWith(".apk"))
		 		    {
		 		    	Intent intent=new Intent();       
		 		        intent.setAction("android.intent.action.VIEW");    
		 		        Uri content_url = Uri.parse(url);   
		 		        intent.setData(content_url);  
		 		        
		 		        App_recommend.this.startActivity(intent); 
		 		    }
		 		    else
		 		    {
		 			   url_bundle.putString("url", url);
		 			   send_intent.putExtras(url_bundle);
		 			   App_recommend.this.startActivity(send_intent);
		 			    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		 		       // Finishing after starting ShowInfo removes this screen, so back from
		 		       // ShowInfo skips it.
		 		       finish();
		 		    }
		 		    
	        		return true;
	        	 }
	    	
		   });
	}
	/**
	 * Returns true only when the parsed scheme is http or https, ignoring case; a string with no
	 * scheme gives a null scheme and so false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean back_flag = false;
		// A fling whose start and end x differ by more than 120 pixels in either direction closes
		// the screen. For example, start 300 and end 150 gives 150, which finishes it, while start
		// 300 and end 250 gives 50 and does nothing. Vertical distance is not checked.
		if ((e1.getX() - e2.getX()) > 120) {
			back_flag = true;
			finish();
		} else if ((e1.getX() - e2.getX()) < -120) {
			back_flag = true;
			finish();
		}
		return back_flag;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned as whether this listener consumed the touch.
		return detector.onTouchEvent(event);  	
	}
	
}
