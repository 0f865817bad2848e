/*
 * Stand-in for xUtils 2 (not served by any registry): loads an image from a URL off the main thread,
 * decodes it and sets it on the ImageView on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /**
     * The disk cache path is ignored and nothing is cached here, unlike xUtils, which keeps loaded
     * bitmaps in memory and disk caches.
     */
    public BitmapUtils(Context context, String diskCachePath) {
    }

    public void display(final View container, final String uri) {
        if (TextUtils.isEmpty(uri) || !(container instanceof ImageView)) {
            return;
        }
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = HttpUtils.readAll(new URL(uri).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) container).setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
