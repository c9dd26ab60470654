/*
 * Holds WebShopItem objects in a Vector, with a count that addItem raises and returns, so the
 * first add returns 1.
 */
package com.fenrotec.chengdujiazhengfuwu;

import java.util.List;
import java.util.Vector;

public class WebShopList {
	private int count;
	private List<WebShopItem> itemlist;

	public WebShopList() {
		// 初始化
		this.itemlist = new Vector<WebShopItem>(0);
		this.count =0;
	}
	public int addItem(WebShopItem shopitem){
		itemlist.add(shopitem);
		count++;
		return count;
	}
	public WebShopItem getItem(int location){
		return itemlist.get(location);
	}
	public List getAllItems(){
		return itemlist;
	}
	int getCount() {
		return count;
	}
}
