/*
 * Carries a shop application: shop and contact details, the chosen payType, payment amounts as
 * Strings, integer status and isPay for the deposit.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class ApplyShopStatusBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public String shopName;
	public String category;
	public String contacts;
	public String contactsPhone;
	public String customerPhone;
	public String address;
	public int payType;
	public String payMoney;
	public String money;
	public int status;
	public String createUser;
	public String createTime;
	public String createDept;
	public String updateUser;
	public String updateTime;
	public String detailAddress;
	/**
	 * aliPay and miliPay are booleans, each paired with a message String, and miliPay also has its
	 * own amount.
	 */
	public boolean aliPay;
	public String aliPayMsg;
	public boolean miliPay;
	public String miliPayMsg;
	public String miliPayMoney;
	public int isPay;  // 是否已经缴纳了保证金
}
