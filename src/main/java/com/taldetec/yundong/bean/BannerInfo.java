/*
 * Describes one banner: image, title, status, click-through url and the tid that selects its
 * category.
 */
package com.taldetec.yundong.bean;

public class BannerInfo {
	public String id;
	public String uid;
	public String tid; // id 根据这个ID区分是那个分类
	public String url; // 图片点击之后需要跳转的地址
	public String img;
	public String status;
	public String title;
}
