/*
 * Holds a real-name certification record: identity card details, bound bank and alipay accounts,
 * face detection result, pass time and request metadata. status and isPay are ints, and every
 * other field is a String.
 */
package com.taldetec.yundong.bean;

public class CertStatusBean {
	public String id;
	public String isDeleted;
	public String uid;
	public String realName;
	public String cardType;
	public String cardId;
	public String cardImg;
	public String address;
	public String authMobile;
	public String passTime;
	public int status;
	public String orderNo;
	public String useIp;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String bankId;
	public String bankName;
	public String createDept;
	public String alipay;
	public String addTime;
	public String faceDetection;
	public int isPay;
}
