/*
 * Groups three activity totals as doubles: percent, direct push and team.
 */
package com.taldetec.yundong.bean;

public class TeamActiveBean {
	public double percentActive; //积分
	public double directPushActive; // 上传积分的原始值
	public double teamActive; //团队积分
}
