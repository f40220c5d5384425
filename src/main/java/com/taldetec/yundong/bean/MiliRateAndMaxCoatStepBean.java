package com.taldetec.yundong.bean;

/**
 * Daily limits and ratios; the ratio and caps are doubles, the step limits ints.
 */
public class MiliRateAndMaxCoatStepBean {
	public double ratio;//：推荐比例
	public double active;//：激活数
	public double miliNum;//：一天的米力封顶
	public int maxStep; //：最高步数
	public int maxCoatStep;//：最高兑换步数
	public int maxBuyCoatStep;//：最高购买步数
}
