/*
 * Lists the user's feedback entries with title, submit time and content. Rows are recycled through
 * a holder, and any missing field is shown as empty text.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.SuggestionItem;

import java.util.List;

/**
 * 意见反馈列表：标题、提交时间、反馈内容
 */
public class SuggestionListAdapter extends BaseAdapter {
    private Context context;
    private List<SuggestionItem> items;

    public SuggestionListAdapter(Context context, List<SuggestionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated against the parent with attach false, so the row keeps its layout params
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_list, parent, false);
            holder = new Holder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.suggestionTitle);
            holder.dateTv = (TextView) convertView.findViewById(R.id.suggestionDate);
            holder.contentTv = (TextView) convertView.findViewById(R.id.suggestionContent);
            convertView.setTag(holder);
        } else {
            // A reused row reads its cached holder from the tag instead of looking views up again.
            holder = (Holder) convertView.getTag();
        }
        // Every field is set on each call, so recycled rows never show text from another entry.
        SuggestionItem item = items.get(position);
        // A null title, time or content becomes an empty string so the row shows nothing in that
        // slot.
        holder.titleTv.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.dateTv.setText(item.getCreateTime() == null ? "" : item.getCreateTime());
        holder.contentTv.setText(item.getContent() == null ? "" : item.getContent());
        return convertView;
    }

    class Holder {
        TextView titleTv;
        TextView dateTv;
        TextView contentTv;
    }
}
