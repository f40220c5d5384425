/*
 * Lists a product's name, price, picture url and supplier, with is_discount and is_new as int
 * flags.
 */
package com.taldetec.yundong.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {

    public String id;
    public String name;
    public String price;
    public String pic_url;
    public String supply_name;
    public int is_discount;
    public int is_new;
}
