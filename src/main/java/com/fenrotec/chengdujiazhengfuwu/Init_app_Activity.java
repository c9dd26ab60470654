/*
 * Launch screen that decides whether to offer an upgrade before entering the app. If Wi-Fi or
 * mobile data is connected or connecting, it asks the server for a version string and compares it
 * with the installed version name. A null or "0" reply, or an exact match, leads to MainActivity
 * after a two-second pause on a separate thread. Any other reply shows a dialog that cannot be
 * cancelled: "是" fetches a download address and opens it, while "否" goes home after the same
 * pause. With no network it only shows a toast, and the activity stays open.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

//启动页，判断升级
public class Init_app_Activity extends StatActivity {
/**
 * Filled from string resources in onCreate. They supply the two request endpoints and their query
 * values.
 */
String regid,get_apk,title_name,up_grade;
/**
 * versionCodelocation is the installed versionName, and versionCode is the raw server reply. They
 * are compared as plain strings, so "1.0" and "1.0.0" count as different.
 */
String versionCodelocation = null, versionCode;//版本号
String fileName = "fastasklvshi.apk";
File tmpFile = new File("/sdcard/update");
File file = new File("/sdcard/update/" + fileName);
File fileapk;
String apkUrl;
ProgressDialog mDialog;  
private final int DELAY_DISPLAY_LENGHT = 3000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.init_app);
		title_name=getResources().getString(R.string.app_name);
		up_grade=getResources().getString(R.string.up_grade);
		regid=getResources().getString(R.string.regid);
		get_apk=getResources().getString(R.string.get_apk);
		// getNetworkInfo returns null for a network type the device lacks, so each flag checks for
		// null before asking about the connection.
		ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		   //没有这种网络的设备（如只有wifi的平板）得到null
		   NetworkInfo wifiInfo=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobileInfo=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		   boolean wifi=wifiInfo!=null&&wifiInfo.isConnectedOrConnecting();
		   boolean internet=mobileInfo!=null&&mobileInfo.isConnectedOrConnecting();
				// Either network being connected or still connecting is enough to try the version
				// check.
				if (wifi|internet){
					versionCode=getVersionCodeHttpUrl();
					System.out.println("版本号为："+versionCode);
					try {
						versionCodelocation=getClientVersion();
						System.out.println("本地版本号为："+versionCodelocation);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					//没取到服务器的版本号时同"0"，直接进入
					if(versionCode==null||"0".equals(versionCode)){
						new Thread(new Runnable() {
							public void run() {
								try{
									Thread.sleep(2000);	
									gotoHome();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}).start();
					}else{
						if(versionCodelocation.equals(versionCode)){
							new Thread(new Runnable() {
								public void run() {
									try{
										Thread.sleep(2000);	
										gotoHome();
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}).start();
						}else{
							// Any difference counts, so a server version older than the installed
							// one also triggers the prompt.
							if(!versionCodelocation.equals(versionCode)){
								new AlertDialog.Builder(Init_app_Activity.this).setTitle("升级提醒").setMessage("亲，有新的版本赶快升级!").setCancelable(false).setPositiveButton("是",new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
										// The reply body from the get_apk endpoint is taken as the
										// download address as-is.
										apkUrl=loadApk();
										System.out.println("新APKURl："+apkUrl);	
										if(apkUrl==null){
											Toast.makeText(Init_app_Activity.this, "获取数据失败，请检查网络连接后重试", Toast.LENGTH_LONG).show();
											gotoHome();
											return;
										}
										// ACTION_VIEW hands the address to whatever app handles
										// it, for example a browser. finish() closes the launch
										// screen behind it.
										Uri uri=Uri.parse(apkUrl);
										Intent it=new Intent(Intent.ACTION_VIEW,uri);
										startActivity(it);	
										finish();
																	
										}
								}).setNegativeButton("否", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
										new Thread(new Runnable() {
											public void run() {
												try{
													Thread.sleep(2000);	
													gotoHome();
													}catch(Exception e){
														e.printStackTrace();
													}
												}
											}).start();
										
										}
								}).show();
								
							}
						}
					}
				}else{
					Toast.makeText(Init_app_Activity.this, "检测到当前网络，请连接网络后重新进入", Toast.LENGTH_LONG).show();
				}
	}
	
	/**
	 * 获取本应用的版本名
	 * @return
	 * @throws NameNotFoundException
	 */
	private String getClientVersion() throws NameNotFoundException {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
		// This returns versionName, not the integer versionCode, so the server must reply with the
		// same name format for the versions to match.
		String appVerName = pi.versionName;
		return appVerName;
	}
	
	/**
	 * 获取SERVER上的版本号
	 */
	private String getVersionCodeHttpUrl() {
		try {
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// The title is concatenated into the query without URL encoding.
			String getVersionCodeHttpUrl=up_grade+"?app_title="+title_name+"&app_types=android";
			HttpPost post=new HttpPost(getVersionCodeHttpUrl);
			HttpResponse response=httpClient.execute(post);
			// On a 200 status the same post is executed a second time, and that second response
			// body is read. All lines are joined with no separators, so a body of "1.2\n" becomes
			// "1.2".
			if(response.getStatusLine().getStatusCode()==200){
				HttpResponse resp;
		         StringBuilder sb = new StringBuilder(); 
		         resp = httpClient.execute(post);
		       
		         BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));   
		           
		         String line = null;
		     
		         for (line = reader.readLine(); line != null; line = reader.readLine()) {
		        	 sb.append(line);
		         }
		         reader.close();
		         System.out.println(">>>>>>+++++++++++++"+sb.toString());
		        return sb.toString(); 
		
			 }
			}
		 catch (Exception e) {
			
		}
		// Any exception is swallowed, so callers see null both for network failure and for a
		// non-200 status.
		return null;
	}
	
	//获取新的apk下载路径
		private String loadApk() {
			try {
				DefaultHttpClient httpClient=new DefaultHttpClient();
				// The query carries the regid resource and type=android, unencoded.
				String getApkUrl=get_apk+"?regid="+regid+"&type=android";
				HttpPost post=new HttpPost(getApkUrl);
				HttpResponse response=httpClient.execute(post);
				if(response.getStatusLine().getStatusCode()==200){
					HttpResponse resp;
			         StringBuilder sb = new StringBuilder(); 
			         resp = httpClient.execute(post);
			       
			         BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));   
			           
			         String line = null;
			     
			         for (line = reader.readLine(); line != null; line = reader.readLine()) {
			        	 sb.append(line);
			         }
			         reader.close();
			         System.out.println("apkUrl>>>>>>"+sb.toString());
			        return sb.toString(); 
			
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result makes the "是" handler show a failure toast and go to the home screen
			// instead.
			return null;
		}
	
	//进入主程序
	private void gotoHome() {
		 Intent intent = new Intent(this, MainActivity.class);
		 startActivity(intent);
		 // The slide animation must be set right after startActivity. finish() removes this screen
		 // so Back from MainActivity does not return to it.
		 overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
		 finish();
	}
	 @Override
	    protected void onDestroy() {
	      
	        super.onDestroy();
	    }
}
