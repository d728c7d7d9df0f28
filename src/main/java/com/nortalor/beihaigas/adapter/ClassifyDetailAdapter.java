/*
 * Shows the sub-categories of one chosen parent category as text rows, led by 全部 and padded with
 * blank rows to at least five. mposition selects the parent: 0 gives five blank, disabled rows,
 * and any other value k reads entry k-1 of the list. getCount, getView and isEnabled all derive
 * their results from it.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyDetailPojo;
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyPojo;

import java.util.List;

/**
 * 分类明细适配器
 */

public class ClassifyDetailAdapter extends BaseAdapter {
    List<JuShiHuiClassifyPojo> juShiHuiClassifyPojoList;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Public and read on every call, so changing it alters counts and content at the next refresh;
     * 0 means no parent is chosen.
     */
    public int mposition;

    public ClassifyDetailAdapter(Context context, List<JuShiHuiClassifyPojo> juShiHuiClassifyPojo, int position) {
        this.context = context;
        this.juShiHuiClassifyPojoList = juShiHuiClassifyPojo;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mposition = position;
    }

    @Override
    public int getCount() {
        // With s sub-types the count is s+1 when s is at least 4, else 5. For example s=2 gives 5
        // rows (全部, two names, two blanks) and s=6 gives 7.
        return mposition == 0 ? 5 : (juShiHuiClassifyPojoList.get(mposition - 1).getSonTypes()).size() < 4 ? 5 : (juShiHuiClassifyPojoList.get(mposition - 1).getSonTypes()).size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_classify_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mposition == 0) {
            viewHolder.textView.setText("");
            viewHolder.textView.setTextColor(Color.BLACK);
            return convertView;
        } else {
            // location is s+1, the first padding position; rows from there on are blank.
            int location = (juShiHuiClassifyPojoList.get(mposition - 1).getSonTypes()).size() + 1;
            if (position == 0) {
                viewHolder.textView.setText("全部");
                viewHolder.textView.setTextColor(Color.BLACK);
            } else if (position >= location) {
                viewHolder.textView.setText("");
                viewHolder.textView.setTextColor(Color.BLACK);
            } else {
                JuShiHuiClassifyPojo juShiHuiClassifyPojo = juShiHuiClassifyPojoList.get(mposition - 1);
                // Row p shows sub-type p-1 because row 0 holds 全部; each element is cast to
                // JuShiHuiClassifyDetailPojo.
                viewHolder.textView.setText(((JuShiHuiClassifyDetailPojo) juShiHuiClassifyPojo.getSonTypes().get(position - 1)).getTypeName());
                viewHolder.textView.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }
    public static class ViewHolder {
        public TextView textView;
    }

    @Override
    public boolean isEnabled(int position) {//只有"全部"和存在对应子分类的条目可点击
        // With mposition 0 every row is disabled; otherwise the blank padding rows at location and
        // beyond return false.
        if (mposition == 0) {
            return false;
        } else {
            int location = (juShiHuiClassifyPojoList.get(mposition - 1).getSonTypes()).size() + 1;
            return position < location;
        }
    }
}
