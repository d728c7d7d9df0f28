/*
 * Abstract base that holds the view its subclasses animate.
 */
package com.nortalor.beihaigas.utils.animation;

import android.view.View;

/**
 * 动画基类，持有执行动画的 View
 */

public abstract class MyAnimation {
    protected View view;
}
