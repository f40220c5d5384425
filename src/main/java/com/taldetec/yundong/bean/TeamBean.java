/*
 * One team member's mobile, registration time, own and team activity, and an isValidate flag.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class TeamBean implements Serializable {
	public String mobile;
	public double teamActivity;
	public double activity;
	public boolean isValidate;
	public String registerTime;
}
