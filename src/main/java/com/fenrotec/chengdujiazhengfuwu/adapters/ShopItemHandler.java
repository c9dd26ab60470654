/*
 * SAX handler that builds a ShopList from shop XML. Each shop start tag opens a map of child text
 * keyed by tag name, and the matching end tag turns that map into a ShopItem. startDocument makes
 * a fresh list, so reusing the handler does not mix results.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

import com.fenrotec.chengdujiazhengfuwu.entity.ShopItem;
import com.fenrotec.chengdujiazhengfuwu.entity.ShopList;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopItemHandler extends DefaultHandler {
	// 解析商家XML数据：<shop>下的tit、content、logtxt、imgtxt、wangzhi、address
	private ShopList shoplist;
	private Map<String, String> fields;
	/**
	 * Collects the characters since the most recent start tag, joining text that arrives over
	 * several characters calls.
	 */
	private StringBuilder text = new StringBuilder();

	public ShopList getShoplist() {
		return shoplist;
	}

	public void startDocument() throws SAXException {
		shoplist = new ShopList();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("shop")) {
			fields = new HashMap<String, String>();
		}
		text.setLength(0);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("shop")) {
			// A child that never appeared gives null for that field, and a child seen twice keeps
			// its last value.
			shoplist.addItem(new ShopItem(fields.get("tit"), fields.get("content"), fields.get("logtxt"),
					fields.get("imgtxt"), fields.get("wangzhi"), fields.get("address")));
			fields = null;
		} else if (fields != null) {
			fields.put(qName, text.toString().trim());
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text.append(ch, start, length);
	}
}
