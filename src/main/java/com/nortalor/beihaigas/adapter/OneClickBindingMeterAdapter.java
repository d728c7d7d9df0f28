/*
 * Shows meter-and-user records for one-click binding as rows the user can tick or untick, with
 * every record ticked at first. Tick state is kept per position in checkedMap, and the ticked
 * records are kept in selectMeterList. A click on a row flips both together, so the two stay in
 * step. getSelectMeterList hands out the live list, which reflects every later toggle.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterAndUserPojo;
import com.nortalor.beihaigas.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * desc：一键绑定表用户适配器
 * </p>
 */

public class OneClickBindingMeterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<MeterAndUserPojo> moreMeterList;
    /**
     * Keyed by list position; true means ticked. It is filled for every position only when the
     * adapter is constructed.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Holds the ticked records in list order at first. Records ticked again after being unticked
     * are appended to the end.
     */
    private List<MeterAndUserPojo> selectMeterList = new ArrayList<>();

    public OneClickBindingMeterAdapter(Context context,List<MeterAndUserPojo> moreMeterList) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.moreMeterList=moreMeterList;
        // For three records this yields map {0:true, 1:true, 2:true} and all three records in the
        // selection list.
        for(int i=0;i<getCount();i++){
            selectMeterList.add(moreMeterList.get(i));
            checkedMap.put(i,true);
        }
    }

    @Override
    public int getCount() {
        return moreMeterList.size();
    }

    @Override
    public Object getItem(int position) {
        return moreMeterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MeterAndUserPojo meterAndUserPojo = moreMeterList.get(position);
        final ViewHolder holder;
        if(convertView ==null ){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_for_one_click_binding_meter, null, false);
            holder.meterLayout = (FrameLayout) convertView.findViewById(R.id.meterLayout);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.selectIv);
            holder.accountNumberTxt = (TextView) convertView.findViewById(R.id.accountNumberTxt);
            holder.accountNameTxt = (TextView) convertView.findViewById(R.id.accountNameTxt);
            holder.phoneTxt = (TextView) convertView.findViewById(R.id.phoneTxt);
            holder.meterNumberTxt = (TextView) convertView.findViewById(R.id.meterNumberTxt);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.addressTxt);
            holder.dashedLine = convertView.findViewById(R.id.dashedLine);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountNumberTxt.setText(meterAndUserPojo.getArchivesCode());
        holder.accountNameTxt.setText(meterAndUserPojo.getUserName());
        holder.phoneTxt.setText(meterAndUserPojo.getMobileNum());
        holder.meterNumberTxt.setText(meterAndUserPojo.getMeterId());
        holder.addressTxt.setText(meterAndUserPojo.getAddress());

        // A fresh listener is installed on every bind, so a recycled row's click always acts on
        // the position and record it currently shows.
        final ViewHolder clickHolder = holder;
        holder.meterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked rows switch to the unselected icon, are marked false and are dropped from
                // the selection. Unticked rows switch back, are marked true and are appended.
                if(checkedMap.get(position)){
                    clickHolder.selectIv.setImageResource(R.mipmap.one_click_unselected);
                    checkedMap.put(position,false);
                    // List.remove(Object) drops the first element equal to this record.
                    selectMeterList.remove(meterAndUserPojo);
                }else{
                    clickHolder.selectIv.setImageResource(R.mipmap.one_click_selected);
                    checkedMap.put(position,true);
                    selectMeterList.add(meterAndUserPojo);
                }
            }
        });

        // The selected icon is set first and overridden when unticked, so a recycled row never
        // keeps the icon of the position it showed before.
        holder.selectIv.setImageResource(R.mipmap.one_click_selected);
        if(!checkedMap.get(position))
            holder.selectIv.setImageResource(R.mipmap.one_click_unselected);

        // The dashed divider is redrawn on every bind.
        BitmapUtils.createDashedLinesByBitmap(context,holder.dashedLine);

        return convertView;
    }

    /**
     * Returns the adapter's own list, not a snapshot.
     */
    public List<MeterAndUserPojo> getSelectMeterList() {
        return selectMeterList;
    }

    private class ViewHolder{
        public FrameLayout meterLayout;
        public ImageView selectIv;
        public TextView accountNumberTxt;
        public TextView accountNameTxt;
        public TextView phoneTxt;
        public TextView meterNumberTxt;
        public TextView addressTxt;
        public View dashedLine;
    }
}
