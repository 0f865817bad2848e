/*
 * An ImageView that draws its image clipped to the largest circle centred in the view.
 */
package com.yf.hlkj.doctormonthclient.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class RoundBitmap extends ImageView {
    private final Path path = new Path();

    public RoundBitmap(Context context) {
        super(context);
    }

    public RoundBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 200x100 view gets a circle of radius 50
        // centred at (100,50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it applies only to this image's drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
