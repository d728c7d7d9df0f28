/*
 * Lists red envelopes for a payment of a given amount, greying out any envelope whose amount is
 * not strictly below that payment. Usable rows get a red background and a click listener that
 * passes the amount and envelope id to ChooseRedEnvelopeActivity.listItemClick. isEnabled applies
 * the same BigDecimal comparison, so disabled rows are exactly the grey ones. Every bound row
 * calls setView on that activity, so the context given to the adapter must be a
 * ChooseRedEnvelopeActivity. Row views are cached in a Holder kept in the view tag.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.ChooseRedEnvelopeActivity;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;

import java.math.BigDecimal;
import java.util.List;

public class ChooseRedEnvelopeAdapter extends BaseAdapter {

    private String[] keyString;
    /**
     * View ids in the fixed order container, amount, label, source, validity, overdue, divider,
     * layoutStatus, icon, layoutValidity, layoutOverdue, so the to array needs eleven entries.
     */
    private int[] valueViewID;
    private List<RedEnvelopePojo> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Holder holder;
    private int mResource;
    /**
     * Must parse as a BigDecimal, since getView and isEnabled build one from it for every row.
     */
    private String mmoney;//传过来的充值金额

    public ChooseRedEnvelopeAdapter(Context context, List<RedEnvelopePojo> list,
                                    int resource, String[] from, int[] to, String money) {
        mDataList = list;//传进来的数据
        mContext = context;//上下文，传入Activity.this即可
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];//这三个数组长度应该是一样的
        valueViewID = new int[to.length];
        mResource = resource;//listviewItem的样式
        mmoney = money;//传过来的充值金额
        System.arraycopy(from, 0, keyString, 0, from.length);
        System.arraycopy(to, 0, valueViewID, 0, to.length);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentview, ViewGroup paret) {
        if (contentview != null) {
            //第一次进来的时候，先初始化，之后直接使用
            holder = (Holder) contentview.getTag();
        } else {
            //加载
            contentview = mInflater.inflate(mResource, null);
            // Only a freshly inflated row looks up its eleven views; recycled rows reuse the
            // Holder from the tag.
            holder = new Holder();
            holder.container = (LinearLayout) contentview.findViewById(valueViewID[0]);
            holder.amount = (TextView) contentview.findViewById(valueViewID[1]);
            holder.label = (TextView) contentview.findViewById(valueViewID[2]);
            holder.source = (TextView) contentview.findViewById(valueViewID[3]);
            holder.validity = (TextView) contentview.findViewById(valueViewID[4]);
            holder.overdue = (TextView) contentview.findViewById(valueViewID[5]);
            holder.divider = contentview.findViewById(valueViewID[6]);
            holder.layoutStatus = (LinearLayout) contentview.findViewById(valueViewID[7]);
            holder.icon = (ImageView) contentview.findViewById(valueViewID[8]);
            holder.layoutValidity = (LinearLayout) contentview.findViewById(valueViewID[9]);
            holder.layoutOverdue = (LinearLayout) contentview.findViewById(valueViewID[10]);
            contentview.setTag(holder);
        }
        //==============================================================================================
        //设置标签
        //设置icon图片
        //设置字体颜色和内容吧
        final RedEnvelopePojo o = mDataList.get(position);
        if (o != null) {
            final String amount = o.getRedPackAMT();//红包金额
            final String validity = o.getValidity();//有效期
            final String status = o.getRedPackStatus();//红包状态
            final String overdue = o.getOverdue();//过期
            String mobile = o.getTriggerMobile();//红包来源
            // Only an 11-character source is masked, keeping the first three and last four
            // characters, e.g. "12345678901" becomes "123****8901". Other lengths show unchanged.
            if (mobile.length() == 11) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            }
            // Clearing the listener first stops a recycled row from keeping the click handler of a
            // usable envelope it showed before, since only the usable branch sets a new one.
            holder.container.setOnClickListener(null);
            holder.container.setVisibility(View.VISIBLE);

            // BigDecimal.compareTo ignores scale and yields -1, 0 or 1. Money "100" against amount
            // "10.00" gives 1 (usable), while equal values such as "50" and "50.00" give 0 and the
            // row is greyed.
            int amountDif = new BigDecimal(mmoney).compareTo(new BigDecimal(amount));
            //amountDif 为1时 表示mmoney比amount大 说明红包可用

            if (amountDif == 1) {
                holder.container.setBackgroundResource(R.mipmap.red_envelope_bg);
                holder.layoutStatus.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.red_envelope_money);
                holder.layoutValidity.setVisibility(View.VISIBLE);
                holder.layoutOverdue.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.amount.setText(amount);
                holder.amount.setTextColor(ContextCompat.getColor(mContext, R.color.red200));
                holder.source.setText("来自" + mobile);
                holder.validity.setText("有效期:" + validity);

                // overdue must be an integer string. A negative count is shown by its magnitude,
                // so "-3" and "3" both display 还有3天过期.
                int dueDate = Integer.parseInt(overdue);//这个书用来判断 过期还是没有过期


                if (dueDate < 0) {//如果小于0 说明需要取反
                    dueDate = Math.abs(dueDate);
                }
                holder.overdue.setText("还有" + dueDate + "天过期");
                holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.gray700));
                holder.overdue.setTextColor(ContextCompat.getColor(mContext, R.color.red200));

                ((ChooseRedEnvelopeActivity) mContext).setView();
                // The listener captures this row's amount and pojo, so the activity receives the
                // values of the row tapped, not those of the last row bound.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChooseRedEnvelopeActivity) mContext).listItemClick(amount, o.getRedPackId());
                    }
                });
            } else {
                // The grey branch fills the same fields with grey images and white800 text, and
                // attaches no click listener.
                holder.container.setBackgroundResource(R.mipmap.red_envelope_gray_bg);
                holder.layoutStatus.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.red_envelope_money_gray);
                holder.layoutValidity.setVisibility(View.VISIBLE);
                holder.layoutOverdue.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.amount.setText(amount);
                holder.amount.setTextColor(ContextCompat.getColor(mContext, R.color.white800));
                holder.source.setText("来自" + mobile);
                holder.validity.setText("有效期:" + validity);

                int dueDate = Integer.parseInt(overdue);//这个书用来判断 过期还是没有过期
                if (dueDate < 0) {//如果小于0 说明需要取反
                    dueDate = Math.abs(dueDate);
                }
                holder.overdue.setText("还有" + dueDate + "天过期");
                holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.gray700));
                holder.overdue.setTextColor(ContextCompat.getColor(mContext, R.color.white800));
                ((ChooseRedEnvelopeActivity) mContext).setView();
            }
        }
        return contentview;
    }

    /**
     * Returns true only when the payment amount is strictly greater than the envelope amount,
     * matching the red branch of getView, so the list treats grey rows as not clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        RedEnvelopePojo redEnvelopePojo = mDataList.get(position);
        int amountDif = new BigDecimal(mmoney).compareTo(new BigDecimal(redEnvelopePojo.getRedPackAMT()));
        if (amountDif == 1) {
            return true;
        } else {
            return false;
        }
    }

    private class Holder {
        ImageView icon;
        LinearLayout container;
        LinearLayout layoutStatus;
        LinearLayout layoutValidity;
        LinearLayout layoutOverdue;
        TextView amount;
        TextView label;
        TextView source;
        TextView validity;
        TextView overdue;
        View divider;
    }
}
