package com.nortalor.beihaigas.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over pre-built pages: each page is added to the container on instantiate and removed on
 * destroy.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> viewsList;

    public ViewPagerAdapter(List<View> viewsList) {
        this.viewsList = viewsList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return viewsList == null ? 0 : viewsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = viewsList.get(position);
        // A view may have only one parent, so destroyItem must remove it before the same page is
        // added again.
        container.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt or removed in place, so every change redraws them
        return POSITION_NONE;
    }
}
