package com.taldetec.yundong.bean;

/**
 * Parsed scan result; yundongType picks goto, show or sale, and that type decides what yundongData
 * holds.
 */
public class QRcodeResultBean {
	public String yundongType; //跳转类型  goto:跳转通道  show:显示通道，扫码动作以后得到的内容直接显示在本页面中 sale:跳转销售通道页面
	public String yundongTitle; //依陌生人通道的title自动设定
	public String yundongData; //默认缺省项，可以为空 此处存放的类型视不同的yundongType返回不同的数据
}
