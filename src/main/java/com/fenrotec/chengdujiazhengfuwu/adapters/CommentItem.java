/*
 * Holds one comment on a question as read from JSON: an id, a date, the text and the author, all
 * strings filled through setters. CommentAdapter shows the last three.
 */
package com.fenrotec.chengdujiazhengfuwu.adapters;

//评论
public class CommentItem {
	private String id;
	private String Datetime;
	private String AnsContent;
	private String AnsAuthor;

	public void setId(String id) {
		this.id = id;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String datetime) {
		Datetime = datetime;
	}

	public String getAnsContent() {
		return AnsContent;
	}

	public void setAnsContent(String ansContent) {
		AnsContent = ansContent;
	}

	public String getAnsAuthor() {
		return AnsAuthor;
	}

	public void setAnsAuthor(String ansAuthor) {
		AnsAuthor = ansAuthor;
	}
}
