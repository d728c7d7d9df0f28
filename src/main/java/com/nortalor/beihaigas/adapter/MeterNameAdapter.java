/*
 * Lists meters by display name and account code, with a dot marking the single selected row. The
 * selected position lives in the adapter. setSelectedPositon only stores it, so the caller must
 * call notifyDataSetChanged afterwards for the dot to move.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;

import java.util.List;

public class MeterNameAdapter extends BaseAdapter {
    private List<MeterInfoPojo> messages;
    private Context context;
    /**
     * Starts at 0, so the first row shows the dot until told otherwise. A value outside the list
     * marks no row.
     */
    private int selectedPositon = 0;

    public MeterNameAdapter(Context context, List<MeterInfoPojo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_for_gasname_manul, parent, false);
            holder = new Holder();
            holder.textItem = (TextView) view.findViewById(R.id.textItem);
            holder.archivesCodeItem = (TextView) view.findViewById(R.id.archivesCodeItem);
            holder.dotSelected = (TextView) view.findViewById(R.id.dot_selected);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final MeterInfoPojo item = messages.get(position);
        // The nickname wins unless it is null or empty, in which case the plain name is shown. A
        // null result is shown as an empty label below.
        String text = TextUtils.isEmpty(item.getNickName()) ? item.getName() : item.getNickName();
        String text2 = item.getArchivesCode();
        // INVISIBLE rather than GONE keeps the dot's space, so text in marked and unmarked rows
        // lines up.
        holder.dotSelected.setVisibility(selectedPositon == position ? View.VISIBLE : View.INVISIBLE);
        holder.textItem.setText(text == null ? "" : text);
        holder.archivesCodeItem.setText(text2 == null ? "" : text2);
        return view;
    }

    class Holder {
        TextView textItem;
        TextView archivesCodeItem;
        TextView dotSelected;
    }

    /**
     * Does not refresh the list by itself.
     */
    public void setSelectedPositon(int position) {
        this.selectedPositon = position;
    }
}
