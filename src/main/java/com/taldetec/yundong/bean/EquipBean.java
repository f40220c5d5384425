/*
 * Describes one piece of equipment: name, normal and selected images, price and reward amounts,
 * validity and expiry, owned count, running GIFs per gender, upload task order and level. num,
 * taskStep and level are ints, and the rest are Strings.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class EquipBean implements Serializable {
	public String id;
	public String isDeleted;
	public String name;
	public String status;
	public String active;
	
	public String amount;
	public String getMili;
	public String imgUrl;
	public String imgUrlSelect;

	public String sort;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;

	public String  expireTime;// 过期时间

    public String indate;//有效期
	public String isGive;// 是否是赠送的：0：代表赠送商品；1代表购买商品
    public String mili;//米力

	public int num; //设备数量

	public String womenRunningGifUrl;//女生跑步GIF
	public String manRunningGifUrl;//男生跑步GIF

	/*上传任务顺序*/
	public int taskStep;

	/*等级*/
	public int level;
}
