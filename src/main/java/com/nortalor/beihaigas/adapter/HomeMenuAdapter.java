/*
 * Builds a service menu from MenuAuthorityBean entries. Each entry's menu id is turned into a
 * BizTypeEnum, which picks the row's label, icon and target activity. The four handled types are
 * water, electricity, telephone recharge and JuShiHui. Each has an active icon and a waiting icon,
 * chosen by the entry's availability. goToOtherPage then binds a click that either starts the
 * prepared Intent or, for an unavailable entry, shows the pleaseLookForwardTo toast through the
 * adapter's single DialogUtil.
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
import com.nortalor.beihaigas.activity.JuShiHuiActivity;
import com.nortalor.beihaigas.activity.TelephoneFareRechargeActivity;
import com.nortalor.beihaigas.activity.WaterAndElectricityQueryActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.pojo.MenuAuthorityBean;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<MenuAuthorityBean> menuAuthorityBeanList;
    /**
     * Created once per adapter and shared by every row's click listener.
     */
    private DialogUtil dialogUtil;

    public HomeMenuAdapter(Context context, List<MenuAuthorityBean> menuAuthorityBeanList) {
        this.context = context;
        this.menuAuthorityBeanList = menuAuthorityBeanList;
        inflater = LayoutInflater.from(context);
        dialogUtil = new DialogUtil();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because no guard is applied.
        return menuAuthorityBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuAuthorityBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuAuthorityBean menuAuthorityBean = menuAuthorityBeanList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_for_homemenu, null, false);
            holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.menuLayout);
            holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            holder.menuImg = (ImageView) convertView.findViewById(R.id.menuImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String menuId = menuAuthorityBean.getMenuId();
        // The menu id string is mapped to its business type. The switch below handles WATER,
        // ELECTRICITY, TELEPHONE and JUSHIHUI; for any other type the row's text, icon and
        // listener are not set in this call.
        BizTypeEnum menuType = BizTypeEnum.ofBizCode(menuId);
        switch (menuType) {
            case WATER:
                // Water and electricity both open WaterAndElectricityQueryActivity, and the energy
                // extra tells them apart: 1 here, 2 for electricity.
                final Intent intentWater = new Intent(context, WaterAndElectricityQueryActivity.class)
                        .putExtra("energy", 1);
                holder.menuText.setText("水缴费");
                if (menuAuthorityBean.isAvailable()) {
                    holder.menuImg.setImageResource(R.mipmap.water_fee);
                } else {
                    holder.menuImg.setImageResource(R.mipmap.water_fee_wait);
                }
                // The same availability flag chose the icon above and now chooses the click
                // behaviour, so the two always agree for a row.
                goToOtherPage(holder, menuAuthorityBean.isAvailable(), intentWater);
                break;
            case ELECTRICITY:
                final Intent intentElectric = new Intent(context, WaterAndElectricityQueryActivity.class)
                        .putExtra("energy", 2);
                holder.menuText.setText("电缴费");
                if (menuAuthorityBean.isAvailable()) {
                    holder.menuImg.setImageResource(R.mipmap.electricity_charges);
                } else {
                    holder.menuImg.setImageResource(R.mipmap.electricity_charges_wait);
                }
                goToOtherPage(holder, menuAuthorityBean.isAvailable(), intentElectric);
                break;
            case TELEPHONE:
                // Telephone recharge and JuShiHui open their own activities with no extras.
                final Intent intentPhone = new Intent(context, TelephoneFareRechargeActivity.class);
                holder.menuText.setText("话费充值");
                if (menuAuthorityBean.isAvailable()) {
                    holder.menuImg.setImageResource(R.mipmap.calls);
                } else {
                    holder.menuImg.setImageResource(R.mipmap.calls_wait);
                }
                goToOtherPage(holder, menuAuthorityBean.isAvailable(), intentPhone);
                break;
            case JUSHIHUI:
                final Intent intentBenefit = new Intent(context, JuShiHuiActivity.class);
                holder.menuText.setText("聚实惠");
                if (menuAuthorityBean.isAvailable()) {
                    holder.menuImg.setImageResource(R.mipmap.benefit);
                } else {
                    holder.menuImg.setImageResource(R.mipmap.benefit_wait);
                }
                goToOtherPage(holder, menuAuthorityBean.isAvailable(), intentBenefit);
                break;
        }
        return convertView;
    }

    /**
     * Sets a fresh listener on the row, capturing the availability flag and the prepared Intent,
     * so a recycled row acts for its current entry. The toast path casts the context to Activity,
     * so tapping an unavailable entry needs the adapter to have been built with an Activity
     * context.
     */
    private void goToOtherPage(ViewHolder holder, final boolean availableIsAvailable, final Intent intent) {
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (availableIsAvailable) {
                    context.startActivity(intent);
                } else {
                    dialogUtil.showToast((Activity) context, context.getString(R.string.pleaseLookForwardTo));
                }
            }
        });
    }

    /**
     * Cached views of one menu cell, kept as the view's tag.
     */
    private class ViewHolder {
        public ImageView menuImg;
        public TextView menuText;
        public LinearLayout menuLayout;
    }
}
