/*
 * Builds the path doctormonthclient/cache under external storage. It only forms the path and does
 * not create the folder.
 */
package com.yf.hlkj.doctormonthclient.utils;

import android.os.Environment;

import java.io.File;

/**
 * 工具类
 */
public class Utils {

    /**
     * 图片缓存目录
     */
    public static String getDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "doctormonthclient/cache").getPath();
    }
}
