/*
 * Holds one notification message with title, content, type, target mobile and status, plus record
 * metadata, all as Strings.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class MessageNotifyBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public String status;
	public String title;
	public String content;
	public String type;
	public String mobile;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;
}
