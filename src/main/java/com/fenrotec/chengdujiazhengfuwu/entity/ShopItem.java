/*
 * One shop entry, set once through the constructor in the order tit, content, logtxt, imgtxt,
 * wangzhi, address and then only read. ShopItemHandler fills it from tags with the same names, so
 * a missing tag leaves a null.
 */
package com.fenrotec.chengdujiazhengfuwu.entity;

public class ShopItem {
	private String tit;
	private String content;
	private String logtxt;
	private String imgtxt;
	private String wangzhi;
	private String address;

	public ShopItem(String tit, String content, String logtxt, String imgtxt, String wangzhi, String address) {
		this.tit = tit;
		this.content = content;
		this.logtxt = logtxt;
		this.imgtxt = imgtxt;
		this.wangzhi = wangzhi;
		this.address = address;
	}

	public String getTit() {
		return tit;
	}

	public String getContent() {
		return content;
	}

	public String getLogtxt() {
		return logtxt;
	}

	public String getImgtxt() {
		return imgtxt;
	}

	public String getWangzhi() {
		return wangzhi;
	}

	public String getAddress() {
		return address;
	}
}
