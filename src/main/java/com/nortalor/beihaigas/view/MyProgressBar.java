/*
 * ImageView that shows and hides itself by changing its visibility.
 */
package com.nortalor.beihaigas.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyProgressBar extends ImageView {
    private AnimationDrawable anim = null;

    public MyProgressBar(Context context) {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void dismiss() {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When anim is set, a focus change starts it if idle, then stops it in the same call, so
        // it always ends this call stopped.
        if (anim != null) {
            if (!anim.isRunning()) {
                anim.start();
            }
            anim.stop();
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }
}
