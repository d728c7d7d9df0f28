/*
 * ImageView that clips its drawing to the whole view with corners rounded by a fixed 8dp radius.
 * The path is rebuilt on each draw so it follows size changes.
 */
package com.nortalor.beihaigas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortalor.beihaigas.utils.DensityUtil;

/**
 * 圆角图片（网点图片）
 */
public class RoundCornerImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted once, at construction, from 8dp to pixels for this screen's
        // density.
        radius = DensityUtil.dip2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring keeps the rounded clip from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
