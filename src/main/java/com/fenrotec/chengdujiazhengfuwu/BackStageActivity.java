/*
 * Member centre screen. It resolves the logged-in phone number and offers buttons that open
 * FenrotecProducts or CommentProducts with that number, plus a logout that clears the stored login
 * data. While the screen exists it also listens on the shared XMPP connection for chat messages.
 * It appends each non-null body to a comma-separated string stored in the "offdata" preferences,
 * together with the latest sender. The listener is added in onCreate and removed in onDestroy, so
 * messages are recorded only while this activity is alive.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.entity.MsgStr;
import com.fenrotec.chengdujiazhengfuwu.upload.CommentProducts;
import com.fenrotec.chengdujiazhengfuwu.upload.FenrotecProducts;
import com.xmpp.client.util.XmppTool;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class BackStageActivity extends StatActivity implements View.OnClickListener {
	private ProgressDialog myDialog = null;
	private ImageView goback = null;
	private String phone = null;
	private ImageView logout;
	/**
	 * Bodies received during this activity's life, each followed by a comma; the whole string is
	 * rewritten into preferences on every message.
	 */
	String strmsg = "";
	String strname = "";
	SharedPreferences share;
	List<MsgStr> msglist;
	MsgStr msgstr;
	String fromName = "";
	/**
	 * Kept so that onDestroy can remove the same listener instance that was registered.
	 */
	PacketListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.managementcenter);
		
		// Registered before the views are set up, so chat messages start being recorded as soon as
		// the screen is created.
		receiveOfflineMessage();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
		}
		// When no phone extra is passed, the number stored under "phonenumber" in "data.db" is
		// used. The fallback value "error" marks a missing login.
		if (phone == null) {
			SharedPreferences sp = this.getSharedPreferences("data.db",
					Context.MODE_APPEND);
			phone = sp.getString("phonenumber", "error");

		}

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.goback).setOnClickListener(this);
		logout = (ImageView) findViewById(R.id.logout);
		logout.setOnClickListener(this);

		share = getSharedPreferences("data.db", Context.MODE_APPEND);
		msglist = new ArrayList<MsgStr>();
		
	

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goback:
			finish();
			break;

		case R.id.button1:
			// "error" means no stored number was found; only a real number opens the products
			// screen, otherwise a toast asks the user to log in again. The button2 case does not
			// make this check.
			if (!phone.equals("error")) {
				Intent goIntent = new Intent(BackStageActivity.this,
						FenrotecProducts.class);
				goIntent.putExtra("phone", phone);
				startActivity(goIntent);
			} else {
				Toast.makeText(BackStageActivity.this, "登录错误！请从新登录。",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.logout:
			SharedPreferences share = getSharedPreferences("data.db",
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = share.edit();
			// Clearing every key in "data.db" removes the stored phone number, so a later visit
			// without an extra falls back to "error".
			editor.clear().commit();
			finish();
			break;
		case R.id.button2:
			Intent pingjiaIntent = new Intent(BackStageActivity.this,
					CommentProducts.class);
			pingjiaIntent.putExtra("phone", phone);
			startActivity(pingjiaIntent);
			break;
		}
	}

	
	public void receiveOfflineMessage(){
		System.out.println("出错1");
		// Only chat-type messages reach the listener.
		PacketFilter filter = new MessageTypeFilter(Message.Type.chat);

		XmppTool.getConnection().addPacketListener(listener = new  PacketListener(){
			@Override
			public void processPacket(Packet packet) {
				Message message  = (Message) packet;
				System.out.println("出错20");
				// Messages with a null body are skipped and change nothing.
				if (message.getBody()!= null) {
					 	fromName = StringUtils.parseBareAddress(message.getFrom());

					  Log.i("XMPPClient", "Got text [" +
					  message.getBody() + "] from [" + fromName + "]" );
					  System.out.println("Got text [" +
					  message.getBody() + "] from [" + fromName + "]" );
					 
				SharedPreferences share;
				share = getSharedPreferences("offdata",MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				
				// The accumulated string is stored whole each time. For example, bodies "hi" then
				// "ok" give "hi,ok," under "msg", while "name" keeps only the latest sender's bare
				// address.
				strmsg+=message.getBody()+",";
				strname = fromName;
				
				editor.putString("msg", strmsg);
				editor.putString("name", strname);
				editor.commit();
				}
			}
			
		}, filter);
	
	
		
	}

	//界面关闭后不再收消息
	@Override
	protected void onDestroy() {
		// Removing the listener stops this activity's fields and preferences from being updated
		// after it is destroyed.
		XmppTool.getConnection().removePacketListener(listener);
		super.onDestroy();
	}
	
}
