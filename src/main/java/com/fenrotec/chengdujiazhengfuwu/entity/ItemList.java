/*
 * Base for the typed lists, backed by a Vector; getAllItems returns the live list itself, so an
 * adapter built over it sees later additions.
 */
package com.fenrotec.chengdujiazhengfuwu.entity;

import java.util.List;
import java.util.Vector;

//列表数据的公共部分
public class ItemList<T> {
	private List<T> itemlist = new Vector<T>(0);

	public void addItem(T item) {
		itemlist.add(item);
	}

	public T getItem(int location) {
		return itemlist.get(location);
	}

	public List<T> getAllItems() {
		return itemlist;
	}
}
