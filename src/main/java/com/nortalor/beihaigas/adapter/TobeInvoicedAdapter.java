/*
 * Lists invoice items awaiting invoicing, with single selection and a month header that appears
 * only where the month changes. getView binds an item's date, fee detail and amount, reduces its
 * month field to a month number, and attaches a SelecteListener for that position to the row. A
 * click clears every item's selected flag, sets the flag on the clicked item, redraws the list and
 * reports the item to the ItemSelectedListener given to the constructor. Selection is stored in
 * the items themselves and in selectedPosition, so every row reads it back on redraw.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ToInvoicedItem;

import java.util.List;

//未开票的发票 适配器
public class TobeInvoicedAdapter extends BaseAdapter {
    private Context context;
    private List<ToInvoicedItem> items;
    private ItemSelectedListener itemSelected;
    /**
     * Index of the last clicked item; it is 0 before any click.
     */
    private int selectedPosition;
    public TobeInvoicedAdapter(Context context, List<ToInvoicedItem> items, ItemSelectedListener itemSelected) {
        this.context = context;
        this.items = items;
        this.itemSelected = itemSelected;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ToInvoicedItem item = items.get(position);
        holder.dateStrTv.setText(item.getDataStr());
        String mount = item.getMonth();
        // Characters 4–5 of the month field are taken as the month and a leading zero is dropped,
        // so "03" there gives "3月" and "11" gives "11月"; an empty field gives just "月".
        if(!TextUtils.isEmpty(mount)) {
            mount = mount.substring(4, 6);
            // 去掉月份的前导零
            if (mount.startsWith("0")) {
                mount = mount.substring(1);
            }
        }
        mount = mount  + "月";
        holder.monthTv.setText(mount);
        holder.feeDetailTv.setText(item.getFeeDetais());
        holder.payMoneyTv.setText(item.getPayMoney());
        // Together with isShowMonth this groups the list by month, so items must be ordered by
        // month for each month to get a single header.
        boolean isShowMonth = isShowMonth(position);
        holder.monthTv.setVisibility(isShowMonth ? View.VISIBLE : View.GONE);
        holder.selectedRv.setChecked(item.isSelected());
        // The radio button only mirrors item.isSelected(); clicks go to the row, so the
        // SelecteListener controls selection.
        holder.selectedRv.setClickable(false);
        holder.itemRl.setOnClickListener(new SelecteListener(position));
        // The divider is hidden only under the last row.
        holder.lineView.setVisibility(position != items.size() -1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
    /**
     * Row 0 always shows its month. A later row shows it only when its month string differs from
     * the previous row's, e.g. months A, A, B show headers at rows 0 and 2.
     */
    public  boolean isShowMonth(int position) {
        boolean showMonth = false;
        if (position == 0)
            showMonth = true;
        else {
            if (!items.get(position).getMonth().equals(items.get(position - 1).getMonth()))
                showMonth = true;
        }
        return showMonth;
    }

    class ViewHolder {
        @BindView(R.id.transactionTime)
        TextView dateStrTv;
        @BindView(R.id.transactionFeeDetail)
        TextView feeDetailTv;
        @BindView(R.id.transactionFee)
        TextView payMoneyTv;
        @BindView(R.id.month)
        TextView monthTv;
        @BindView(R.id.item_to_be_rl)
        RelativeLayout itemRl;
        @BindView(R.id.bottom_line_view)
        View lineView;
        @BindView(R.id.selected)
        RadioButton selectedRv;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    public interface ItemSelectedListener{
        void onItemSelected(int position, ToInvoicedItem item);
    }

    /**
     * Holds the position it was created for. A new one is set each time a row is bound, so a
     * recycled row points to its current position.
     */
    private class SelecteListener implements View.OnClickListener{
        private int position;
        public SelecteListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            for(ToInvoicedItem item : items){
                item.setSelected(false);
            }
            selectedPosition = position;
            items.get(position).setSelected(true);
            // notifyDataSetChanged rebinds the visible rows, so the old radio button unchecks and
            // the new one checks.
            notifyDataSetChanged();
            if(itemSelected != null){
                itemSelected.onItemSelected(position, items.get(position));
            }
        }
    }

    private ToInvoicedItem getSelecteItem(){
        return items.get(selectedPosition);
    }
}
