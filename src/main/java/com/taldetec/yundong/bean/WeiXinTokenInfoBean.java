/*
 * Holds the WeChat OAuth token response: access and refresh tokens, expiry, scope, openid and
 * unionid.
 */
package com.taldetec.yundong.bean;

/**
 * 微信用户信息 Token
 */
public class WeiXinTokenInfoBean {

	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;
}
