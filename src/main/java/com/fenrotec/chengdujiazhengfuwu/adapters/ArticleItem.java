/*
 * Holds one question as read from the server's JSON, with every field kept as a string and filled
 * through setters. FenrotecProducts fills all five fields and passes them on when a row is opened,
 * while AreaAdapter shows only the title, date and count.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

//问题
public class ArticleItem {
	private String id;
	private String prmtitle;
	private String Datetime;
	private String pinglun;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrmtitle() {
		return prmtitle;
	}

	public void setPrmtitle(String prmtitle) {
		this.prmtitle = prmtitle;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String datetime) {
		Datetime = datetime;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
