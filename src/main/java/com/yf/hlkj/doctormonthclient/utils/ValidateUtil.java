/*
 * Checks a phone number: null fails; otherwise the whole string must be a 1, then a digit from 3
 * to 9, then nine more digits.
 */
package com.yf.hlkj.doctormonthclient.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtil {

    /**
     * 手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
