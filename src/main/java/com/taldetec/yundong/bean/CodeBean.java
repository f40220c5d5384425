/*
 * Holds a code and its expiry time, both as Strings.
 */
package com.taldetec.yundong.bean;

public class CodeBean {
	public String code;
	public String expireTime;
}
