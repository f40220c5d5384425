/*
 * Records one mili ledger entry: a double amount, type, status and remark, plus the fee charge and
 * the balances before and after a transfer as Strings. Its source code is held in fromSource, with
 * types mirroring it.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class MiliBean implements Serializable {
	public String id;
	public String isDeleted;
	public String uid;
	public double money;
	public String status;
	public String type;
	public String remark;
	public String content;
	public String mobile;
	public String nickName;
	public String addTime;
	public String createUser;
	public String createTime;
	public String updateUser;
	public String updateTime;
	public String createDept;

	public String deptId;  // 机构 id
	public String roleId ;  // 角色 id

	public String types;   // 来源 对应 fromSource
	public String charge;  //手续费
	public String enMoney; // 转账之前的金额
	public String opMoney; // 转账之后的金额

	/*米力来源 1：积分兑换米力，2：商品兑换米力，3：任务兑换米力，4：米力转账接收，5：配送奖励，6：质保金担保提币*/
	public String fromSource;

}
