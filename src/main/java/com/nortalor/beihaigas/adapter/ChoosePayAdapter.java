/*
 * Fills each row of a payment-method list from a CardDetailPojo. Alipay and WeChat rows show the
 * channel name and a fixed icon. LL and EPAY rows show either an add-card entry or a bank card
 * with its logo, last four digits and card type. A row gets the isChoosepayIv check mark when its
 * channel matches the passed-in channel code and its label matches the passed-in other text.
 * getView reuses recycled rows through a Holder kept in the view tag, and the field temp carries
 * the card-type label from the content step to the selection check later in the same call.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BankNameEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.CardDetailPojo;

import java.util.List;

/**
 * 选择支付方式
 */
public class ChoosePayAdapter extends BaseAdapter {
    private String[] keyString;
    /**
     * View ids in the order icon, subtitle, title, arrow; getView reads indexes 0 to 3, so the to
     * array needs at least four entries.
     */
    private int[] valueViewID;
    private List<CardDetailPojo> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Holder holder;
    private int mResource;
    /**
     * Card-type label (借记卡, 信用卡 or 未知) is assigned only in the LL and EPAY card branches. A row
     * that skips those branches sees whatever label the previously bound row left here.
     */
    private String temp;
    private String mOther;
    /**
     * Channel code of the payment currently chosen, turned into a PayTypeEnum in getView and
     * compared with each row's own channel.
     */
    private String mPayChannelCode;
    private int selectedPosition;

    public ChoosePayAdapter(Context context, List<CardDetailPojo> list,
                            int resource, String[] from, int[] to,String other,String payChannelCode) {
        mDataList = list;//传进来的数据
        mContext = context;//上下文，传入Activity.this即可
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];//这三个数组长度应该是一样的
        valueViewID = new int[to.length];
        mResource = resource;//listviewItem的样式
        mOther = other;//上个activity传进来的值
        mPayChannelCode = payChannelCode;//上个activity传进来的值
        // The arrays are copied, so later writes to the caller's from and to arrays do not change
        // the ids this adapter binds.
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
        // The row id is simply the position, not any card or channel identifier.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup paret) {
        // A recycled row already carries its Holder in the tag, so only a freshly inflated row
        // looks up its views, sparing findViewById calls while scrolling.
        if (convertview != null) {
            //第一次进来的时候，先初始化，之后直接使用
            holder = (Holder) convertview.getTag();
        } else {
            //加载
            convertview = mInflater.inflate(mResource, null);
            holder = new Holder();
            holder.icon = (ImageView) convertview.findViewById(valueViewID[0]);
            holder.subtitle = (TextView) convertview.findViewById(valueViewID[1]);
            holder.title = (TextView) convertview.findViewById(valueViewID[2]);
            holder.arrow = (ImageView) convertview.findViewById(valueViewID[3]);
            convertview.setTag(holder);
        }
        // The check-mark view is looked up by a fixed id on every call rather than cached in the
        // Holder, so it always belongs to the row being bound.
        ImageView isChoosepayIv = (ImageView) convertview.findViewById(R.id.isChoosepayIv);
        //设置标签
        //设置icon图片
        //设置字体颜色和内容吧
        CardDetailPojo cardDetailPojo = mDataList.get(position);
        // A null list entry returns the row untouched, so a recycled view keeps the texts and
        // check mark of the item it showed before.
        if (cardDetailPojo != null) {
            String bankCode = cardDetailPojo.getBankCode();//银行编号
            String bankName = cardDetailPojo.getBankName();//银行名称
            String cardNum = cardDetailPojo.getCardNum();//支付卡号码
            String bankCardType = cardDetailPojo.getBankCardType();//银行卡类别
            String payChannelCode = cardDetailPojo.getPayChannelCode();//支付渠道编号
            String payChannel = cardDetailPojo.getPayChannel();//支付渠道名称
            boolean childCode = cardDetailPojo.isChildCode();  // true 有两张及以上卡片 false 只有一张卡片
            PayTypeEnum payType = PayTypeEnum.getPayType(mPayChannelCode);//这是传递进来当前选中的支付渠道
            PayTypeEnum item_payType = PayTypeEnum.getPayType(payChannelCode);//这是每个item 支付渠道 如果支付渠道一样 还需要比较卡片


            // Each channel fills title, subtitle and icon in its own way; a channel matching none
            // of the cases leaves the views as the recycled row had them.
            switch (item_payType) {
                case ALI:
                    holder.title.setText(payChannel);
                    holder.icon.setImageResource(R.mipmap.alipay);
                    holder.subtitle.setText("");
                    break;
                case WX:
                    holder.title.setText(payChannel);
                    holder.icon.setImageResource(R.mipmap.weixin);
                    holder.subtitle.setText("");
                    break;
                case LL:
                    // With childCode false the row is an add-card entry labelled with the channel
                    // name rather than a particular card.
                    if (!childCode) {//如果只有一张或0张卡
                        holder.icon.setImageResource(R.mipmap.addcard);
                        holder.title.setText(payChannel);
                        holder.subtitle.setText("");
                    } else {
                        if (bankCode != null) {
                            // A code whose enum is none of the ten listed banks gets default_bank,
                            // the same icon used when bankCode is null.
                            BankNameEnum bankNameEnum = BankNameEnum.ofBankCode(bankCode);//根据银行代码返回具体哪一个枚举
                            switch (bankNameEnum) {
                                case CEB:
                                    holder.icon.setImageResource(R.mipmap.gd_bank);
                                    break;
                                case CMB:
                                    holder.icon.setImageResource(R.mipmap.zs_bank);
                                    break;
                                case ICBC:
                                    holder.icon.setImageResource(R.mipmap.gs_bank);
                                    break;
                                case CBC:
                                    holder.icon.setImageResource(R.mipmap.js_bank);
                                    break;
                                case ABC:
                                    holder.icon.setImageResource(R.mipmap.ny_bank);
                                    break;
                                case CITIC:
                                    holder.icon.setImageResource(R.mipmap.zx_bank);
                                    break;
                                case BC:
                                    holder.icon.setImageResource(R.mipmap.zg_bank);
                                    break;
                                case SPDB:
                                    holder.icon.setImageResource(R.mipmap.pf_bank);
                                    break;
                                case CTB:
                                    holder.icon.setImageResource(R.mipmap.jt_bank);
                                    break;
                                case CIB:
                                    holder.icon.setImageResource(R.mipmap.xy_bank);
                                    break;
                                default:
                                    holder.icon.setImageResource(R.mipmap.default_bank);
                                    break;
                            }
                        } else {
                            holder.icon.setImageResource(R.mipmap.default_bank);
                        }
                        holder.title.setText(bankName);
                        // The subtitle puts the last four digits before the type, e.g. cardNum
                        // "6222000012345678" with type "2" gives "(5678)借记卡". The substring needs
                        // cardNum to have at least four characters. If bankCardType or cardNum is
                        // null, subtitle and temp keep their earlier values.
                        if (bankCardType != null && cardNum != null) {
                            switch (bankCardType) {
                                case "2":
                                    holder.subtitle.setText("(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")借记卡");
                                    temp = "借记卡";
                                    break;
                                case "3":
                                    holder.subtitle.setText("(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")信用卡");
                                    temp = "信用卡";
                                    break;
                                default:
                                    holder.subtitle.setText("(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")未知");
                                    temp = "未知";
                                    break;
                            }
                        }
                    }
                    break;
                // EPAY cards use the same bank-icon lookup as LL but put "(尾号" plus the last four
                // digits in the title and the card type alone in the subtitle.
                case EPAY:
                    if (!childCode) {//如果只有一张或0张卡
                        holder.icon.setImageResource(R.mipmap.addcard);
                        holder.title.setText(payChannel);
                        holder.subtitle.setText("");
                    } else {

                        if (bankCode != null) {
                            BankNameEnum bankNameEnum = BankNameEnum.ofBankCode(bankCode);//根据银行代码返回具体哪一个枚举
                            switch (bankNameEnum) {
                                case CEB:
                                    holder.icon.setImageResource(R.mipmap.gd_bank);
                                    break;
                                case CMB:
                                    holder.icon.setImageResource(R.mipmap.zs_bank);
                                    break;
                                case ICBC:
                                    holder.icon.setImageResource(R.mipmap.gs_bank);
                                    break;
                                case CBC:
                                    holder.icon.setImageResource(R.mipmap.js_bank);
                                    break;
                                case ABC:
                                    holder.icon.setImageResource(R.mipmap.ny_bank);
                                    break;
                                case CITIC:
                                    holder.icon.setImageResource(R.mipmap.zx_bank);
                                    break;
                                case BC:
                                    holder.icon.setImageResource(R.mipmap.zg_bank);
                                    break;
                                case SPDB:
                                    holder.icon.setImageResource(R.mipmap.pf_bank);
                                    break;
                                case CTB:
                                    holder.icon.setImageResource(R.mipmap.jt_bank);
                                    break;
                                case CIB:
                                    holder.icon.setImageResource(R.mipmap.xy_bank);
                                    break;
                                default:
                                    holder.icon.setImageResource(R.mipmap.default_bank);
                                    break;
                            }
                        } else {
                            holder.icon.setImageResource(R.mipmap.default_bank);
                        }
                        if (bankCardType != null && cardNum != null) {
                            switch (bankCardType) {
                                case "2":
                                    // Example: cardNum "6222000012345678" gives the title
                                    // "(尾号5678)". All three cases build the same title and differ
                                    // only in temp, which then becomes the subtitle.
                                    holder.title.setText("(尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                                    temp = "借记卡";
                                    break;
                                case "3":
                                    holder.title.setText("(尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                                    temp = "信用卡";
                                    break;
                                default:
                                    holder.title.setText("(尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")");
                                    temp = "未知";
                                    break;
                            }
                            holder.subtitle.setText(temp);
                        }
                    }
                    break;
                default:
                    break;
            }
            // A row is checked when its channel equals the passed code and other equals the
            // channel name, which fits Alipay, WeChat and add-card rows, whose label is the
            // channel name.
            if (payType == item_payType && mOther.equals(payChannel)) {
                isChoosepayIv.setVisibility(View.VISIBLE);
            } else if (cardNum == null || cardNum.length() < 4) {
                // A missing or short card number cannot form a card label, so the row is
                // unchecked; this step also keeps the substring in the next comparison within
                // range.
                isChoosepayIv.setVisibility(View.GONE);
            } else if (payType == item_payType && (mOther.equals(bankName + "(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")" + temp)
                    ||mOther.equals("(尾号"+ cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")" +temp))){
                // Here other matched either the LL label, title plus subtitle such as
                // "B(5678)借记卡", or the EPAY label "(尾号5678)借记卡". Both are built with temp, so they
                // match only when temp holds this row's card type.
                isChoosepayIv.setVisibility(View.VISIBLE);
            } else {
                isChoosepayIv.setVisibility(View.GONE);
            }
        }
        return convertview;
    }

    /**
     * Caches the row's views. arrow is looked up when the row is inflated, but getView never
     * changes it.
     */
    private class Holder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        ImageView arrow;//这个是右边的箭头
    }
}
