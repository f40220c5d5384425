/*
 * Holds one saved address with consignee, phone, area and address text plus record bookkeeping
 * fields. status is the only int, and every other field, timestamps included, is a String.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class AddressBean  implements Serializable{
    public String id;
    public String isDeleted;
    public String uid;
    public String consignee;
    public String phone;
    public String address;
    public String area;
    public String createUser;
    public String createTime;
    public String createDept;
    public String updateUser;
    public String updateTime;
    public String addtime;
    public int status;
}
