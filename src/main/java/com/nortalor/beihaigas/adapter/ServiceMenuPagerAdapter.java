package com.nortalor.beihaigas.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the home service menu, one prepared view (a grid of up to 8 menus) per page. A null
 * list gives no pages.
 */
public class ServiceMenuPagerAdapter extends ViewPagerAdapter {

    /**
     * Adds nothing to ViewPagerAdapter. Page add/remove and POSITION_NONE come from there.
     */
    public ServiceMenuPagerAdapter(List<View> views) {
        super(views);
    }
}
