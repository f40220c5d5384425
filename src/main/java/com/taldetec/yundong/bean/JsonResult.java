package com.taldetec.yundong.bean;

/**
 * A generic response envelope with code, msg and a success flag, where the data payload stays a
 * raw String for a later parse.
 */
public class JsonResult {
	public String code;
	public String msg;
	public String data;
	public boolean success;
}
