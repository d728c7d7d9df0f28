package com.nortalor.beihaigas.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by the home banner and the home service menu.
 */
public class BaseViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager. Both constructors pass straight through.
     */
    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
