/*
 * Holds a login response in three groups: token and user identity fields on success, error and
 * error_description on failure, and a code, msg, success and data envelope. Fields from the group
 * that was not returned stay null.
 */
package com.taldetec.yundong.bean;

public class LoginBean {
	public String access_token;
	public String token_type;
	public String refresh_token;
	public String expires_in;
	public String scope;
	public String account;

	public String user_id;
	public String user_name;
	public String nick_name;
	public String avatar;
	public String client_id;
	public String tenant_id;
	public String license;
	public String role_name;
	public String role_id;
	public String dept_id;
	public String jti;//失败时无此字段

	//失败时用
	public String error;
	public String error_description;


	public String data;
	public String msg;
	public boolean success;
	public String code;
}
