/*
 * Lists service outlets with name, address and phone. It works on the list passed in and grows
 * that same list when more outlets are appended, then redraws.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ServiceDotPojo;

import java.util.List;

/**
 * 服务网点列表：名称、地址、电话
 */
public class ServiceNetworkAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list object itself; addAll changes it in place, so the caller sees the added
     * items.
     */
    private List<ServiceDotPojo> list;

    public ServiceNetworkAdapter(Context context, List<ServiceDotPojo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 追加网点并刷新
     */
    public void addAll(List<ServiceDotPojo> dots) {
        // The list and the argument must both be non-null; the new outlets go at the end and
        // notifyDataSetChanged redraws the rows.
        list.addAll(dots);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No null check, so the adapter must be given a list, even an empty one.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the three views are cached in the holder stored as the
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_network, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name is set as is; address and phone get their labels with a null value shown as empty,
        // e.g. a null phone shows only "电话：".
        ServiceDotPojo pojo = list.get(position);
        holder.name.setText(pojo.getName());
        holder.address.setText("地址：" + (pojo.getAddress() == null ? "" : pojo.getAddress()));
        holder.phone.setText("电话：" + (pojo.getPhone() == null ? "" : pojo.getPhone()));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView address;
        TextView phone;
    }
}
