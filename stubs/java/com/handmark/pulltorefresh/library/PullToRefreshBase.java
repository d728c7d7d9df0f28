// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase: a vertical
// container around a refreshable view (getRefreshableView()) with a "refreshing" row above and
// below it. Pulling down at the top (or up at the bottom) past a short distance, as the mode
// allows, starts a refresh and calls the listener; setRefreshing() starts one from the code;
// onRefreshComplete() ends it. No drag animation. pullDown()/pullUp() perform a pull from code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean tracking;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = makeLoadingRow(context, "正在刷新...");
        footerView = makeLoadingRow(context, "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    private static TextView makeLoadingRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor("#666666"));
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.setVisibility(GONE);
        return row;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first line, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last line, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    // Children written inside the widget in a layout go into the refreshable view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start side, as a pull down would, and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            // doScroll is ignored, so the loading row appears at once either way. The library uses
            // it to decide whether to scroll the header into view.
            startRefresh(mode.permitsPullFromStart() || !mode.permitsPullFromEnd());
        }
    }

    /** Performs a pull down at the top: refreshes if the mode allows it and none is running. */
    public final boolean pullDown() {
        if (refreshing || !mode.permitsPullFromStart()) {
            return false;
        }
        startRefresh(true);
        return true;
    }

    /** Performs a pull up at the bottom: refreshes if the mode allows it and none is running. */
    public final boolean pullUp() {
        if (refreshing || !mode.permitsPullFromEnd()) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    // Like the library (which calls back once the header has scrolled into view), the listener
    // is called from the main looper right after.
    private void startRefresh(final boolean fromStart) {
        refreshing = true;
        (fromStart ? headerView : footerView).setVisibility(VISIBLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (fromStart) {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    // The overscroll check: a vertical drag past pullDistance, starting while the refreshable
    // view is at its top (or bottom), counts as a pull.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                tracking = !refreshing && mode != Mode.DISABLED;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dy = event.getY() - downY;
                    if (dy > pullDistance && isReadyForPullStart() && pullDown()) {
                        tracking = false;
                    } else if (-dy > pullDistance && isReadyForPullEnd() && pullUp()) {
                        tracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        // This never intercepts, so the refreshable view keeps the whole gesture. The library
        // takes over the drag to pull the header out.
        return false;
    }
}
