/*
 * Contract for view animations that can be started directly or returned as an AnimatorSet to
 * combine with others, with chained setters for timing and an end listener.
 */
package com.nortalor.beihaigas.utils.animation;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

/**
 * 组合动画实现
 */

public interface Combinable {
    public void animate();
    public AnimatorSet getAnimatorSet();
    public MyAnimation setDuration(long duration);
    public long getDuration();
    public MyAnimation setInterpolator(TimeInterpolator interpolator);
    public MyAnimation setListener(MyAnimationListener listener);
}
