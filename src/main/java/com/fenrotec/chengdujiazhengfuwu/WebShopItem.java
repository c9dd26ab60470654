/*
 * Holds one gallery entry, filled through setters: GalleryShopAdapter shows its title and loads
 * its picture URL. All three fields stay null until set.
 */
package com.fenrotec.chengdujiazhengfuwu;

//图集的一项：标题、图片网址、链接
public class WebShopItem {
	private String title;
	private String picurl;
	private String tourl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTourl() {
		return tourl;
	}

	public void setTourl(String tourl) {
		this.tourl = tourl;
	}
}
