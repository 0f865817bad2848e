/*
 * Holds one invite record as two strings, an add time and a phone number. It can be built empty
 * and filled through setters, or built filled in one call.
 */
package com.yf.hlkj.doctormonthclient.bean;

import java.io.Serializable;

public class MineInviteBean implements Serializable {
	private String all_add_time;
	private String all_tel;

	public MineInviteBean() {
	}

	public String getAll_add_time() {
		return all_add_time;
	}

	public void setAll_add_time(String all_add_time) {
		this.all_add_time = all_add_time;
	}

	public String getAll_tel() {
		return all_tel;
	}

	public void setAll_tel(String all_tel) {
		this.all_tel = all_tel;
	}

	public MineInviteBean(String all_add_time, String all_tel) {
		this.all_add_time = all_add_time;
		this.all_tel = all_tel;
	}
}
