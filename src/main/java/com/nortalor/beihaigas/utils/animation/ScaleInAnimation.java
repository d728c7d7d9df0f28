/*
 * Grows a view from zero size to full size on both axes at once. Duration, interpolator and end
 * listener are set through chained setters, and a new animator set is built on each call.
 */
package com.nortalor.beihaigas.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 渐变大小展示动画实现
 */

public class ScaleInAnimation extends MyAnimation implements Combinable{
    TimeInterpolator interpolator;
    long duration;
    MyAnimationListener listener;

    /**
     * Defaults are 500 ms, accelerate-decelerate easing and no listener.
     */
    public ScaleInAnimation(View view) {
        this.view = view;
        interpolator=new AccelerateDecelerateInterpolator();
        this.duration = 500;
        listener = null;
    }

    @Override
    public void animate() {
        getAnimatorSet().start();
    }

    /**
     * Each call collapses the view to scale 0 and makes it visible at once, so it appears to grow
     * from nothing. The two axis animators share one duration and interpolator, so they stay in
     * step. Settings are copied into this set, so a setter called later does not affect a set
     * already returned.
     */
    @Override
    public AnimatorSet getAnimatorSet() {
        view.setScaleX(0);
        view.setScaleY(0);
        view.setVisibility(View.VISIBLE);
        AnimatorSet scaleSet=new AnimatorSet();
        scaleSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1),ObjectAnimator.ofFloat(view, View.SCALE_Y, 1));
        scaleSet.setInterpolator(interpolator);
        scaleSet.setDuration(this.duration);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so one set after building still
                // fires, and it receives this wrapper.
                if (getListener()!=null){
                    getListener().onAnimationEnd(ScaleInAnimation.this);
                }
            }
        });
        return scaleSet;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public ScaleInAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public ScaleInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public MyAnimationListener getListener() {
        return listener;
    }

    @Override
    public ScaleInAnimation setListener(MyAnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
