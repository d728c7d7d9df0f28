/*
 * Binds a list of red-envelope records to rows whose views are found by the IDs passed in `to`,
 * and styles each row by the record's status string. getView inflates a row once and caches its
 * views in a Holder stored as the row's tag. On every call it then reads the record at that
 * position, masks the sender's phone number and switches on status "1" to "4" to pick the
 * background, the visible sections, the texts and the colours. Only unopened records get a click
 * listener, which hands the record to the hosting AllRedEnvelopeActivity, so the Context given to
 * the constructor must be that activity for a click to work.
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
import com.nortalor.beihaigas.activity.AllRedEnvelopeActivity;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.GoldUtil;

import java.util.List;

public class RedEnvelopeAdapter extends BaseAdapter {
    private Context mContext;
    private String[] keyString;
    /**
     * View IDs copied from `to`. getView reads indices 0 to 10, so the array must hold at least
     * eleven IDs in this order: root, amount, title, source, validity, status, divider, unopened
     * layout, money icon, detail layout, footer.
     */
    private int[] valueViewID;
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so it only
     * describes the row bound by that call.
     */
    private Holder holder;
    private LayoutInflater mInflater;
    private List<RedEnvelopePojo> mDataList;
    private int mResource;
    private GoldUtil goldUtil = GoldUtil.getGoldUtils();
    public RedEnvelopeAdapter(Context context, List<RedEnvelopePojo> dataList,
                              int resource, String[] from, int[] to) {
        this.mDataList = dataList;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        this.valueViewID = new int[to.length];
        this.mResource = resource;
        // Both arrays are copied, so later changes to the caller's arrays do not affect how rows
        // are bound.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its Holder as tag, so the findViewById lookups below run
        // only when a row is first inflated.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            // Inflating with a null parent means the layout params declared on the XML root are
            // not applied to the row.
            convertView = mInflater.inflate(mResource, null);
            holder = new Holder();
            holder.rootLl = (LinearLayout) convertView.findViewById(valueViewID[0]);
            holder.amountTv = (TextView) convertView.findViewById(valueViewID[1]);
            holder.titleTv = (TextView) convertView.findViewById(valueViewID[2]);
            holder.sourceTv = (TextView) convertView.findViewById(valueViewID[3]);
            holder.validityTv = (TextView) convertView.findViewById(valueViewID[4]);
            holder.statusTv = (TextView) convertView.findViewById(valueViewID[5]);
            holder.dividerView = (View) convertView.findViewById(valueViewID[6]);
            holder.moneyIv = (ImageView) convertView.findViewById(valueViewID[8]);
            holder.unopenedLl = (LinearLayout) convertView.findViewById(valueViewID[7]);
            holder.detailLl = (LinearLayout) convertView.findViewById(valueViewID[9]);
            holder.footerLl = (LinearLayout) convertView.findViewById(valueViewID[10]);
            convertView.setTag(holder);
        }
        final RedEnvelopePojo pojo = mDataList.get(position);
        if (pojo != null) {
            String amount = pojo.getRedPackAMT();
            String validity = pojo.getValidity();
            String status = pojo.getRedPackStatus();
            String overdue = pojo.getOverdue();
            String mobile = pojo.getTriggerMobile();
            // Only 11-character numbers are masked, with the middle four characters replaced by
            // asterisks, e.g. "12345678901" becomes "123****8901"; numbers of any other length are
            // shown as they are.
            if (mobile.length() == 11) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            }
            // A recycled row may still hold the listener set for an unopened record, so it is
            // cleared first and re-added only in case "1".
            holder.rootLl.setOnClickListener(null);
            // A status outside "1" to "4" matches no case, and the row keeps whatever its views
            // last showed.
            switch (status) {
                // Unopened: only the unopened section and the sender are shown; the amount,
                // validity and status views are not written here.
                case "1": //未开启
                    holder.rootLl.setBackgroundResource(R.mipmap.unopne_bg);
                    holder.unopenedLl.setVisibility(View.VISIBLE);
                    holder.detailLl.setVisibility(View.GONE);
                    holder.footerLl.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                    holder.sourceTv.setText("来自" + mobile);
                    // pojo is final, so the listener captures this row's record; the cast requires
                    // mContext to be an AllRedEnvelopeActivity.
                    holder.rootLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((AllRedEnvelopeActivity) mContext).listItemClick(pojo);
                        }
                    });
                    goldUtil.isNeedRefresh();
                    break;
                case "2": //正常
                    holder.rootLl.setBackgroundResource(R.mipmap.red_envelope_bg);
                    holder.unopenedLl.setVisibility(View.GONE);
                    holder.moneyIv.setVisibility(View.VISIBLE);
                    holder.moneyIv.setImageResource(R.mipmap.red_envelope_money);
                    holder.detailLl.setVisibility(View.VISIBLE);
                    holder.footerLl.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.amountTv.setText(amount);
                    holder.amountTv.setTextColor(ContextCompat.getColor(mContext,R.color.red200));
                    holder.sourceTv.setText("来自" + mobile);
                    // 有效期
                    if (validity != null && validity.length() == 8) {
                        holder.validityTv.setText("有效期:"
                                + validity.substring(0, 4) + "年"
                                + validity.substring(4, 6) + "月"
                                + validity.substring(6, 8) + "日");
                    }
                    // 过期天数
                    int dueDate = Integer.parseInt(overdue);
                    // A negative overdue count is shown as its magnitude, so "-3" and "3" both
                    // produce "还有3天过期" (3 days left).
                    if (dueDate < 0) {
                        dueDate = Math.abs(dueDate);
                    }
                    holder.statusTv.setText("还有" + dueDate + "天过期");
                    holder.titleTv.setTextColor(ContextCompat.getColor(mContext,R.color.gray700));
                    holder.statusTv.setTextColor(ContextCompat.getColor(mContext,R.color.red200));
                    break;
                // Used and expired rows share one grey look and differ only in the status text;
                // both clear the validity text.
                case "3": //已使用
                    holder.rootLl.setBackgroundResource(R.mipmap.red_envelope_gray_bg);
                    holder.unopenedLl.setVisibility(View.GONE);
                    holder.moneyIv.setVisibility(View.VISIBLE);
                    holder.moneyIv.setImageResource(R.mipmap.red_envelope_money_gray);
                    holder.detailLl.setVisibility(View.VISIBLE);
                    holder.footerLl.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.amountTv.setText(amount);
                    holder.sourceTv.setText("来自" + mobile);
                    holder.validityTv.setText("");
                    holder.statusTv.setText("已使用");
                    holder.amountTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    holder.titleTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    holder.statusTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    break;
                case "4": //已过期
                    holder.rootLl.setBackgroundResource(R.mipmap.red_envelope_gray_bg);
                    holder.unopenedLl.setVisibility(View.GONE);
                    holder.moneyIv.setVisibility(View.VISIBLE);
                    holder.moneyIv.setImageResource(R.mipmap.red_envelope_money_gray);
                    holder.detailLl.setVisibility(View.VISIBLE);
                    holder.footerLl.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.amountTv.setText(amount);
                    holder.sourceTv.setText("来自" + mobile);
                    holder.validityTv.setText("");
                    holder.statusTv.setText("已过期");
                    holder.titleTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    holder.amountTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    holder.statusTv.setTextColor(ContextCompat.getColor(mContext,R.color.white800));
                    break;
            }
        }
        return convertView;
    }

    private class Holder {
        LinearLayout rootLl;        //根布局
        ImageView moneyIv;          //红包金额图标
        TextView amountTv;          //红包金额
        TextView titleTv;           //红包标题
        TextView sourceTv;          //红包分享来源
        TextView validityTv;        //红包有效期
        TextView statusTv;          //红包状态，未过期为距过期时间，已使用状态
        View dividerView;           //分割线

        LinearLayout unopenedLl;    //未打开红包
        LinearLayout detailLl;      //已打开红包的明细布局
        LinearLayout footerLl;      //已打开红包的底部提示
    }

}
