/*
 * Records a complaint against another user, beUserUid, about an order, with phone, text, image,
 * integer status, and add and handling times.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class ComplainBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public String beUserUid;
	public String orderType;
	public String tel;
	public String content;
	public String img;
	public int status;
	public String addTime;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;
	public String doTime;
	public String orderId;
}
