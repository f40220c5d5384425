package com.taldetec.yundong.bean;

import java.io.Serializable;

/**
 * Carries a trade order with price statistics, amounts, fees, interest, dates, complaint status,
 * the owning user and both parties' names, accounts and contacts, plus the priceMin and priceMax
 * filter bounds. Most field names match BuySellStatBean, but the types differ: status, type and
 * credit are ints and deadTime is a long here, while in BuySellStatBean all four are Strings.
 */
public class TradeOrderBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public String userName;
	public String avatar;
	public String cash;
	public String current;
	public String currentBuyOrder;
	public String currentTransaction;
	public String miliTransform;
	public String volume;
	public String histroyHeight;
	public String historyLow;
	public String riseAndFall;
	public String num;
	public String total;
	public String overtime;
	public String price;
	public int status;
	public String createUser;
	public String createTime;
	public String createDept;
	public String updateUser;
	public String updateTime;
	public String ucash;
	public String clearstatus;
	public String miliToRmb;
	public String gatheringTime;
	public long deadTime;
	public String path;
	public String addTime;
	public String vipLevels;
	public int type;
	public String isOvertime;
	public String fee;
	public String feeValue;
	public int credit;
	public String isDelete;
	public String bingoTime;
	public String targetId;
	public String orderNum; // 订单编号
	public String mallPoint;
	public String yaMi;
	public String totalInterest;
	public String everyInterest;
	public String day;
	public String endDate;
	public String startDate;
	public String payTime;
	public String complaintStatus;
	public String realName;
	public String account;
	public String alipay;
	public String mobile;
	/**
	 * Fields prefixed with target describe the counterparty and mirror the unprefixed realName,
	 * account, alipay and mobile above.
	 */
	public String targetUserName;
	public String targetRealName;
	public String targetAccount;
	public String targetAlipay;
	public String targetMobile;

	public String priceMin;  // 筛选的 单价 最小
	public String priceMax;  // 筛选的 单价 最大

	public String belongUserId;  // 归属人 Id
	public String belongUserName; // 归属人 昵称

	public String payPassword;  // 是否给设置支付密码
}
