/*
 * Holds one order as shown by IndentAdapter, with every value kept as a String: image URL, name,
 * product, price, dates, day count and package. A d_package of "5" makes IndentAdapter hide the
 * date lines. Instances can be serialized, and they are filled either by the setters or by the
 * full constructor.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import java.io.Serializable;

public class IndentData implements Serializable{
    private  String u_image;//用户的头像的连接
    private  String u_name;//用户卡号
    private  String product_name;//订单名字
    /**
     * Kept as text and displayed unchanged inside "(￥…)", so no rounding or formatting happens
     * here.
     */
    private  String o_d_sum;//套餐的价格
    private  String door_service_date;//服务日期
    private  String end_day;//结束日期
    /**
     * A count of days stored as text, not a number.
     */
    private  String server_days;//服务天数
    /**
     * IndentAdapter compares it with "5" to choose the compact row.
     */
    private String d_package;//判断的套餐的名字

    public String getD_package() {
        return d_package;
    }

    public void setD_package(String d_package) {
        this.d_package = d_package;
    }

    public String getU_image() {
        return u_image;
    }

    public void setU_image(String u_image) {
        this.u_image = u_image;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getO_d_sum() {
        return o_d_sum;
    }

    public void setO_d_sum(String o_d_sum) {
        this.o_d_sum = o_d_sum;
    }

    public String getDoor_service_date() {
        return door_service_date;
    }

    public void setDoor_service_date(String door_service_date) {
        this.door_service_date = door_service_date;
    }

    public String getEnd_day() {
        return end_day;
    }

    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }

    public String getServer_days() {
        return server_days;
    }

    public void setServer_days(String server_days) {
        this.server_days = server_days;
    }

    /**
     * Leaves every field null, so callers must fill it through the setters.
     */
    public IndentData() {

    }

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles; the order must
     * match the field order shown here.
     */
    public IndentData(String u_image, String u_name, String product_name, String o_d_sum, String door_service_date, String end_day, String server_days, String d_package) {
        this.u_image = u_image;
        this.u_name = u_name;
        this.product_name = product_name;
        this.o_d_sum = o_d_sum;
        this.door_service_date = door_service_date;
        this.end_day = end_day;
        this.server_days = server_days;
        this.d_package = d_package;
    }
}
