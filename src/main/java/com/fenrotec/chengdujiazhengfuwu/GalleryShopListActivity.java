/*
 * Loads a shop list from an XML feed and shows it in a grid, and tapping a cell opens
 * GalleryShowInfo with that shop's link. The feed address is the gallery_url string resource with
 * "?regid=" and the regid resource appended. An AsyncTask fetches and SAX-parses the feed off the
 * UI thread through getShopList and WebShopitemHandler, storing the result in the shared shoplist
 * field. onPostExecute then builds the adapter on the UI thread. A progress dialog stays up from
 * onPreExecute until onPostExecute, whether or not the load succeeded.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;
import com.fenrotec.chengdujiazhengfuwu.adapters.GalleryShopAdapter;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GalleryShopListActivity extends StatActivity{
	private GridView shoplist_view = null;
	private WebShopList shoplist=null;
	private List<WebShopItem> item_list=null;
	private ImageView goback = null;
	public ProgressDialog myDialog = null; 
	private GalleryShopAdapter shopadapter=null;
	String regid;
	String gallery_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galleryshoplist);
		
		regid = getResources().getString(R.string.regid);
		
		// For a base address B and regid R this gives B?regid=R.
		gallery_url = getResources().getString(R.string.gallery_url)+"?regid="+regid;
		
		shoplist_view=(GridView)findViewById(R.id.shoplist);
		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalleryShopListActivity.this.finish();
			}
		});
		
		 SaxParseApplyTask task = new SaxParseApplyTask (); 
		  task.execute (gallery_url );
		  // This check runs right after execute returns, when doInBackground has not necessarily
		  // finished; the grid is filled in onPostExecute once the result arrives.
		  if(shoplist!=null){
		   item_list=shoplist.getAllItems();
		   if(item_list!=null){
		    shopadapter=new GalleryShopAdapter(this,item_list,R.layout.galleryshoplist_item);
		    shoplist_view.setAdapter(shopadapter);
		    shoplist_view.setVisibility(View. VISIBLE);
		   }
		  }
	        
	       //当列表项被点击时触发这个事件  
			shoplist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			  // position indexes the same list the adapter was built from, so the tapped cell maps
			  // to shoplist's item at that index; a null link does nothing.
			  String url=shoplist.getItem(position).getTourl(); 
			  System. out .println(url); 
			  if (url!=null){
				   Intent intent=new Intent();
				   intent.setClass(GalleryShopListActivity.this, GalleryShowInfo.class); 
				   Bundle bundle=new Bundle(); 
				   bundle.putString("url", url); 
				   intent.putExtras(bundle);
				   GalleryShopListActivity.this.startActivity(intent); 
			  }
			 }
			});
	     
		
		}
		
		  /**
		   * Returns the parsed list, or null if opening the URL, creating the parser or parsing
		   * fails, since every exception is caught; onPostExecute treats null as a failed load.
		   */
		  private WebShopList getShopList (String url_str){
		      WebShopList result_Shop=null;
		        
		        
		        try {
		        //取得资源对象
		        	URL url_sax = new URL (url_str);
		        //生成工厂类。
		        	SAXParserFactory factory = SAXParserFactory. newInstance ();
		        //WebShopitemHandler按localName取标签，解析器要开启命名空间才会给出
		        	factory.setNamespaceAware(true);
		        //生成SAXParser对象
		        	SAXParser parser = factory. newSAXParser ();
		        //从上面的SAXParser对象中获得XMLReader
		          XMLReader xmlreader=parser.getXMLReader();
		        //不加载外部实体
		          xmlreader.setEntityResolver(new EntityResolver() {
		            @Override
		            public InputSource resolveEntity(String publicId, String systemId) {
		              // Every external entity or DTD reference resolves to empty input, so parsing
		              // reads only the feed stream.
		              return new InputSource(new StringReader(""));
		            }
		          });
		        //设置ContentHandler
		          WebShopitemHandler shopitemHandler=new WebShopitemHandler();
		          xmlreader.setContentHandler(shopitemHandler);
		        //处理一个输入源
		          InputStreamReader isr=new InputStreamReader (url_sax.openStream(), "UTF-8");
		          InputSource inputSource=new InputSource(isr);
		          xmlreader.parse(inputSource);
		          isr.close();
		          // The handler collects items during the parse, and its list is read only after
		          // parse returns.
		          result_Shop=shopitemHandler.getWebShopList();
		        } catch (Exception e) {
		        }
			return result_Shop;
		  }
		  
		  private class SaxParseApplyTask extends AsyncTask<String,Void,WebShopList>{

		    @Override
		    protected WebShopList doInBackground(String... params) {
		    	// Writes the shared field from the background thread. onPostExecute reads shoplist
		    	// rather than its result parameter, which holds the same reference.
		    	shoplist = getShopList(params[0]);
		      System.out.println("\u6ca1\u9519\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026120"+params[0]);
		      return shoplist;
		    }

		    @Override
		    protected void onPreExecute() {
		      //显示等候对话框，提示用户执行正在数据加载过程中
		      myDialog = ProgressDialog.show(GalleryShopListActivity.this, "加载中...", "正在请求数据，请稍候......" , true);
		      
		      // The dialog is kept in myDialog so that onPostExecute can dismiss it.
		      super.onPreExecute();
		    }

		    @Override
		    protected void onProgressUpdate(Void... values) {
		      super.onProgressUpdate(values);
		    }

		    @Override
		    protected void onPostExecute(WebShopList result) {
		      //更新文章列表
		      if(result!=null){
		       Toast. makeText(GalleryShopListActivity. this, "获取数据成功" , Toast. LENGTH_SHORT).show();
		       System.out.println("\u6ca1\u9519\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u202625");
		       // The adapter is rebuilt from the newly loaded list, and the grid is made visible.
		       shopadapter=new GalleryShopAdapter(GalleryShopListActivity.this,shoplist.getAllItems(),R.layout.galleryshoplist_item);
		       shoplist_view.setAdapter(shopadapter);
		       shoplist_view.setVisibility(View. VISIBLE);
		      }
		      else{
		       // The dialog is dismissed after this branch as well, so a failure does not leave it
		       // on screen.
		       Toast. makeText(GalleryShopListActivity. this, "获取数据失败，请检查网络连接后重试" , Toast.LENGTH_LONG).show();
		      }
		      
		      //结束等待对话框
		      myDialog.dismiss();
		    }
		  }
			 
		 	
}
