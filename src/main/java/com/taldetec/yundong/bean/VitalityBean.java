/*
 * One activity record with a double active amount, remark, types and status. It has both
 * createTime and createtime, and VitalityListAdapter formats only createTime.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class VitalityBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public double active;
	public String status;
	public String types;
	public String remark;
	public String addTime;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;
	public String createtime;
}
