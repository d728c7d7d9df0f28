/*
 * Shows a grid or list of icon-and-title cells built from HomeMenu entries. A null list counts as
 * empty. A null entry is replaced with a blank HomeMenu, so its cell falls back to the default
 * icon and an empty title. Icons with a URL are loaded by Picasso, with menu_default as both
 * placeholder and error image. This adapter sets no click handling.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeTopMenuAdapter extends BaseAdapter{

    /**
     * The constructor replaces this empty list with its argument, which may be null.
     */
    private List <HomeMenu> menuPojos = new ArrayList<>();
    private Context context;

    public HomeTopMenuAdapter(List <HomeMenu> Pojos,Context context) {
        menuPojos = Pojos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, instead of a failure when the list view asks for the
        // count.
        return menuPojos == null ? 0:menuPojos.size();
    }

    @Override
    public Object getItem(int position) {
        return menuPojos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeMenu pojo = menuPojos.get(position);
        if (pojo == null){
            // A blank HomeMenu lets the code below treat a null entry like one with no icon and no
            // title.
            pojo = new HomeMenu();
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The inflater is fetched from the context for each newly created cell instead of
            // being kept in a field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_for_home_top_menu, null, false);
            holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.menuLayout);
            holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            holder.menuImg = (ImageView) convertView.findViewById(R.id.menuImg);
            holder.unavailableIcon = (ImageView) convertView.findViewById(R.id.unAvailableImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(pojo.getMenuIco())) {
            Picasso.with(context)
                    .load(pojo.getMenuIco())
                    .placeholder(R.mipmap.menu_default)
                    .error(R.mipmap.menu_default)
                    .into(holder.menuImg);

        }else {
            // Setting the default explicitly also replaces any image left on a recycled cell by an
            // earlier load.
            holder.menuImg.setImageResource(R.mipmap.menu_default);
        }
        // A null or empty title is shown as empty text.
        String s = TextUtils.isEmpty(pojo.getMenuTitle())? "":pojo.getMenuTitle();
        holder.menuText.setText(s);

        return convertView;
    }

    /**
     * Caches the four views of one cell, found once when the cell is inflated.
     */
    private class ViewHolder {
        public ImageView menuImg;
        public TextView menuText;
        public RelativeLayout menuLayout;
        public ImageView unavailableIcon;
    }
}
