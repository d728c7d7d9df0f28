/*
 * Lists invoice titles, one row per TitleInfo, and marks the row whose id equals the selected id
 * given at construction. Rows reuse a ViewHolder kept in the view tag, and ButterKnife fills its
 * fields in the holder constructor. A tap on a row's info icon goes to the InfoClickListener with
 * that row's item.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.TitleInfo;

import java.util.List;

public class InvoiceChooseTitleAdapter extends BaseAdapter {
    private Context context;
    private List<TitleInfo> items;
    private InfoClickListener infoClickListener;
    /**
     * Set only in the constructor and never changed by any method here, so a different selection
     * needs a new adapter.
     */
    private Long seletedTitleId;

    public InvoiceChooseTitleAdapter(Context context, List<TitleInfo> items, Long seletedTitleId, InfoClickListener infoClickListener){
        this.context = context;
        this.items = items;
        this.seletedTitleId = seletedTitleId;
        this.infoClickListener = infoClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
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
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_choose_title, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final TitleInfo item = items.get(position);
        holder.companyNameTv.setText(item.getInvoiceName());
        holder.typeTv.setText(item.getInvoiceTypeStr());
        // The listener is replaced on every bind, so a recycled row reports its current item and
        // not the one it first showed.
        holder.infoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(infoClickListener != null){
                    infoClickListener.infoClick(item);
                }
            }
        });
        // Both ids are unboxed, so the match is by numeric value and not by Long identity.
        boolean isSelected = item.getId().longValue() == seletedTitleId.longValue()
                ? true : false;
        // GONE rather than INVISIBLE frees the marker's space on rows that are not selected.
        holder.selectedIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.companyName)
        TextView companyNameTv;
        @BindView(R.id.titleType)
        TextView typeTv;
        @BindView(R.id.titleInfo)
        ImageView infoIv;
        @BindView(R.id.selected)
        ImageView selectedIv;
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    public interface InfoClickListener{
        void infoClick(TitleInfo item);
    }
}
