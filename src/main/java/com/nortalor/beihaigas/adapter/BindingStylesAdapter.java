/*
 * Lists binding style names and highlights one chosen index. getView reuses rows through
 * ViewHolder tags. The row whose position equals bindingPoint gets a gray background and a visible
 * marker, and every other row gets a transparent background and a hidden marker, so a recycled row
 * never keeps a stale highlight. bindingPoint is fixed at construction, and a value matching no
 * position highlights no row.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class BindingStylesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] bindings;
    private int bindingPoint;

    public BindingStylesAdapter(Context c,String[] bindings,int bindingPoint){
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.bindings = bindings;
        this.bindingPoint = bindingPoint;
    }

    @Override
    public int getCount() {
        return bindings.length;
    }

    @Override
    public Object getItem(int position) {
        return bindings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_for_binding_class, null, false);
            // The alpha of 153 out of 255 makes the background about 60% opaque. It is set only
            // when a row is first inflated.
            convertView.getBackground().setAlpha(153);
            holder.textPointLayout = (RelativeLayout)convertView.findViewById(R.id.textPointLayout);
            holder.textItem = (TextView) convertView.findViewById(R.id.textItem);
            holder.pointPic = (ImageView)convertView.findViewById(R.id.pointPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textItem.setText(bindings[position]);

        if(bindingPoint==position){
            holder.textPointLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.gray500));
            holder.pointPic.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space in the layout, so the text sits in the same place
            // on highlighted and plain rows.
            holder.pointPic.setVisibility(View.INVISIBLE);
            holder.textPointLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView textItem;
        public ImageView pointPic;
        public RelativeLayout textPointLayout;
    }
}
