/*
 * Holds a question category's id and name as strings, filled through setters; both stay null until
 * set.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

//问题分类
public class AreaItem {
	private String prmclassid;
	private String prmname;

	public String getPrmclassid() {
		return prmclassid;
	}

	public void setPrmclassid(String prmclassid) {
		this.prmclassid = prmclassid;
	}

	public String getPrmname() {
		return prmname;
	}

	public void setPrmname(String prmname) {
		this.prmname = prmname;
	}
}
