/*
 * Pairs a cache entry's name with its size, both held as text.
 */
package com.taldetec.yundong.bean;

public class CacheDataBean {
	public String name;
	public String size;
	
}
