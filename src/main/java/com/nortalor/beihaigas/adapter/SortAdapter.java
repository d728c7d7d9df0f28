/*
 * Shows a city list grouped by first letter, showing a letter header on the first row of each
 * group. The list must already be sorted by letter: a group header is found by scanning for the
 * first row whose letter equals this row's letter, via the SectionIndexer methods.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.SortModel;

import java.util.List;

/**
 * 按首字母分组的城市列表：每组第一行显示首字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 列表数据变化时（搜索过滤）刷新列表
     */
    public void updateListView(List<SortModel> list) {
        // Replaces the whole list reference, e.g. with search results, and redraws it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_city, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 该行是所在分组的第一行时显示首字母
        int section = getSectionForPosition(position);
        // Example with letters A, A, B: row 1 has section 65 ('A'), the first 'A' is row 0, so row
        // 1 hides its header; row 2 has 66 ('B'), first found at row 2, so it shows "B".
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(getLetters(mContent));
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getName());
        return view;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    private String getLetters(SortModel model) {
        // Rows with no sort letter fall into the "#" group.
        return model.getSortLetters() == null ? "#" : model.getSortLetters();
    }

    /**
     * 根据当前位置获取分组的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter, e.g. 'B' gives 66, not an index into a
        // sections array.
        return getLetters(list.get(position)).charAt(0);
    }

    /**
     * 根据分组的首字母的char ascii值获取其第一次出现该首字母的位置，没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top each call, so each drawn row costs a pass over the list.
        for (int i = 0; i < getCount(); i++) {
            // The letter is upper-cased before comparing, so "b" matches section 66.
            char firstChar = getLetters(list.get(i)).toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is offered; sections are only character codes here.
        return null;
    }
}
