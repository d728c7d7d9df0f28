/*
 * Measures ListView rows one by one, so that a list inside a scrolling parent can be sized to show
 * every row and the pixel offset where a page of PAGE_SIZE rows starts can be found. Both public
 * methods rely on measureItems, which builds each row from the adapter and measures it with no
 * size limit.
 */
package com.nortalor.beihaigas.utils.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView：按全部条目撑开高度，并计算分页后的滚动位置
 */
public class ListScrollUtil {
    /**
     * 每页条数
     */
    public static final int PAGE_SIZE = 10;

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is every row's measured height plus one divider between each pair of rows. An
        // empty adapter gives 0 because the divider count is clamped at zero.
        params.height = measureItems(listView, adapter.getCount())
                + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 第 pageNo 页第一条之前所有条目的高度
     */
    public static int getHeight(ListView listView, int pageNo) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // This counts the rows before the page: with 25 rows, page 3 counts 20 rows and page 4 is
        // capped at 25. Unlike the full-height method, it adds one divider for every counted row.
        int count = Math.min((pageNo - 1) * PAGE_SIZE, adapter.getCount());
        return measureItems(listView, count) + listView.getDividerHeight() * count;
    }

    private static int measureItems(ListView listView, int count) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED in both directions lets each row report its natural size, whatever the
            // list's width.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height;
    }
}
