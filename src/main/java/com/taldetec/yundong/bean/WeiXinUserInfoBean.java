package com.taldetec.yundong.bean;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WeiXinUserInfoBean implements Serializable {
	/**
	 * Serializable WeChat profile; sex is a string holding 1, 2 or 0.
	 */
	public String openid; //用户的唯一标识
	public String nickname; // 用户昵称
	public String sex; //  用户的性别，值为1时是男性，值为2时是女性，值为0时是未知
	public String province; // 用户个人资料填写的省份
	public String city; //普通用户个人资料填写的城市
	public String country; // 国家，如中国为CN
	public String headimgurl; //用户头像

	/**
	 * A JSON array kept as raw text, so it must be parsed before use.
	 */
	public String privilege;// 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
	/**
	 * Returned only for the snsapi_userinfo scope, so it may be null otherwise.
	 */
	public String unionid;// 用户统一标识（针对一个微信开放平台账号下的应用，同一用户的unionid是唯一的），只有当scope为"snsapi_userinfo"时返回
}
