/*
 * Lists sort options from a string array, one text row each, and tints the chosen option's text
 * with the theme green. It reuses the category row layout but leaves the row background unchanged.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

/**
 * 排序方式适配器，选中行以主题色显示
 */

public class RankAdapter extends BaseAdapter {
    String[] ranks;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * -1 matches no row, so nothing is highlighted until a caller sets a position.
     */
    private int selectedPosition = -1;

    public RankAdapter(Context context, String[] ranks) {
        this.context = context;
        this.ranks = ranks;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the index only; the list must be refreshed for the tint to change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return ranks.length;
    }

    @Override
    public Object getItem(int position) {
        return ranks[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Shares item_classify with ClassifyAdapter, so both read the same textview1 id.
            convertView = layoutInflater.inflate(R.layout.item_classify, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(ranks[position]);
        // Text colour is reset in both branches so recycled rows do not keep an old highlight.
        if (position == selectedPosition) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
        } else {
            viewHolder.textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
