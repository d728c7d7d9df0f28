/*
 * Animates its text from zero up to a numeric target. withNumber stores the prefix, value, suffix
 * and decimal count; setDuration and setOnEnd configure the run. start parses the value and drives
 * a ValueAnimator from 0 to 1, whose fraction scales the target on each frame. A value that does
 * not parse is shown as it is at once, and the end listener is still called.
 */
package com.nortalor.beihaigas.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A TextView that counts its number up from zero to the given value, showing it between a
 * prefix and a suffix with k decimal places.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private String startText = "";
    private String endText = "";
    private String value = "";
    private int k = 0;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RiseNumberTextView withNumber(String start, String val, String end, int k) {
        this.startText = start == null ? "" : start;
        this.endText = end == null ? "" : end;
        // The value is stored raw; start deals with a null or non-numeric value.
        this.value = val;
        this.k = k;
        return this;
    }

    @Override
    public void start() {
        final BigDecimal target;
        try {
            // trim removes surrounding spaces. A null value throws here and is caught, so it is
            // handled like any unparsable string.
            target = new BigDecimal(value.trim());
        } catch (Exception e) {
            // not a number: show it as it is
            setText(startText + (value == null ? "" : value) + endText);
            if (endListener != null) {
                endListener.onEndFinish();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The last frame uses the exact target to avoid float error. Halfway, at f = 0.5,
                // a target of 12.34 with k = 1 shows 6.17 rounded half up to 6.2.
                BigDecimal current = f >= 1f ? target : target.multiply(new BigDecimal(f));
                setText(startText + current.setScale(k, BigDecimal.ROUND_HALF_UP).toPlainString() + endText);
                // The end listener fires on the frame where the fraction reaches 1.
                if (f >= 1f && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener endListener) {
        this.endListener = endListener;
    }
}
