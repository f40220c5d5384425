/*
 * Holds a store entry's title, content, live and liveTeam values, type and modification time.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {
	public String title;
	public String content;
	public String live;
	public String liveTeam;
	public String type;
	public String mtime;
}
