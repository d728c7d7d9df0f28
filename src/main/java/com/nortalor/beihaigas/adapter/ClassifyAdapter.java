/*
 * Lists first-level categories with an extra leading row for all categories. Row positions are
 * shifted by one against the list, and one row at a time is highlighted with the theme colour on
 * white, while the others are black on a grey background.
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
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyPojo;

import java.util.List;

/**
 * 一级分类适配器：第 0 行为"全部"，第 n 行为列表第 n-1 个分类
 */

public class ClassifyAdapter extends BaseAdapter {
    /**
     * May be null; getCount then still reports the single "all" row.
     */
    List<JuShiHuiClassifyPojo> juShiHuiClassifyPojoList;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the "all" row is highlighted until a caller picks another.
     */
    private int selectedPosition = 0;

    public ClassifyAdapter(Context context, List<JuShiHuiClassifyPojo> juShiHuiClassifyPojoList) {
        this.context = context;
        this.juShiHuiClassifyPojoList = juShiHuiClassifyPojoList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the index; nothing redraws here, so the caller must refresh the list for the
     * highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // The +1 is the "all" row; for example, 3 categories give 4 rows, positions 0 to 3.
        return juShiHuiClassifyPojoList == null ? 1 : juShiHuiClassifyPojoList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no category object and returns null; position 2 returns list element 1.
        return position == 0 ? null : juShiHuiClassifyPojoList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the row takes no layout params from the list.
            convertView = layoutInflater.inflate(R.layout.item_classify, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row 0 gets fixed text; other rows read the category at position - 1.
        if (position == 0) {
            viewHolder.textView.setText("全部");
        } else {
            viewHolder.textView.setText(juShiHuiClassifyPojoList.get(position - 1).getTypeName());
        }
        // Both colour and background are set in each branch, so a recycled row never keeps the
        // previous row's highlight.
        if (position == selectedPosition) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            viewHolder.textView.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white400));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
