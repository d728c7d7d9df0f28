/*
 * Feeds the lines of the update dialog's notes to a list, one element per row, showing each
 * element's string form.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

import java.util.List;

/**
 * 更新对话框里的说明，一行一条
 */
public class DialogAdapter extends BaseAdapter {
    private Context context;
    private List list;

    public DialogAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty dialog list instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a valid position on a non-null list, as the list view only asks for positions
        // below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset; String.valueOf shows a null
        // element as "null".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_message, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dialogMessageTv)).setText(String.valueOf(list.get(position)));
        return convertView;
    }
}
