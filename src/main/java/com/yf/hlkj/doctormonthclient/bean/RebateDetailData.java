/*
 * Serializable holder for one rebate record. All three fields stay strings, so RebateDetailAdapter
 * parses add_time as seconds and shows money as written.
 */
package com.yf.hlkj.doctormonthclient.bean;

import java.io.Serializable;

/**
 * 返利明细
 */
public class RebateDetailData implements Serializable {
	private String add_time;//返利时间（秒）
	private String money;//返利金额
	private String product_name;//套餐名字

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
