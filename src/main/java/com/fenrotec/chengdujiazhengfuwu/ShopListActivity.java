/*
 * Shows a list of shops for one category. When the category's SQLite table already holds rows, the
 * list is read from that table. Otherwise a background task fetches the feed as XML, parses it
 * with ShopItemHandler and writes the rows into that table. The intent's flag_page picks the table
 * and its url names the feed. A pull on RefreshableView posts to a Handler, which fetches the feed
 * again and replaces the shown list without touching the table. Tapping a row stores the id taken
 * from its wangzhi in shared preferences and opens ShowInfo with that link.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.RefreshableView.RefreshListener;
import com.fenrotec.chengdujiazhengfuwu.adapters.ShopAdapter;
import com.fenrotec.chengdujiazhengfuwu.adapters.ShopItemHandler;
import com.fenrotec.chengdujiazhengfuwu.entity.DbOpenHelper;
import com.fenrotec.chengdujiazhengfuwu.entity.ShopItem;
import com.fenrotec.chengdujiazhengfuwu.entity.ShopList;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShopListActivity extends StatActivity implements OnClickListener,RefreshListener {
	@SuppressWarnings("unused")
	private static final String TAG = "打印";
	private ListView shoplist_view=null;	
	/**
	 * Current list behind the adapter; row clicks index into it by position, so it has to be
	 * replaced whenever the adapter is.
	 */
	private ShopList shoplist=null;
	private String url=null;
	private ImageView goback = null;
	/**
	 * Shared by both fetch tasks: each shows a new dialog in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	public ProgressDialog myDialog = null;
	private ShopAdapter shopadapter = null;
	/**
	 * Base name only; onCreate appends the flag_page value, so a flag of 3 gives table3, one table
	 * per category.
	 */
	private String table_name = "table";
	private String db_name = "db";
	/**
	 * Opened writable in onCreate and closed either right after the cached rows are read or after
	 * the first fetch has written its rows.
	 */
	SQLiteDatabase db = null;
	DbOpenHelper dbopenhelper = null;
	private RefreshableView mRefreshableView;
	private int source_activity;
    private ImageView home_btn;
	 private ImageView gallery_btn;
	 private ImageView login_btn;
	 private ImageView gengduo_btn;
	 private ImageView member_btn;
	 String phonenumber;
	 String myid;
	 private Context mContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shoplist);
		mContext = this;
		// Must come after setContentView, because init looks up the refresh view by id.
		init();
		shoplist_view=(ListView)findViewById(R.id.shoplist);	
		home_btn = (ImageView) findViewById(R.id.home_btn);
		gallery_btn = (ImageView) findViewById(R.id.gallery_btn);
		login_btn=(ImageView)findViewById(R.id.login_btn);
		member_btn = (ImageView) findViewById(R.id.member_btn);
		gengduo_btn = (ImageView)findViewById(R.id.gengduo_btn);
		member_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		 login_btn.setOnClickListener(this);
		gallery_btn.setOnClickListener(this);
	    gengduo_btn.setOnClickListener(this);
		goback=(ImageView)findViewById(R.id.goback);
		goback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ShopListActivity.this.finish();
			}
			
		});
		Intent url_intent=getIntent();
		// The intent must carry extras holding flag_page and url; both are read without a null
		// check on the bundle.
		source_activity=url_intent.getExtras().getInt("flag_page");
		table_name+=source_activity;
		System.out.println("表名"+table_name);
		url=url_intent.getExtras().getString("url");
		dbopenhelper = new DbOpenHelper(this,db_name,table_name);
		db = dbopenhelper.getWritableDatabase();
		
		// Any row at all counts as a full cache: the rows are shown and no network request is
		// made. With an empty table and a non-null url the first-load task fills it; with neither,
		// the list stays unset.
		Cursor cursor = db.rawQuery("select * from "+table_name, null);
		if(cursor.getCount()>=1){
			shoplist=new ShopList();
			while(cursor.moveToNext()){
				String tit = cursor.getString(cursor.getColumnIndex("tit"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String logtxt = cursor.getString(cursor.getColumnIndex("logtxt"));
				String imgtxt = cursor.getString(cursor.getColumnIndex("imgtxt"));
				String wangzhi = cursor.getString(cursor.getColumnIndex("wangzhi"));
				String address= cursor.getString(cursor.getColumnIndex("address"));
				ShopItem item = new ShopItem(tit, content, logtxt, imgtxt, wangzhi,address);
				shoplist.addItem(item);
			}
			db.close();
			shopadapter=new ShopAdapter(this, shoplist.getAllItems(),R.layout.shoplist_item);
			shoplist_view.setAdapter(shopadapter);
			shoplist_view.setVisibility(View.VISIBLE);
		}else if(null!=url)
			new SaxParseApplyTask().execute(url); //执行解析
		cursor.close();
		
		shoplist_view.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				String url = shoplist.getItem(position).getWangzhi();
				String address = shoplist.getItem(position).getAddress();
				// Everything after the last id= in the link becomes the shop id, so a link ending
				// in id=42 gives 42; ShowInfo reads it back from the same preferences file to tag
				// a comment.
				int idIndex=url.lastIndexOf("id=");		
				myid=url.substring(idIndex+3, url.length());	
				// commit writes synchronously, so the id is stored before ShowInfo starts and
				// reads it.
				SharedPreferences share=getSharedPreferences("data.db",MODE_PRIVATE);
				Editor editor =share.edit();
				editor.putString("myid", myid);
				editor.commit();
				if(null!=url){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					
					// Both branches open ShowInfo with the same link and animation; the address
					// goes into the extras only when the row has one.
					if(address!=null){
						bundle.putString("address", address);
						intent.setClass(ShopListActivity.this.getApplicationContext(), ShowInfo.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}	
					else{
					intent.setClass(ShopListActivity.this.getApplicationContext(), ShowInfo.class);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}					
				}						
				}
		});
		
		
	}
	//网络解析XML
	private ShopList getShopList(String url_str){
		
		// Opens the URL, reads the response as UTF-8 and feeds it to a ShopItemHandler, returning
		// the handler's list. Any exception (bad URL, network or parse error) leaves list null,
		// which both tasks report as a failed load. Only the tasks' doInBackground calls this, so
		// it runs off the UI thread.
		URL url_sax = null;
		ShopList list=null;
		try {
			url_sax = new URL(url_str);
			System.out.println(url_sax.toString());
			// 得到SAX分析工厂，获得分析器，把处理器绑定到分析器上，这一部分是格式
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// 不解析外部实体；解析器不支持这些特性时照常解析
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception ignored) {
			}
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			ShopItemHandler saxhandler = new ShopItemHandler();
			xmlreader.setContentHandler(saxhandler);
			// 执行分析器，可以在网络中读取数据并解析，不同的数据源和读取方式要调用不同的方法
			// 下面是要注意的，如果xml文件的编码格式不是utf-8，一定要进行转换
			InputStreamReader inputStreamReader = new InputStreamReader(
					url_sax.openStream(), "UTF-8");
			InputSource inputSource = new InputSource(inputStreamReader);
			// Blocks until the whole document has been read, so the handler's list is complete
			// when it is taken below.
			xmlreader.parse(inputSource);
			inputStreamReader.close();
			list=saxhandler.getShoplist();
		} catch (Exception ex) {	
		}	
		return list;
	}
	
	
	/**
	 * Handles the bottom buttons; goback has its own listener set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		Intent info_intent = new Intent();
	    
		switch (v.getId()) {
		case R.id.home_btn:
			Intent intent_home = new Intent(this,MainActivity.class);
			startActivity(intent_home);
			break;
		case R.id.gallery_btn:
			
			info_intent.setClass(this, GalleryShopListActivity.class);
			startActivity(info_intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.login_btn:  //判断是否已登陆，已登陆跳到后台界面，否则跳到登陆界面
			// A stored phonenumber means logged in; the default returned for a missing key marks a
			// logged-out user and leads to LoginActivity.
			SharedPreferences share=getSharedPreferences("data.db",MODE_APPEND);    
		     phonenumber = share.getString("phonenumber", "haha");
			if(phonenumber.equals("haha"))
			{
			info_intent.setClass(this, LoginActivity.class);
			startActivity(info_intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else{
				Toast.makeText(this, "你已经登陆！", Toast.LENGTH_SHORT).show();
				  Intent intent = new Intent(this,BackStageActivity.class);
					startActivity(intent); 
			    
			}

			break;
		case R.id.member_btn:
		   	Intent  intent = new Intent(this,Proclass.class);
			startActivity(intent); 
			break;
		case R.id.gengduo_btn:
	    	 intent = new Intent(this,More.class);
			startActivity(intent); 
			break; 
		default:
			break;
		}
	}
	/**
	 * First-load task: fetches the feed, caches it in the table and shows it.
	 */
	public class SaxParseApplyTask extends AsyncTask<String, Void, ShopList>{

		@Override
		protected ShopList doInBackground(String... params) {
			// Also assigns the field here on the worker thread, so onPostExecute can build the
			// adapter from shoplist, which then holds the same list as result.
			shoplist=getShopList(params[0]);
			return shoplist;
		}
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(ShopListActivity.this, "加载中...", "正在请求数据，请稍候......", true);
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ShopList result) {
			// A null result means getShopList failed; nothing is written and only a failure toast
			// is shown.
			if(null!=result){
				Toast.makeText(ShopListActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
				// Caching the rows makes the next onCreate for this category read them from the
				// table instead of the network.
				writeContentToDb(result);
				shopadapter=new ShopAdapter(ShopListActivity.this, shoplist.getAllItems(),R.layout.shoplist_item);
				shoplist_view.setAdapter(shopadapter);
				shoplist_view.setVisibility(View.VISIBLE);
			}else
				Toast.makeText(ShopListActivity.this, "获取数据失败，请检查网络连接后重试", Toast.LENGTH_LONG).show();
			// Dismissed on both paths so the dialog shown in onPreExecute does not stay up.
			myDialog.dismiss();
		}
 
		/**
		 * Inserts one row per item, in list order, into this category's table, then closes db.
		 */
		private void writeContentToDb(ShopList result) {
			int short_length = result.getAllItems().size();  
			List<ShopItem> shop_list = result.getAllItems();
			// One ContentValues is reused; every key is put again for each item, so each insert
			// carries only the current item's values.
			ContentValues values = new ContentValues();
			Iterator<ShopItem> shop_iterator=shop_list.iterator();
			while(shop_iterator.hasNext()){
			    ShopItem item = shop_iterator.next();
			    System.out.println("写数据"+item.getTit());
		        values.put("tit", item.getTit());
		        values.put("content", item.getContent());
		        values.put("logtxt", item.getLogtxt());
		        values.put("imgtxt", item.getImgtxt());
		        values.put("wangzhi", item.getWangzhi());
		        values.put("address", item.getAddress());
		        db.insert(table_name, null, values);
		    }
			db.close();
			
		
		}
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("static-access")
	private void init() {
		initView();
	}
	/**
	 * 找到实例化对象
	 */
	private void initView() {
		// Must run after setContentView, or findViewById finds no view.
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		initData();
	}
	/**
	 * 刷新监听
	 */
	private void initData() {
		// Registers this activity so a pull on the view calls onRefresh.
		mRefreshableView.setRefreshListener(this);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread where
	 * the refresh view can be updated and an AsyncTask started.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull animation at once, before new data arrives; the refresh task's
			// progress dialog covers the fetch.
			mRefreshableView.finishRefresh();
			new SaxParseApplyTask2().execute(url); //执行解析
			Toast.makeText(mContext, R.string.toast_text, Toast.LENGTH_SHORT)
					.show();
		};
	};

	@Override
	public void onRefresh(RefreshableView view) {
		// A delay of 0 still goes through the message queue, so the work runs after this callback
		// returns.
		handler.sendEmptyMessageDelayed(1, 0);
	}
	/**
	 * Refresh task: unlike SaxParseApplyTask it writes nothing to the table and sets shoplist only
	 * on success, so a failed fetch keeps the list already on screen.
	 */
	public class SaxParseApplyTask2 extends AsyncTask<String, Void, ShopList>{

		@Override
		protected ShopList doInBackground(String... params) {
			return getShopList(params[0]);
		}
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(ShopListActivity.this, "加载中...", "正在请求数据，请稍候......", true);
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ShopList result) {
			if(null!=result){
				Toast.makeText(ShopListActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
				// The field and the adapter are replaced together so row clicks index into the
				// list now shown.
				shoplist=result;
				shopadapter=new ShopAdapter(ShopListActivity.this, shoplist.getAllItems(),R.layout.shoplist_item);
				shoplist_view.setAdapter(shopadapter);
				shoplist_view.setVisibility(View.VISIBLE);
			}else
				Toast.makeText(ShopListActivity.this, "获取数据失败，请检查网络连接后重试", Toast.LENGTH_LONG).show();
			myDialog.dismiss();
		}
	}
}
