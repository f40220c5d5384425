package com.taldetec.yundong.bean;

/**
 * Mirrors a buy or sell record with price statistics such as current, history high and low, rise
 * and fall and volume, along with order amounts, fees, interest, timestamps and the counterpart
 * targetId. Every field is a String, so numbers such as price or fee must be parsed before
 * arithmetic.
 */
public class BuySellStatBean
{
    public String id;
    public String isDeleted;
    public String uid;
    public String userName;
    public String avatar;
    public String cash;
    public String current;
    public String currentBuyOrder;
    public String currentTransaction;
    public String miliTransform;
    public String volume;
    public String histroyHeight;
    public String historyLow;
    public String riseAndFall;
    public String num;
    public String total;
    public String overtime;
    public String price;
    public String status;
    public String createUser;
    public String createTime;
    public String createDept;
    public String updateUser;
    public String updateTime;
    public String ucash;
    public String clearstatus;
    public String miliToRmb;
    public String gatheringTime;
    public String deadTime;
    public String path;
    public String addTime;
    public String vipLevels;
    public String type;
    public String isOvertime;
    public String fee;
    public String feeValue;
    public String credit;
    /**
     * isDelete is a separate field from isDeleted above, and both are kept.
     */
    public String isDelete;
    public String bingoTime;
    public String targetId;
    public String orderNum;
    public String mallPoint;
    public String yaMi;
    public String totalInterest;
    public String everyInterest;
    public String day;
    public String payTime;
}
