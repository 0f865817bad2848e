/*
 * Serializable holder for one withdrawal record. Time, amount and status are all kept as strings
 * exactly as given, and the getters and setters neither parse nor check them.
 */
package com.yf.hlkj.doctormonthclient.bean;

import java.io.Serializable;

/**
 * 提现明细
 */
public class IncomeDetailData implements Serializable {
	private String time;//提现时间（秒）
	private String cash;//金额
	private String status;//0 正在进行中 1 已完成

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
