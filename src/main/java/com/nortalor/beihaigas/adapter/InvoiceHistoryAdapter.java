/*
 * Lists invoice history entries, filling each row from an InvoiceHistory with issue date, content,
 * amount and status. Rows are recycled through a holder kept in the view tag, and the status text
 * is coloured by the colour resource the entry reports.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.InvoiceHistory;

import java.util.List;

/**
 * 开票历史列表：开票日期、发票内容、金额和状态
 */
public class InvoiceHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<InvoiceHistory> items;

    public InvoiceHistoryAdapter(Context context, List<InvoiceHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the four text views are looked up once and cached in the
            // holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history_record, null);
            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.invoiceTime);
            holder.contentTv = (TextView) convertView.findViewById(R.id.invoiceContent);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.invoiceMoney);
            holder.stateTv = (TextView) convertView.findViewById(R.id.invoiceState);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is set on every call so a recycled row shows none of its former entry.
        InvoiceHistory item = items.get(position);
        holder.timeTv.setText(item.getKprq());
        holder.contentTv.setText(item.getContent());
        holder.moneyTv.setText(item.getJshj());
        holder.stateTv.setText(item.getStatusStr());
        // getStateColor is used as a colour resource id, resolved through ContextCompat so older
        // platforms resolve it too.
        holder.stateTv.setTextColor(ContextCompat.getColor(context, item.getStateColor()));
        return convertView;
    }

    private class ViewHolder {
        TextView timeTv;
        TextView contentTv;
        TextView moneyTv;
        TextView stateTv;
    }
}
