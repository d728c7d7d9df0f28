/*
 * Displays photos from a list of URL strings in cells sized so that three fit across the screen,
 * with no delete or status controls. Every call inflates a new cell and ignores the recycled view.
 * Images load through Picasso into the cell's ImageView.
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
import com.nortalor.beihaigas.utils.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotosAdapter extends BaseAdapter {

    Context context;
    List<String> urlString;

    public PhotosAdapter(List<String> photos, Context context) {
        this.urlString = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null URL list yields zero cells.
        return urlString == null ? 0 : urlString.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_service_declare, viewGroup, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        TextView state = (TextView) view.findViewById(R.id.state);

        // Picasso loads asynchronously and sets the bitmap on iv when it arrives.
        Picasso.with(context).load(urlString.get(i)).into(iv);
        // The layout's delete button and state label are hidden, so cells are view-only.
        del.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        state.setVisibility(View.GONE);
        // Non-null because inflating with a parent supplies layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Splits the width minus 12 dp across three cells, less 10 dp each. If screen width is
        // 1080 and the two conversions give 36 and 30, then (1080-36)/3-30 = 318, so each cell
        // becomes 318 by 318.
        float picWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 12)) / 3f - DensityUtil.dip2px(context, 10);
        layoutParams.width = (int) (picWidth);//item_image的宽
        layoutParams.height = (int) (picWidth);//item_image的高
        view.setLayoutParams(layoutParams);

        return view;
    }
}
