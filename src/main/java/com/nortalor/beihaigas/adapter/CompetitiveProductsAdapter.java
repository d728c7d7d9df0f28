/*
 * Supplies list rows for HomeMenu entries in the item_gold_recommended layout, showing each
 * entry's icon, title and description. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder kept as the view's tag, then binds the
 * entry at that position. The list passed to the constructor is held as given, not copied. Each
 * row's tap behaviour is handed to WebLinksUtil together with the entry's URL and title.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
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
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.utils.WebLinksUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompetitiveProductsAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<HomeMenu> productRecommendsList;

    public CompetitiveProductsAdapter(Context context, List<HomeMenu> productRecommendsList) {
        this.context = context;
        this.productRecommendsList = productRecommendsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return productRecommendsList != null ? productRecommendsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return productRecommendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root and attachToRoot false returns the bare row; the list
            // view attaches it itself.
            convertView = inflater.inflate(R.layout.item_gold_recommended, null, false);
            holder.recommendedLayout = (LinearLayout) convertView.findViewById(R.id.goldRecommendedLayout);
            holder.recommendedPic = (ImageView) convertView.findViewById(R.id.recommendedPic);
            holder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.newPriceText = (TextView) convertView.findViewById(R.id.newPrice);
            holder.oldPriceText = (TextView) convertView.findViewById(R.id.oldPrice);
            // setFlags replaces the paint's flags with strike-through plus anti-aliasing. Doing
            // this once at creation is enough, because the paint stays with the view when the row
            // is recycled.
            holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.salesText = (TextView) convertView.findViewById(R.id.salesText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            // Storing the holder as the tag lets later binds of this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeMenu bean = productRecommendsList.get(position);
        // A null entry gets no binding, and the view is returned as inflated or recycled.
        if (bean != null) {
            String imgUrl = bean.getMenuIco();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Picasso shows R.mipmap.pic while loading and again if the load fails; an empty
                // URL starts no load.
                Picasso.with(context)
                        .load(imgUrl)
                        .placeholder(R.mipmap.pic)
                        .error(R.mipmap.pic)
                        .into(holder.recommendedPic);
            }
            // The new badge is hidden on every row of this adapter.
            holder.isNew.setVisibility(View.GONE);
            holder.titleText.setText(bean.getMenuTitle());
            holder.contentText.setText(bean.getMenuDesc());
            /** 这里进行跳转分析 */
            String link_url = bean.getMenuUrl();
            // Called on every bind, so a recycled row is given the current entry's link. It passes
            // the context, true, the row layout, an empty string, the menu URL and the title to
            // WebLinksUtil.judgeNetworkLinkAndJump.
            WebLinksUtil.judgeNetworkLinkAndJump(context,true,holder.recommendedLayout,"",link_url,bean.getMenuTitle());

        }
        return convertView;
    }

    /**
     * Caches the child views of one row. The price, sales and time views are found here but are
     * not filled by this adapter.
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
