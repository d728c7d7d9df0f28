/*
 * Lists transactions whose card write is still pending, shown inside a Dialog. Each row shows the
 * transaction batch number, a shortened creation time, and a meter icon chosen from the business
 * code through BizTypeEnum. The row's button starts OrderDetailsActivity for that transaction with
 * is2Write set to true, then dismisses the dialog passed to the constructor.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.OrderDetailsActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.pojo.UnWriteInfo;

import java.util.List;

public class UnWriteCardAdapter extends BaseAdapter{
    private List<UnWriteInfo> mcts;
    private Context context;
    private Dialog dialog;
    public UnWriteCardAdapter(Dialog dialog, List<UnWriteInfo> list, Context context){
        this.dialog = dialog;
        this.mcts = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return mcts == null ? 0 : mcts.size();
    }
    @Override
    public Object getItem(int i) {
        return mcts.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // Views are found once per inflated row and cached in a Holder tag for reuse.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_un_write_card, null);
            holder = new Holder();
            holder.transactionTv = (TextView) view.findViewById(R.id.transactionNo);
            holder.timeTv = (TextView) view.findViewById(R.id.dateTv);
            holder.meterIconIv = (ImageView)view.findViewById(R.id.iconIV);
            holder.toWriteBtn = (Button)view.findViewById(R.id.toWrite);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }
        UnWriteInfo mct = mcts.get(i);
        holder.transactionTv.setText(mct.getTransactionBatchNum());
        holder.timeTv.setText(getFormatStr(mct.getCreateTime()));
        BizTypeEnum bizTypeEnum = BizTypeEnum.ofBizCode(mct.getBusinessCode());
        // IC and ESLINKIC_IC share the card icon. Other business types leave the icon as the
        // recycled row last had it, or as the layout sets it.
        switch (bizTypeEnum){
            case IC :
            case ESLINKIC_IC:
                holder.meterIconIv.setImageResource(R.mipmap.ic_icon);
                break;
            case IOT:
                holder.meterIconIv.setImageResource(R.mipmap.things_icon);
                break;
            // ESLINKIC_MEC falls through into default, which only breaks, so the result is the
            // mechanical meter icon.
            case ESLINKIC_MEC:
                holder.meterIconIv.setImageResource(R.mipmap.mechanical_meter);
            default:
                break;
        }

        // A new listener bound to this row's record is set on each bind, so a recycled button
        // opens the record it now shows.
        holder.toWriteBtn.setOnClickListener(new toWriteClass(mct));
        return view;
    }
    class Holder{
        TextView transactionTv;
        TextView timeTv;
        ImageView meterIconIv;
        Button toWriteBtn;
    }


    /**
     * Keeps characters 5 to 15 of strings that are 16 or more characters long, e.g. a "yyyy-MM-dd
     * HH:mm:ss" text becomes "MM-dd HH:mm"; shorter or null input is returned unchanged.
     */
    public static String getFormatStr(String dataString){
         if(dataString != null && dataString.length() >= 16)
             dataString = dataString.substring(5,16);
        return dataString;
    }
    private class toWriteClass implements View.OnClickListener{
        private UnWriteInfo unWriteInfo;
        public toWriteClass(UnWriteInfo unWriteInfo){
            this.unWriteInfo = unWriteInfo;
        }
        @Override
        public void onClick(View view) {
            // The detail screen receives transactionBatchNum, businessCode and is2Write as extras;
            // the dialog is dismissed after the activity is started.
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("transactionBatchNum",unWriteInfo.getTransactionBatchNum());
            intent.putExtra("businessCode",unWriteInfo.getBusinessCode());
            intent.putExtra("is2Write",true);
            context.startActivity(intent);
            dialog.dismiss();
        }
    }

}
