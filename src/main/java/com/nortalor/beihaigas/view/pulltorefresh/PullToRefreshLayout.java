/*
 * Wraps one scrollable child in a layout with a text header and footer that it creates itself.
 * dispatchTouchEvent turns vertical drags into pullDownY and pullUpY, halving the finger travel.
 * The pull is only taken up when the child cannot scroll further in that direction. A release past
 * refreshDist sets REFRESHING or LOADING and calls the listener. The header or footer then stays
 * out until refreshFinish or loadmoreFinish shows the result and resets the layout one second
 * later. move() applies both distances to the child, header and footer, and tells the
 * OnReflushListener when the header appears or disappears.
 */
package com.nortalor.beihaigas.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局（jingchen 式）：XML 中放一个可滚动的子 View。
 * Pulling the content down while it is at its top (or up while it is at its bottom) moves it and
 * shows a header (footer); releasing past the header height calls
 * {@link OnRefreshListener#onRefresh} ({@link OnRefreshListener#onLoadMore}) and holds the header
 * until {@link #refreshFinish(int)} ({@link #loadmoreFinish(int)}).
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes passed to refreshFinish and loadmoreFinish; any value other than SUCCEED is
     * shown as a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Gesture states; a drag is only followed in INIT, RELEASE_TO_REFRESH and RELEASE_TO_LOAD.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 手指移动距离与布局移动距离之比 */
    private static final float RADIO = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;
    private OnReflushListener mReflushListener;
    private float downY;
    private float lastY;
    private int touchSlop;
    /**
     * Pixels the content is moved down and up; outside a gesture at most one is non-zero, and both
     * are 0 when at rest.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * Both the header and footer height and the release threshold: 60dp converted to pixels.
     */
    private float refreshDist;
    /**
     * Last header visibility reported to mReflushListener, so it is only told about changes.
     */
    private boolean headerShown = false;

    private View pullableView;
    private TextView headerView;
    private TextView footerView;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With a density of 2.0 this gives 120 px. It must be computed before createTipView, which
        // uses it as the view height.
        refreshDist = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createTipView(context, ALIGN_PARENT_TOP);
        footerView = createTipView(context, ALIGN_PARENT_BOTTOM);
        changeState(INIT);
    }

    private TextView createTipView(Context context, int rule) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
        params.addRule(rule);
        tv.setLayoutParams(params);
        // Both tips start hidden; move() shows them once a pull distance is above zero.
        tv.setVisibility(INVISIBLE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the first child from XML as the scrollable content. This must happen before the
        // header and footer are added, because they are appended after it.
        if (getChildCount() > 0) {
            pullableView = getChildAt(0);
        }
        addView(headerView);
        addView(footerView);
        // Positions the header and footer off screen at their rest places before the first layout.
        move();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnReflushListener(OnReflushListener listener) {
        mReflushListener = listener;
    }

    /**
     * 完成刷新操作，显示刷新结果。注意：刷新完成后一定要调用这个方法
     *
     * @param refreshResult {@link #SUCCEED} or {@link #FAIL}
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is running, so a late or repeated call cannot reset a new pull.
        if (state != REFRESHING) {
            return;
        }
        headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        changeState(DONE);
        // Keeps the result text visible for one second, then moves the header back out and returns
        // to INIT.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                changeState(INIT);
                move();
            }
        }, 1000);
    }

    /**
     * 加载完毕，显示加载结果。注意：加载完成后一定要调用这个方法
     *
     * @param refreshResult {@link #SUCCEED} or {@link #FAIL}
     */
    public void loadmoreFinish(int refreshResult) {
        // Same guard as refreshFinish, but for the LOADING state.
        if (state != LOADING) {
            return;
        }
        footerView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        changeState(DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpY = 0;
                changeState(INIT);
                move();
            }
        }, 1000);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headerView.setText("下拉刷新");
                footerView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footerView.setText("释放立即加载");
                break;
            case LOADING:
                footerView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is false when the child is at its top. Without a child, pulling
        // is always allowed.
        return pullableView == null || !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullableView == null || !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger has moved more than the touch slop from the press, the event is
                // passed through unchanged, so taps and small movements still reach the child.
                if (pullDownY <= 0 && pullUpY <= 0 && Math.abs(ev.getY() - downY) <= touchSlop) {
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // While refreshing, loading or showing a result, movement is followed for lastY
                // only and the pull distances stay as they are.
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                // An existing downward pull keeps its priority. A new one starts only when the
                // finger moves down with the child at its top. For example, 100 px of finger
                // travel adds 50 px to pullDownY.
                if (pullDownY > 0 || (pullUpY <= 0 && dy > 0 && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy / RADIO);
                    changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY > 0 || (dy < 0 && canPullUp())) {
                    // dy is negative for an upward drag, so subtracting it grows pullUpY. Math.max
                    // keeps it from going below zero when the finger reverses.
                    pullUpY = Math.max(0, pullUpY - dy / RADIO);
                    changeState(pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
                }
                if (pullDownY > 0 || pullUpY > 0) {
                    move();
                    // 拉动时不让子 View 再处理这组触摸（防止误点）
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sends the child a cancelled copy so it drops any press or scroll it had
                    // started. The real event is then consumed and not passed on.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The ACTION_UP and ACTION_CANCEL cases run after the checks above and still pass
                // the event on to the children.
                if (state == RELEASE_TO_REFRESH) {
                    // Snaps the pull to exactly refreshDist, so the header is fully shown while
                    // refreshing.
                    pullDownY = refreshDist;
                    changeState(REFRESHING);
                    move();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = refreshDist;
                    changeState(LOADING);
                    move();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT && (pullDownY > 0 || pullUpY > 0)) {
                    pullDownY = 0;
                    pullUpY = 0;
                    move();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Places the content, header and footer for the current pull distances.
     */
    private void move() {
        if (pullableView != null) {
            pullableView.setTranslationY(pullDownY - pullUpY);
        }
        // The header rests at -refreshDist, which places it just above the top edge. With
        // pullDownY equal to refreshDist it sits at 0 and is fully visible.
        headerView.setTranslationY(pullDownY - refreshDist);
        // The footer rests at +refreshDist, below the bottom edge, and rises by the upward pull.
        footerView.setTranslationY(refreshDist - pullUpY);
        headerView.setVisibility(pullDownY > 0 ? VISIBLE : INVISIBLE);
        footerView.setVisibility(pullUpY > 0 ? VISIBLE : INVISIBLE);
        boolean shown = pullDownY > 0;
        if (shown != headerShown) {
            headerShown = shown;
            if (mReflushListener != null) {
                mReflushListener.isShow(shown);
            }
        }
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Told when the refresh header shows or hides.
     */
    public interface OnReflushListener {
        /**
         * Called with true when the header becomes visible and false when it is hidden again.
         */
        void isShow(boolean isShow);
    }
}
