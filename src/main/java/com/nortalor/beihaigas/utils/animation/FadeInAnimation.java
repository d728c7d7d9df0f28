/*
 * Fades a view in from fully transparent to opaque. Duration, interpolator and end listener are
 * set through chained setters, and the animator set is built anew on each call.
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
 * 透明渐变显示动画实现
 */

public class FadeInAnimation extends MyAnimation implements Combinable{
    TimeInterpolator interpolator;
    long duration;
    MyAnimationListener listener;

    /**
     * Defaults are 500 ms, accelerate-decelerate easing and no listener.
     */
    public FadeInAnimation(View view) {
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
     * Each call sets alpha to 0 and makes the view visible at once, so the view stays invisible
     * until the set runs. Duration and interpolator are copied into the new set, so later setter
     * calls do not change a set already returned. With the default 500 ms, alpha goes from 0 to 1
     * over half a second.
     */
    @Override
    public AnimatorSet getAnimatorSet() {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        AnimatorSet fadeSet=new AnimatorSet();
        fadeSet.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1));
        fadeSet.setInterpolator(interpolator);
        fadeSet.setDuration(this.duration);
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is looked up when the animation ends, so one set after the build
                // still fires, and it receives this wrapper rather than the Animator.
                if (getListener()!=null){
                    getListener().onAnimationEnd(FadeInAnimation.this);
                }
            }
        });
        return fadeSet;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public FadeInAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public FadeInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public MyAnimationListener getListener() {
        return listener;
    }

    @Override
    public FadeInAnimation setListener(MyAnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
