/*
 * Holds an event notice with title, content, image, sort order, type, status and auth, plus record
 * metadata, with every field a String.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class EventNoticeBean implements Serializable {

	public String id;
	public String title;
	public String content;
	public String sort;
	public String status;
	public String img;
	public String auth;
	public String type;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;
	public String isDeleted;
	
}
