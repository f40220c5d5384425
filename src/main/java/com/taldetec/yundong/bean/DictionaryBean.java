/*
 * One dictionary entry that maps dictKey to dictValue under a code, ordered by sort and linked to
 * its parent by parentId.
 */
package com.taldetec.yundong.bean;

public class DictionaryBean {
	public String id;
	public String isDeleted;
	public String code;
	//0 代表是父级 不为零的话是父级Id
	public String parentId;
	public String dictKey;
	public String dictValue;
	public String sort;
	public String remark;
}
