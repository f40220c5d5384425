/*
 * Carries a full user profile: login identity, contact details, balances and activity figures,
 * team and referral data, payment accounts, VIP and guarantee levels, and flags such as
 * isInvestor, sealNuy and isAuth. Numeric types are mixed: active, teamActive, liActive, miliToRmb
 * and money are doubles, and sex, credit, vipLevels and vipTalent are ints. Many other amounts,
 * such as wallet, fee and lockMoney, are Strings that must be parsed before use.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class PersonInfoBean implements Serializable {
	public String id;
	public String isDeleted;
	public String name;
	public String password;
	public String account;
	public String nickName;
	public String usercode;
	public String mobile;
	public String email;
	public String avatar;
	public int sex;
	public String birthday;
	public String status;
	public String tstatus;
	public String sign;
	
	public String deptId;
	public String tenantId;
	
	public String loginTime;
	public String registerTime;
	
	/**
	 * mobilephone here, mobile above and phone below are three separate fields, and each may be
	 * filled independently.
	 */
	public String mobilephone;
	public String rechargePass1;
	public String rechargePass2;
	public double active;
	public int credit;
	public String encodeTime;
	public String outtime;
	public String eqActive;
	public String contribute;
	public String fee;
	public String wallet;
	public String gotOut;
	public String umodelTime;
	public String useIp;
	public String kaluli;
	public String teamNum;
	public String sonActive;
	public String storeNumber;
	public String drawNum;
	public String drawNumSj;
	public String stepNum;
	public double teamActive;
	public String untying;
	public String weixin;
	public String credittime;
	public String sendUpTime;
	public String zfbImageUrl;
	public String citypartner;
	public String zfb;
	public double liActive;
	public String shopintegral;
	public String qrcode;
	public String unqrcode;
	public String encodeUid;
	public String pid;
	public String activeS;
	public String opstepNum;
	public String isSet;
	public String phone;
	public String recommendUrl;
	public String realName;
	public String payPassword;
	public String createUser;
	public String createTime;
	public String createDept;
	public String updateUser;
	public String updateTime;
	public String roleId; // 角色 id
	public int vipLevels; 	// 用户等级
	public int vipTalent;  // 是否是推广大使 0-> 不是  1->是
	public double miliToRmb; // 米力牌价
	public double money;
	/**
	 * lockMoney is a String even though money just above it is a double.
	 */
	public String lockMoney; // 冻结币

	public String addressId; //地址Id
	public String pwd; // 登录密码

	/**
	 * isInvestor and isAuth are String flags holding "0" or "1", unlike vipTalent, which carries
	 * the same kind of flag as an int.
	 */
	public String isInvestor; // 是不是投资人  0 -> 不是， 1-> 是的
	public String oreward; // 投资奖励
	public String reward;
	public String coatLevel; // 担保等级
	public String userRemark; // 备注消息
	public String sealNuy; // 是否是密封交易 1-> 是
	public String bigActive; //大区激活数

	public String isAuth; //实名认证 0 否 1是
}
