/*
 * Receives the wrapper animation when its animator set ends.
 */
package com.nortalor.beihaigas.utils.animation;

/**
 * 动画回调
 */

public interface MyAnimationListener {
    public void onAnimationEnd(MyAnimation animation);
}
