/*
 * Renders each MeterInfoPojo of the caller's list as a selectable meter row showing a type icon, a
 * display name, a masked name, the account code, a hidden meter number and the company name. The
 * list is kept by reference, so count and rows follow whatever the list holds when the view is
 * next drawn. Each row is inflated once, and its child views are cached in a Holder stored as the
 * view's tag so that recycled rows skip the lookups.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;

import java.util.List;

public class MeterAdapter extends BaseAdapter {

    /**
     * Used only to reach the layout inflater system service when a new row must be inflated.
     */
    Activity activity;
    List<MeterInfoPojo> meters;

    public MeterAdapter(Activity activity, List<MeterInfoPojo> meters) {
        this.activity=activity;
        this.meters = meters;
    }

    @Override
    public int getCount() {
        // The count is read live from the list, which must not be null.
        return meters.size();
    }

    @Override
    public Object getItem(int position) {
        return meters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means no recycled row is available, so a new one is inflated and its Holder
        // is built; otherwise the Holder saved in the tag is reused.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent, which the adapter view does itself.
            view = mInflater.inflate(R.layout.item_selectmeter,parent,false);

            holder=new Holder();
            holder.iconIV=(ImageView) view.findViewById(R.id.iconIV);
            holder.nameTV=(TextView)view.findViewById(R.id.nameTV);
            holder.meterId = (TextView) view.findViewById(R.id.meterId);
            holder.nickNameTV=(TextView)view.findViewById(R.id.nickNameTV);
            holder.archievesCodeTV=(TextView)view.findViewById(R.id.archievesCodeTV);
            holder.companyNameTv = (TextView) view.findViewById(R.id.companyName);
            view.setTag(holder);
        } else
            holder = (Holder) view.getTag();

        MeterInfoPojo meter=(MeterInfoPojo) getItem(position);
        // The raw type code is mapped to an enum, and the icon follows the branches below: the
        // three IoT variants share things_icon, the two IC card variants share ic_icon, and only
        // the mechanical variant uses mechanical_meter.
        MeterTypeEnum meterTypeEnum = MeterTypeEnum.ofCode(meter.getGasmeterType());
        if (MeterTypeEnum.METER_TYPE_IOTMETER == meterTypeEnum) {
            //表类型为IOT表
            holder.iconIV.setImageResource(R.mipmap.things_icon);
        } else if (MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER == meterTypeEnum
                || MeterTypeEnum.METER_TYPE_ICMETER == meterTypeEnum) {
            //表类型为IC卡表
            holder.iconIV.setImageResource(R.mipmap.ic_icon);
        } else if (MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER == meterTypeEnum) {
            //表类型为机械表
            holder.iconIV.setImageResource(R.mipmap.mechanical_meter);
        } else if (MeterTypeEnum.SELTAZA_IOT == meterTypeEnum) {
            holder.iconIV.setImageResource(R.mipmap.things_icon);
        } else if (MeterTypeEnum.SELTAZA_METER_TYPE_IOTMETER == meterTypeEnum){
            holder.iconIV.setImageResource(R.mipmap.things_icon);
        }

        holder.nickNameTV.setText(meter.getNickName());
        // Falls back to the full name when the nickname left the label empty.
        if(holder.nickNameTV.getText().equals(""))
            holder.nickNameTV.setText(meter.getName());

        // The first character is masked with an asterisk and the rest is kept, for example "abcd"
        // becomes "*bcd" and a one-character name becomes "*". Empty names skip the masking.
        String name = meter.getName();
        if (!TextUtils.isEmpty(name)){
            name = "*" + name.substring(1, name.length());
        }
        holder.nameTV.setText("(" + name + ")");
        holder.archievesCodeTV.setText("户号："+isString(meter.getArchivesCode()));
        holder.meterId.setText("表号："+isString(meter.getMeterNo()));
        // The meter number is still filled in, but the row always hides it.
        holder.meterId.setVisibility(View.GONE);
        holder.companyNameTv.setText(meter.getCompanyName() == null ? "" : meter.getCompanyName());
        return view;
    }

    /**
     * Returns the input when it has at least one character; null or "" both give the placeholder
     * text.
     */
    private String isString(String srt){
        if (srt != null && srt.length() > 0)
            return srt;
        return "暂无";
    }

    class Holder {
        ImageView iconIV;
        TextView nameTV;
        TextView companyNameTv;
        TextView meterId;
        TextView nickNameTV;
        TextView archievesCodeTV;
    }
}
