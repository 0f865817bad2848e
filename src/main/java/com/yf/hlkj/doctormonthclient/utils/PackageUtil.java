/*
 * Reads the version name of the running package from the package manager. If the lookup fails, it
 * prints the stack trace and returns an empty string instead of throwing.
 */
package com.yf.hlkj.doctormonthclient.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtil {

    /**
     * 当前应用的版本名
     */
    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
