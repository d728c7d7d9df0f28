/*
 * Fragment that shows a swipeable row of image pages with a dot indicator, and can wrap around and
 * advance by itself. setData fills the shared imageViews list that the adapter serves and builds
 * the dots. onPageSelected turns the selected page into currentPosition and a dot index, and
 * onPageScrollStateChanged moves the pager off padded pages once scrolling stops. Auto-advance is
 * a loop: the runnable sends WHEEL or WHEEL_WAIT to the handler, and the handler posts the
 * runnable again after time ms. onCreateView must run before setData or setWheel, because both use
 * the views or the handler it creates.
 */
package com.nortalor.beihaigas.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.utils.CycleViewPagerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图（framework Fragment, declared by fragment_home's &lt;fragment&gt;）.
 * In cycle mode the views are padded by the caller: the last image first, then every image, then
 * the first image; pages 0 and size-1 jump to their real copies, and the indicator has size-2 dots.
 * With wheel on, the pager advances every {@link #setTime(int)} ms unless the user touched it.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * These are the handler's message codes: WHEEL moves to the next page, and WHEEL_WAIT only
     * reschedules the timer.
     */
    private static final int WHEEL = 100; // 转动
    private static final int WHEEL_WAIT = 101; // 等待

    /**
     * The pages the adapter serves, in pager order, including padding pages; setData clears and
     * refills this list.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * The menus indexed by real page, read when a page is tapped.
     */
    private List<HomeMenu> infos;
    private ImageView[] indicators;
    private FrameLayout viewPagerFragmentLayout;
    private LinearLayout indicatorLayout;
    private BaseViewPager viewPager;
    private CycleViewPagerHandler handler;
    private ImageCycleViewListener mImageCycleViewListener;
    private int time = 5000; // 默认轮播时间
    /**
     * After onPageSelected in cycle mode, this always holds a real page, never the padded ends 0
     * or size-1.
     */
    private int currentPosition = 0; // 轮播当前位置
    /**
     * True while the user drags; the WHEEL step skips advancing while it is set.
     */
    private boolean isScrolling = false;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private long releaseTime = 0; // 手指松开的时间，松开后短时间内不自动切换

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_content, container, false);
        viewPager = (BaseViewPager) view.findViewById(R.id.cycleViewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycleIndicatorLayout);
        viewPagerFragmentLayout = (FrameLayout) view.findViewById(R.id.cycleContentLayout);
        // The WHEEL branch advances one page, and both branches post the runnable again, which
        // keeps the auto-advance loop alive.
        handler = new CycleViewPagerHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL && imageViews.size() != 0) {
                    if (!isScrolling) {
                        // In cycle mode currentPosition is at most size-2, so next can reach the
                        // padded last page, which onPageSelected maps back to page 1. Wrapping to
                        // 0 only happens without cycling.
                        int next = currentPosition + 1;
                        if (next >= imageViews.size()) {
                            next = 0;
                        }
                        viewPager.setCurrentItem(next, true);
                    }
                    // Stamping now means the next run, about time ms later, passes the runnable's
                    // check (elapsed > time - 500) and advances again.
                    releaseTime = System.currentTimeMillis();
                    // Removing the runnable first keeps at most one run pending, so repeated
                    // messages never stack timers.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                } else if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
        return view;
    }

    /**
     * @param views    the pages (padded as described above when cycling)
     * @param list     the menus behind the pages, unpadded
     * @param listener told of taps on a page
     */
    public void setData(List<ImageView> views, List<HomeMenu> list, ImageCycleViewListener listener) {
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        // An empty page list hides the whole banner and returns before any dots or adapter are
        // built.
        if (views.size() == 0) {
            viewPagerFragmentLayout.setVisibility(View.GONE);
            return;
        }
        viewPagerFragmentLayout.setVisibility(View.VISIBLE);
        imageViews.addAll(views);

        // Cycle mode has two padding pages with no dot, so 5 views give 3 dots. Clamping to zero
        // avoids a negative array size when fewer than two views arrive in cycle mode.
        int count = isCycle ? views.size() - 2 : views.size();
        indicators = new ImageView[Math.max(count, 0)];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView dot = new ImageView(getActivity());
            // Each dot is 8dp square with about 4dp of margin on each side, converted to pixels
            // using the screen density.
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            indicators[i] = dot;
            indicatorLayout.addView(dot);
        }
        setIndicator(0);

        viewPager.setOffscreenPageLimit(3);
        // Clearing first stops a repeated setData from registering this fragment as a listener
        // twice.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter());
        // In cycle mode page 1 holds the first real image; jumping there without animation skips
        // the padding page.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
    }

    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.bg_dot_gray);
        }
        // An out-of-range position leaves every dot gray instead of throwing.
        if (selectedPosition >= 0 && indicators.length > selectedPosition) {
            indicators[selectedPosition].setBackgroundResource(R.drawable.bg_dot_white);
        }
    }

    /**
     * Set this before setData, which reads it to size the dots and choose the start page.
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置是否轮播（轮播时总是循环）
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // This forces cycle mode, so call it before setData too; otherwise the dot count and start
        // page are computed for a list that does not cycle.
        isCycle = true;
        // Any pending run is cancelled first, so turning wheel on twice still leaves one timer,
        // and turning it off ends the loop.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public boolean isWheel() {
        return isWheel;
    }

    /**
     * 设置轮播间隔（毫秒）
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    /**
     * Each run either sends a message or does nothing. Only the handler posts it again, so the
     * loop stops once the activity is gone or finishing, or wheel is off.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing() && isWheel) {
                long now = System.currentTimeMillis();
                // 上次手动滑动后不足一个间隔则等下一次
                if (now - releaseTime > time - 500) {
                    // With the default 5000 ms, a swipe released 3 s ago fails the check (3000 ≤
                    // 4500) and sends WHEEL_WAIT, which waits one more full interval.
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Clears the pending runnable and any queued messages, so no step runs after the view
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging sets isScrolling and returns early; the settling and idle states fall through
        // and clear it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
            return;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Stamping the release time makes the runnable wait about one interval after a manual
            // swipe before advancing.
            releaseTime = System.currentTimeMillis();
            // 停在补位页时跳到对应的真实页
            if (viewPager.getCurrentItem() != currentPosition) {
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
        isScrolling = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int max = imageViews.size() - 1;
        currentPosition = position;
        int indicatorPosition = position;
        // Example with 5 views (3 real pages): position 0 maps to page 3 and position 4 maps to
        // page 1. The dot index is the page minus 1, so page 3 lights dot 2.
        if (isCycle) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
            indicatorPosition = currentPosition - 1;
        }
        setIndicator(indicatorPosition);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but kept in imageViews, so instantiateItem can
            // add the same ImageView back later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position reuses its own ImageView from the list instead of creating a new one.
            ImageView v = imageViews.get(position);
            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In cycle mode page 1 shows menu 0
                        int index = isCycle ? currentPosition - 1 : currentPosition;
                        // This reads currentPosition rather than this page's index, so a tap on a
                        // padded copy still reports the real page. The listener receives the page
                        // index, not the menu index.
                        mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
                    }
                });
            }
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图点击监听
     */
    public interface ImageCycleViewListener {
        /**
         * Receives the menu behind the tapped page, the pager's currentPosition and the tapped
         * view.
         */
        void onImageClick(HomeMenu info, int position, View imageView);
    }
}
