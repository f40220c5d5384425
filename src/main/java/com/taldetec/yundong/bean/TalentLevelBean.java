/*
 * Describes one promoter level: an int level, a name, a guarantee level, a fee, and the
 * direct-push, team and percent activity figures as Strings.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class TalentLevelBean implements Serializable {
	public int level;
	public String name;
	public String coatLevel;
	public String fee;
	public String directPushNum;
	public String teamActivity;
	public String percentActivity;
}
