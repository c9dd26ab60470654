/*
 * Builds a WebShopList from XML made of shop elements. startDocument makes a new list and each
 * shop start tag makes a new item. The title, picurl and tourl tags set currentstate, so
 * characters knows which field of the current item to fill. The closing tourl tag adds that item
 * to the list.
 */
package com.fenrotec.chengdujiazhengfuwu;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebShopitemHandler extends DefaultHandler {
	// 解析产品XML数据
	WebShopList shoplist;
	WebShopItem shopitem;
	// 定义当前遍历节点所处的状态
	final int TITLE = 1;
	final int PICURL = 2;
	final int TOURL = 3;
	// 定义当前的状态
	int currentstate = 0;

	//	获取结果对象
	public WebShopList getWebShopList(){
		return shoplist;
	}
	// 遍历XML文件开始的时候调用
	public void startDocument() throws SAXException {
		System.out.println("&&&&&&&&&&&&&&&&开始解析&&&&&&&&");
		shoplist = new WebShopList();
	}

	// 遍历XML文件结束的时候调用
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	// 遍历XML起始标签的时候调用
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 当准备解析shop，new出来一个shop对象
		if (localName.equals("shop")) {
			shopitem = new WebShopItem();
		} else if (localName.equals("title"))
			currentstate = TITLE;
		else if (localName.equals("picurl"))
			currentstate = PICURL;
		else if (localName.equals("tourl"))
			currentstate = TOURL;
	}

	// 遍历XML结束标签的时候调用
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Every end tag resets the state, so text after a closed field is not appended to it.
		currentstate = 0;
		// The item is added when tourl closes, not when shop closes, so a shop without a tourl is
		// never listed.
		if (localName.equals("tourl"))
			// 加入列表
			shoplist.addItem(shopitem);
	}

	/**
	 * 这个方法用来处理在XML文件中读到的内容
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 一个标签的文字可能分几次送来，接在已有的后面，到结束标签为止
		String theString = new String(ch, start, length);
		// State 0 matches no case, so text outside the three field tags is dropped.
		switch (currentstate) {
		case TITLE:
			// Example: a title delivered as Ab and then out leaves getTitle returning About.
			shopitem.setTitle(shopitem.getTitle() == null ? theString : shopitem.getTitle() + theString);
			System.out.println("theString****************" + theString);
			System.out.println("标题是*************************"
					+ shopitem.getTitle());
			break;
		case PICURL:
			shopitem.setPicurl(shopitem.getPicurl() == null ? theString : shopitem.getPicurl() + theString);
			System.out.println("theString****************" + theString);
			System.out.println("图片网址是*************************"
					+ shopitem.getPicurl());
			break;
		case TOURL:
			shopitem.setTourl(shopitem.getTourl() == null ? theString : shopitem.getTourl() + theString);
			System.out.println("theString****************" + theString);
			System.out.println("TOURL是*************************"
					+ shopitem.getTourl());
			break;
		}
		;
	}
}
