/*
 * Shows cards from a payment history held in a fastjson JSONArray, one row per JSONObject, with a
 * generic card icon, the bank name with the last four digits, and the card type in words. Fields
 * that are absent are read as empty strings, and rows reuse their views through a Holder kept in
 * the view tag.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.R;

/**
 * 缴费历史记录选择支付方式
 */
public class ChoosePayForHisAdapter extends BaseAdapter {
    private String[] keyString;
    /**
     * View ids in the order icon, subtitle, title, so the to array needs at least three entries.
     */
    private int[] valueViewID;
    /**
     * Each element is cast to JSONObject in getView, so the array must hold JSON objects only.
     */
    private JSONArray mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Holder holder;
    private int mResource;
    private String mcomeFrom;

    public ChoosePayForHisAdapter(String comeFrom, Context context, JSONArray list,
                           int resource, String[] from, int[] to) {
        mDataList = list;//传进来的数据
        mContext = context;//上下文，传入Activity.this即可
        mcomeFrom = comeFrom;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];//这三个数组长度应该是一样的
        valueViewID = new int[to.length];
        mResource = resource;//listviewItem的样式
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
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup paret) {
        if (convertview != null) {
            //第一次进来的时候，先初始化，之后直接使用
            holder = (Holder) convertview.getTag();
        } else {
            //加载
            convertview = mInflater.inflate(mResource, null);
            // Only a freshly inflated row looks up its three views; recycled rows take them from
            // the tag.
            holder = new Holder();
            holder.icon = (ImageView) convertview.findViewById(valueViewID[0]);
            holder.subtitle = (TextView) convertview.findViewById(valueViewID[1]);
            holder.title = (TextView) convertview.findViewById(valueViewID[2]);
            convertview.setTag(holder);
        }

        //设置标签
        //设置icon图片
        //设置字体颜色和内容吧
        JSONObject cardDetailPojo = (JSONObject) mDataList.get(position);
        if (cardDetailPojo != null) {
            // An absent key becomes "", so none of these four strings is null below; e.g. a
            // missing bankCardType reaches the switch as "" and shows 未知.
            String bankCode = cardDetailPojo.get("bankCode")==null?"":cardDetailPojo.get("bankCode").toString();//银行编号
            String bankName = cardDetailPojo.get("bankName")==null?"":cardDetailPojo.get("bankName").toString();//银行名称
            String cardNum = cardDetailPojo.get("cardNum")==null?"":cardDetailPojo.get("cardNum").toString();//支付卡号码
            String bankCardType = cardDetailPojo.get("bankCardType")==null?"":cardDetailPojo.get("bankCardType").toString();//银行卡类别

            // Every row gets the same othercard icon; the bank code does not select a
            // bank-specific image here.
            if (bankCode != null) {
                holder.icon.setImageResource(R.mipmap.othercard);
            }
            if (bankName != null) {
                // The title is set only when cardNum has at least 4 characters. Example: bankName
                // "X" with cardNum "6222000012345678" gives "X(5678)". A shorter number shows the
                // bank name alone.
                if (cardNum != null && cardNum.length() >= 4) {
                    holder.title.setText(bankName + "(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                } else {
                    holder.title.setText(bankName);
                }
            }
            if (bankCardType != null) {
                // "2" maps to 借记卡 and "3" to 信用卡. Any other code, including the empty string from
                // a missing field, shows 未知.
                switch (bankCardType) {
                    case "2":
                        holder.subtitle.setText("借记卡");
                        break;
                    case "3":
                        holder.subtitle.setText("信用卡");
                        break;
                    default:
                        holder.subtitle.setText("未知");
                        break;
                }
            }
        }
        return convertview;
    }

    private class Holder {
        ImageView icon;
        TextView title;
        TextView subtitle;
    }
}
