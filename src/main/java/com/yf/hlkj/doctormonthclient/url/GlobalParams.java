/*
 * Mutable static state: a login flag that starts false, plus two strings.
 */
package com.yf.hlkj.doctormonthclient.url;

public class GlobalParams {

    public static boolean isLogin = false;

    public static String NURSE_ID = "";
    public static String send_code = "YOUR_SEND_CODE";
}
