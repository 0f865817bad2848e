/*
 * Serializable holder for the one code string of a login answer, kept unchanged.
 */
package com.yf.hlkj.doctormonthclient.bean;

import java.io.Serializable;

/**
 * 登录返回的数据
 */
public class LoginData implements Serializable {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
