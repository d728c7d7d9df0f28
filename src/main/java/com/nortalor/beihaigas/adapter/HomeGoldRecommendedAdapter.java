/*
 * Feeds a list in which a caller-supplied header view occupies row 0 and each
 * ProductRecommendsBean fills one row after it, so row n shows list entry n - 1. Product rows show
 * the image, new badge, title and subtitle, and for display type "1" also the prices, sales count
 * and deadline. Each bind first clears the row's click listener and then picks a target from the
 * bean's native URL and link URL. A native share action opens ShareActivity, a native URL with
 * another action gets no listener, and a non-native or empty native URL opens WebViewActivity when
 * a link URL exists.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.ShareActivity;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.nortalor.beihaigas.pojo.ProductRecommendsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeGoldRecommendedAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<ProductRecommendsBean> productRecommendsList;
    /**
     * Header view returned for position 0; the caller builds it and this adapter never inflates
     * it.
     */
    private View topView;

    public HomeGoldRecommendedAdapter(Context context, View topView, List<ProductRecommendsBean> productRecommendsList) {
        this.context = context;
        this.topView = topView;
        this.productRecommendsList = productRecommendsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header, so a null list gives 1 and a list of 3 products
        // gives 4.
        return productRecommendsList == null ? 1 : productRecommendsList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return productRecommendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (position == 0) {
            // The header is returned as is, ignoring convertView, so position 0 always gets the
            // same view object.
            return topView;
        } else {
            // The list view may offer the header as convertView for a product row. The header has
            // no product layout and no ViewHolder tag, so a fresh row is inflated instead of
            // casting its tag.
            if (convertView == null || convertView.equals(topView)) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gold_recommended, null, false);
                holder.recommendedLayout = (LinearLayout) convertView.findViewById(R.id.goldRecommendedLayout);
                holder.recommendedPic = (ImageView) convertView.findViewById(R.id.recommendedPic);
                holder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
                holder.newPriceText = (TextView) convertView.findViewById(R.id.newPrice);
                holder.oldPriceText = (TextView) convertView.findViewById(R.id.oldPrice);
                holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.salesText = (TextView) convertView.findViewById(R.id.salesText);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Steps past the header: position 3 reads list index 2.
            ProductRecommendsBean bean = productRecommendsList.get(position - 1);
            String imgUrl = bean.getImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(context)
                        .load(imgUrl)
                        .placeholder(R.mipmap.pic)
                        .error(R.mipmap.pic)
                        .into(holder.recommendedPic);
            }
            // Only the value 1 shows the badge; any other value hides it, which also resets a
            // recycled row.
            if (bean.getIsNew() == 1) {
                holder.isNew.setVisibility(View.VISIBLE);
            } else {
                holder.isNew.setVisibility(View.GONE);
            }
            holder.titleText.setText(bean.getTitle());
            holder.contentText.setText(bean.getSubtitle());
            String displayType = bean.getDisplayType();
            // Only display type "1" fills in prices, sales and deadline; other types leave those
            // views empty.
            holder.newPriceText.setText("");
            holder.oldPriceText.setText("");
            holder.salesText.setText("");
            holder.timeText.setText("");
            if (!TextUtils.isEmpty(displayType) && displayType.equals("1")) {
                // A null price becomes empty text; otherwise the value gets the 元 suffix, so 9.9
                // shows as 9.9元.
                holder.newPriceText.setText(bean.getCurPrice() == null ? "" : bean.getCurPrice() + "元");
                holder.oldPriceText.setText(bean.getOriPrice() == null ? "" : bean.getOriPrice() + "元");
                // The sales volume is appended to the 已售 prefix as it stands.
                holder.salesText.setText("已售" + bean.getSaleVolume());

                /** 这里需要处理一下时间 */
                if (bean.getDeadeline() != null) {
                    // Keeps only the first ten characters of the deadline string; a null deadline
                    // leaves the text cleared above.
                    holder.timeText.setText("截止到" + bean.getDeadeline().subSequence(0, 10));
                }
            }
            /** 这里进行跳转分析 */
            holder.recommendedLayout.setOnClickListener(null);
            final String link_url = bean.getLinkUrl();
            String native_url = bean.getNativeUrl();
            if (!TextUtils.isEmpty(native_url)) {
                if (native_url.substring(0, native_url.indexOf(":")).equals("native")) {
                    String nativeAction;
                    if (native_url.contains("?")) {
                        nativeAction = native_url.substring(native_url.indexOf("//") + 2, native_url.indexOf("?"));
                    } else {
                        nativeAction = native_url.substring(native_url.indexOf("//") + 2);
                    }
                    // Only the share action is handled; any other native action leaves the row
                    // without a click listener.
                    if (nativeAction.equals("share")) {
                        holder.recommendedLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startActivity(new Intent(context, ShareActivity.class));
                            }
                        });
                    }
                } else {
                    // A native URL whose scheme is not native falls back to the web link, handled
                    // the same way as an empty native URL below.
                    if (!TextUtils.isEmpty(link_url)) {
                        holder.recommendedLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The link travels in the link_url extra, with which_way set to 2.
                                context.startActivity(new Intent(context, WebViewActivity.class)
                                        .putExtra("link_url", link_url)
                                        .putExtra("which_way", 2)
                                );
                            }
                        });
                    }
                }
            } else {
                // With no native URL at all, the link URL alone decides whether the row is
                // clickable.
                if (!TextUtils.isEmpty(link_url)) {
                    holder.recommendedLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, WebViewActivity.class)
                                    .putExtra("link_url", link_url)
                                    .putExtra("which_way", 2)
                            );
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Cached child views for one product row, kept as the row view's tag.
     */
    private class ViewHolder {
        public ImageView recommendedPic;
        public ImageView isNew;
        public TextView titleText;
        public TextView contentText;
        public TextView newPriceText;
        public TextView oldPriceText;
        public TextView salesText;
        public TextView timeText;
        public LinearLayout recommendedLayout;
    }
}
