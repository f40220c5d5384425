package com.taldetec.yundong.bean;

/**
 * Holds a notice with title, content, status, category tid and creation and modification times.
 */
public class NoticeInfo {
	public String id;
	public String uid;
	public String tid;
	public String title;
	public String content;
	public String status;
	public String ctime;
	public String mtime;
}
