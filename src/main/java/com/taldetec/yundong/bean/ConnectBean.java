/*
 * Describes one order line with title, content, image, unit price, count and total price as
 * Strings, plus int type and typeRoot.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class ConnectBean implements Serializable {
    public String id;
    public String orderNo;
    public String title;
    public String content;
    public String img;
    public String status;
    public String mtime;
    public String onePrice;
    public String count;
    public String totalPrice;
    public int type;
    public int typeRoot;
    

}
