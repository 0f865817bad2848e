/*
 * Holds one entry of the home page list as thirteen string properties, each with a getter and a
 * setter. HomePageFragment fills a list of these with JSON.parseArray from the data array of the
 * home page response, matching JSON keys to the property names, and HomePagerAdapter shows that
 * same list. Every value stays a String, including sums, counts and dates, so any arithmetic or
 * date handling is left to the code that reads them.
 */
package com.yf.hlkj.doctormonthclient.bean;

import java.io.Serializable;

public class HomePageData implements Serializable {
	private String u_image;
	private String u_name;
	private String product_name;
	private String o_d_sum;
	private String door_service_date;
	private String end_day;
	private String server_days;
	private String order_last_number;
	private  String d_package;
	private  String o_d_id;
	private  String money_count;
	private  String button_show;

	/**
	 * A getter returns null for any key the parsed response did not contain, because nothing here
	 * sets a default.
	 */
	public String getO_d_status() {
		return o_d_status;
	}

	public void setO_d_status(String o_d_status) {
		this.o_d_status = o_d_status;
	}

	/**
	 * o_d_status is declared after its accessors. Where the field sits has no effect on the
	 * thirteen-argument constructor, which assigns it last.
	 */
	private  String o_d_status;
	public String getButton_show() {
		return button_show;
	}

	public void setButton_show(String button_show) {
		this.button_show = button_show;
	}

	public String getO_d_id() {
		return o_d_id;
	}

	public void setO_d_id(String o_d_id) {
		this.o_d_id = o_d_id;
	}

	public String getMoney_count() {
		return money_count;
	}

	public void setMoney_count(String money_count) {
		this.money_count = money_count;
	}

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

	public String getOrder_last_number() {
		return order_last_number;
	}

	public void setOrder_last_number(String order_last_number) {
		this.order_last_number = order_last_number;
	}

	/**
	 * Assigns all thirteen fields straight from the arguments. The order of the parameters differs
	 * from the order of the field declarations, so a caller has to pass them in this signature's
	 * order, with o_d_status last.
	 */
	public HomePageData(String u_image, String u_name, String product_name, String o_d_sum, String door_service_date, String end_day, String server_days, String order_last_number,String d_package,String o_d_id,String money_count,String button_show,String o_d_status) {
		this.u_image = u_image;
		this.u_name = u_name;
		this.product_name = product_name;
		this.o_d_sum = o_d_sum;
		this.door_service_date = door_service_date;
		this.end_day = end_day;
		this.server_days = server_days;
		this.order_last_number = order_last_number;
		this.d_package=d_package;
		this.o_d_id=o_d_id;
		this.money_count=money_count;
		this.button_show=button_show;
		this.o_d_status=o_d_status;
	}

	/**
	 * Every field stays null until a setter runs. This empty constructor is the way an instance
	 * can be built before its values are known.
	 */
	public HomePageData() {
	}
}
