/*
 * Lists electricity companies by name and lets the user pick one, returning the choice to the
 * hosting activity. Each row reuses the item_gas_company layout with its logo hidden. Tapping a
 * row records its position and builds a result Intent carrying that ElectricityCompanyPojo under
 * "selectCompany". It then sets RESULT_OK on the activity and finishes it, so the caller receives
 * the choice as its activity result.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ElectricityCompanyPojo;

import java.util.List;

public class ElectricityCompanyAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<ElectricityCompanyPojo> electricityCompanyList;
    /**
     * Index of the tapped row. It is -1 until a click, and each click sets it just before
     * getSelectCompany reads it.
     */
    private int currentCompany = -1;
    private Activity activity;

    public ElectricityCompanyAdapter(Context context, Activity activity,  List<ElectricityCompanyPojo> companyList) {
        this.context = context;
        this.activity = activity;
        // The inflater comes from the activity, not from the separate context argument.
        inflater = LayoutInflater.from(activity);
        this.electricityCompanyList = companyList;
    }

    @Override
    public int getCount() {
        // The list is not guarded against null here, so the caller must pass a list.
        return electricityCompanyList.size();
    }

    @Override
    public Object getItem(int position) {
        return electricityCompanyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ElectricityCompanyPojo electricityCompanyPojo = electricityCompanyList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gas_company, null, false);
            holder.companyItem = (LinearLayout) convertView.findViewById(R.id.gasCompanyItem);
            holder.companyText = (TextView) convertView.findViewById(R.id.companyText);
            holder.companyLogo = (ImageView) convertView.findViewById(R.id.gasCompanyLogo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row hides the logo view of the shared company layout.
        holder.companyLogo.setVisibility(View.GONE);
        holder.companyText.setText(electricityCompanyPojo.getCompanyName());
        // A new listener is set on each bind, capturing this call's position so that a recycled
        // row selects its current company.
        holder.companyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCompany = position;
                Intent intent = new Intent();
                intent.putExtra("selectCompany", getSelectCompany());
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    private ElectricityCompanyPojo getSelectCompany() {
        // Reads the entry at currentCompany, so it only gives a company after a click has set a
        // non-negative index.
        return electricityCompanyList.get(currentCompany);
    }

    private class ViewHolder {
        public LinearLayout companyItem;
        public TextView companyText;
        public ImageView companyLogo;
    }
}
