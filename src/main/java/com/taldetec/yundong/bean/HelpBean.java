/*
 * Represents a help article with title, content, digest, the localUrl of its web copy, sort order
 * and status, plus record metadata, all as Strings.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class HelpBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public String title;
	public String content;
	public String localUrl; // 对应wap平台上文章的地址
	public String addTime;
	public String digest; // 摘要
	public String sort;
	public String status;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;
}
