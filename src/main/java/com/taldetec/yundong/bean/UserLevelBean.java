/*
 * Describes one user level: an int level, fee text, a remark, and small and large image urls.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class UserLevelBean implements Serializable {
	public int level;
	public String feeStr;
	public String levelRemark;
	public String imgSmallUrl;
	public String imgBigUrl;
}
