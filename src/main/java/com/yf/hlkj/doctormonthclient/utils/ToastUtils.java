/*
 * Wraps Toast.makeText for short and long toasts, taking the message first and the context second.
 */
package com.yf.hlkj.doctormonthclient.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastS(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastL(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }
}
