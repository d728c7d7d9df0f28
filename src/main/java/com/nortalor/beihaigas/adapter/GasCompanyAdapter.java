/*
 * Lists gas companies with name and logo and lets the user pick one, returning it to the hosting
 * activity. Rows use the item_gas_company layout and are recycled through a ViewHolder stored as
 * the view's tag. A tap stores the row's position in currentCompany, and getSelectCompany then
 * reads that company back. The company is put in a result Intent under "selectCompany", RESULT_OK
 * is set on the activity, and the activity is finished, so the caller gets the choice as its
 * activity result.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.GasCompanyPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GasCompanyAdapter extends BaseAdapter{

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<GasCompanyPojo> gasCompanyList;
    /**
     * Index of the tapped row; it is -1 until a click sets it.
     */
    private int currentCompany = -1;
    public GasCompanyAdapter(Context context,Activity activity, List<GasCompanyPojo> gasCompanyList) {
        this.context = context;
        this.activity = activity;
        // The inflater is built from the activity, while Picasso below uses the context argument.
        inflater = LayoutInflater.from(activity);
        this.gasCompanyList = gasCompanyList;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because it is read without a guard.
        return gasCompanyList.size();
    }

    @Override
    public Object getItem(int position) {
        return gasCompanyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GasCompanyPojo gasCompanyPojo = gasCompanyList.get(position);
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

        holder.companyText.setText(gasCompanyPojo.getMerchantName());
        String logo = gasCompanyPojo.getMerchantLogo();
        // A null or empty logo URL uses the bundled gascompany image directly. Otherwise Picasso
        // loads the URL and shows that same image while loading and on failure, so every row ends
        // up with a logo.
        if (TextUtils.isEmpty(logo)){
            holder.companyLogo.setImageResource(R.mipmap.gascompany);
        } else {
            Picasso.with(context)
                    .load(logo)
                    .placeholder(R.mipmap.gascompany)
                    .error(R.mipmap.gascompany)
                    .into(holder.companyLogo);
        }

        // The listener is rebuilt on each bind so that it captures this call's position rather
        // than that of the row the view was first made for.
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

    private GasCompanyPojo getSelectCompany() {
        // Only meaningful after a click has set currentCompany to a real index.
        return gasCompanyList.get(currentCompany);
    }

    private class ViewHolder {
        public LinearLayout companyItem;
        public TextView companyText;
        public ImageView companyLogo;
    }
}
