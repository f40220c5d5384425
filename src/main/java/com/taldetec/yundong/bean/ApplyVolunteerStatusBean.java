/*
 * Holds a volunteer application's name, phone, image, creation time and integer state.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class ApplyVolunteerStatusBean implements Serializable {
	public String realName;
	public int state;
	public String img;
	public String tel;
	public String createTime;
}
