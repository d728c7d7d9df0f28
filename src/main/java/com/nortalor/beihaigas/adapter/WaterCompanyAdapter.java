/*
 * Shows a list of companies to pick from and returns the tapped one to whoever started the hosting
 * activity. getView fills each row with the company name and hides the logo. Tapping a row stores
 * its position in currentCompany, puts that company into an Intent under "selectCompany", sets the
 * result and finishes the activity. The Activity passed in is used both to inflate rows and to
 * return the result.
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
import com.nortalor.beihaigas.pojo.WaterCompanyPojo;

import java.util.List;

public class WaterCompanyAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private List<WaterCompanyPojo> waterCompanyPojoList;
    /**
     * Holds -1 until a row is tapped; the click handler sets it before getSelectCompany reads it.
     */
    private int currentCompany = -1;
    private LayoutInflater inflater;

    public WaterCompanyAdapter(Context context, Activity activity,
                          List<WaterCompanyPojo> waterCompanyPojoList) {
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.waterCompanyPojoList = waterCompanyPojoList;
    }

    @Override
    public int getCount() {
        return this.waterCompanyPojoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.waterCompanyPojoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final WaterCompanyPojo waterCompanyPojo = (WaterCompanyPojo) this.waterCompanyPojoList.get(position);
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_gas_company, null, false);
            holder.companyItem = (LinearLayout) convertView.findViewById(R.id.gasCompanyItem);
            holder.companyText = (TextView) convertView.findViewById(R.id.companyText);
            holder.companyLogo = (ImageView) convertView.findViewById(R.id.gasCompanyLogo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The logo is hidden on every bind, recycled rows included.
        holder.companyLogo.setVisibility(View.GONE);
        holder.companyText.setText(waterCompanyPojo.getCompany());
        // position is final, so each listener remembers its own row.
        holder.companyItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WaterCompanyAdapter adapter = WaterCompanyAdapter.this;
                adapter.currentCompany = position;
                Intent intent = new Intent();
                intent.putExtra("selectCompany", adapter.getSelectCompany());
                // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees success, with
                // the chosen company in the data Intent.
                activity.setResult(-1, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * Precondition: currentCompany holds a valid index, as set by the row click just before this
     * call.
     */
    private WaterCompanyPojo getSelectCompany() {
        return (WaterCompanyPojo) this.waterCompanyPojoList.get(this.currentCompany);
    }

    private class ViewHolder {
        public LinearLayout companyItem;
        public ImageView companyLogo;
        public TextView companyText;
    }
}
