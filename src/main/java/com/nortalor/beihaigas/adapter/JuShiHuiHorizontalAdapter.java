/*
 * Shows a product list two per row: row n binds product 2n on the left and product 2n+1 on the
 * right. getCount computes the row count and records in isShowRight whether the product count is
 * even. getView reads that flag to decide whether the last row's right cell is hidden, so it
 * relies on getCount having run since the list last changed. Each cell loads its picture with
 * Picasso, prints prices with a currency sign, sizes a strike-through line to the original price,
 * and forwards taps to the hosting JuShiHuiActivity with the product's list index.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.JuShiHuiActivity;
import com.nortalor.beihaigas.pojo.ProductDetailPojo;
import com.nortalor.beihaigas.utils.view.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JuShiHuiHorizontalAdapter extends BaseAdapter
{
	/**
	 * Written by getCount and read by getView; true when the list has an even number of products,
	 * so every row has a right cell.
	 */
	boolean isShowRight = true;
	List<ProductDetailPojo> rank;
	Context context;
	/**
	 * Holder of the row currently being bound, reassigned at the start of each getView call.
	 */
	ViewHolder viewHolder;
	LayoutInflater layoutInflater;
	public JuShiHuiHorizontalAdapter(
			Context context, List<ProductDetailPojo> rank)
	{
		this.context = context;
		this.rank = rank;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		int size;
		// Rounds up: 4 products give 2 rows with isShowRight true, and 5 give 3 rows with it
		// false. Each call also rewrites isShowRight.
		if (rank.size() % 2 == 0)
		{
			isShowRight = true;
			size = rank.size() / 2;
		} else {
			isShowRight = false;
			size = rank.size() / 2 + 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		// each row shows two products; return the first one of the row
		return rank.get(position * 2);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup)
	{
		//获得listItem操作对象
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(
					R.layout.item_jushihui_horizontal_detail, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up again on each bind, recycled rows included, not only when the holder
		// is created.
		viewHolder.productDetail1 = (LinearLayout) convertView
				.findViewById(R.id.productDetail1);
		viewHolder.productDetail2 = (LinearLayout) convertView
				.findViewById(R.id.productDetail2);
		viewHolder.productComeFrom1 = (TextView) convertView
				.findViewById(R.id.productComeFrom1);
		viewHolder.productComeFrom2 = (TextView) convertView
				.findViewById(R.id.productComeFrom2);
		viewHolder.productPic1 = (ImageView) convertView
				.findViewById(R.id.productPic1);
		viewHolder.productPic2 = (ImageView) convertView
				.findViewById(R.id.productPic2);
		viewHolder.productName1 = (TextView) convertView
				.findViewById(R.id.productName1);
		viewHolder.productName2 = (TextView) convertView
				.findViewById(R.id.productName2);
		viewHolder.productNewPrice1 = (TextView) convertView
				.findViewById(R.id.productNewPrice1);
		viewHolder.productNewPrice2 = (TextView) convertView
				.findViewById(R.id.productNewPrice2);
		viewHolder.productOldPrice1 = (TextView) convertView
				.findViewById(R.id.productOldPrice1);
		viewHolder.productOldPrice2 = (TextView) convertView
				.findViewById(R.id.productOldPrice2);
		viewHolder.productIfFreePost1 = (TextView) convertView
				.findViewById(R.id.productIfFreePost1);
		viewHolder.productIfFreePost2 = (TextView) convertView
				.findViewById(R.id.productIfFreePost2);
		viewHolder.productSales1 = (TextView) convertView
				.findViewById(R.id.productSales1);
		viewHolder.productSales2 = (TextView) convertView
				.findViewById(R.id.productSales2);
		viewHolder.cancleLine1 = convertView
				.findViewById(R.id.cancleLine1);
		viewHolder.cancleLine2 = convertView
				.findViewById(R.id.cancleLine2);
		viewHolder.todayNew1 = (ImageView) convertView
				.findViewById(R.id.todayNew1);
		viewHolder.todayNew2 = (ImageView) convertView
				.findViewById(R.id.todayNew2);

		if (isShowRight)
		{
			viewHolder.productDetail2.setVisibility(View.VISIBLE);
		} else {
			// Only the last row of an odd list lacks a partner. With 5 products, row 2 checks
			// index 5, which is past the end, so the right cell is hidden. INVISIBLE keeps its
			// space, so the left cell keeps its width.
			if (position * 2 + 1 >= rank.size())
			{
				viewHolder.productDetail2.setVisibility(View.INVISIBLE);
				viewHolder.productDetail2.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			} else {
				viewHolder.productDetail2.setVisibility(View.VISIBLE);
			}
		}
		ProductDetailPojo productDetailPojo1 = rank.get(position * 2);
		ProductDetailPojo productDetailPojo2 = null;
		// For that missing partner rank.get throws, and an empty ProductDetailPojo is bound
		// instead, so the right-cell code below runs without special cases.
		try {
			productDetailPojo2 = rank.get(position * 2 + 1);
		} catch (Exception e) {
			productDetailPojo2 = new ProductDetailPojo();
		}
		
		// With no picture URL the image view shows the default image.
		if (!TextUtils.isEmpty(productDetailPojo1.getPic())) {
			Picasso.with(context).load(rank.get(position * 2).getPic()).placeholder(R.mipmap.default_goods).error(R.mipmap.default_goods).into(viewHolder.productPic1);
		} else {
			// Cancelling first stops a load started while this recycled view showed another
			// product from later replacing the default image.
			Picasso.with(context).cancelRequest(viewHolder.productPic1);
			viewHolder.productPic1.setImageResource(R.mipmap.default_goods);
		}
		if (!TextUtils.isEmpty(productDetailPojo2.getPic())) {
			Picasso.with(context).load(rank.get(position * 2 + 1).getPic()).placeholder(R.mipmap.default_goods).error(R.mipmap.default_goods).into(viewHolder.productPic2);
		} else {
			Picasso.with(context).cancelRequest(viewHolder.productPic2);
			viewHolder.productPic2.setImageResource(R.mipmap.default_goods);
		}

		viewHolder.productName1.setText(productDetailPojo1.getName());
		viewHolder.productName2.setText(productDetailPojo2.getName());
		// A null current price leaves the field blank rather than showing the currency sign alone.
		viewHolder.productNewPrice1.setText(productDetailPojo1.getCurrentPrice() == null ? "" : "￥" + productDetailPojo1.getCurrentPrice());
		viewHolder.productNewPrice2.setText(productDetailPojo2.getCurrentPrice() == null ? "" : "￥" + productDetailPojo2.getCurrentPrice());
		if (TextUtils.isEmpty(productDetailPojo1.getOriginalPrice())) {
			viewHolder.productOldPrice1.setText("");
			// The line is hidden here and shown again when a recycled row gets a price.
			viewHolder.cancleLine1.setVisibility(View.GONE);
		} else {
			viewHolder.productOldPrice1.setText("￥" + productDetailPojo1.getOriginalPrice());
			viewHolder.cancleLine1.setVisibility(View.VISIBLE);
			// The width estimates the text length in integer arithmetic: each character counts as
			// two thirds of an 11sp font in pixels, and two extra characters are added. If sp2px
			// returned 33, each character counts as 22 px, so a price of "99.5" gives (4 + 2) * 22
			// = 132 px.
			int lineWight1 = (productDetailPojo1.getOriginalPrice().length() + 2) * ((DisplayUtil.sp2px(context, 11) * 2) / 3);
			ViewGroup.LayoutParams params = viewHolder.cancleLine1.getLayoutParams();
			params.width = lineWight1;
			viewHolder.cancleLine1.setLayoutParams(params);
		}
		if (TextUtils.isEmpty(productDetailPojo2.getOriginalPrice())) {
			viewHolder.productOldPrice2.setText("");
			viewHolder.cancleLine2.setVisibility(View.GONE);
		} else {
			viewHolder.productOldPrice2.setText("￥" + productDetailPojo2.getOriginalPrice());
			viewHolder.cancleLine2.setVisibility(View.VISIBLE);
			int lineWight2 = (productDetailPojo2.getOriginalPrice().length() + 2) * ((DisplayUtil.sp2px(context, 11) * 2) / 3);
			ViewGroup.LayoutParams params = viewHolder.cancleLine2.getLayoutParams();
			params.width = lineWight2;
			viewHolder.cancleLine2.setLayoutParams(params);
		}
		viewHolder.productIfFreePost1.setText(productDetailPojo1.getMailFree());
		viewHolder.productIfFreePost2.setText(productDetailPojo2.getMailFree());
		viewHolder.productSales1.setText(productDetailPojo1.getSalesVolume());
		viewHolder.productSales2.setText(productDetailPojo2.getSalesVolume());
		// The source name gets a fixed one-character prefix; string concatenation prints a null
		// source as the word null after it.
		viewHolder.productComeFrom1.setText("去" + productDetailPojo1.getFrom());
		viewHolder.productComeFrom2.setText("去" + productDetailPojo2.getFrom());

		// Taps cast the context to JuShiHuiActivity, so the adapter must be built with that
		// activity. The index passed is the product's position in rank: 2n for the left cell and
		// 2n+1 for the right.
		viewHolder.productDetail1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((JuShiHuiActivity) context).listItemClick(position * 2);
			}
		});
		viewHolder.productDetail2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((JuShiHuiActivity) context).listItemClick(position * 2 + 1);
			}
		});
		return convertView;
	}
	
	/**
	 * Fields ending in 1 belong to a row's left cell, and those ending in 2 to its right cell.
	 */
	public static class ViewHolder
	{
		public LinearLayout productDetail1;
		public LinearLayout productDetail2;
		public ImageView productPic1;
		public ImageView productPic2;
		public TextView productName1;
		public TextView productName2;
		public TextView productNewPrice1;
		public TextView productNewPrice2;
		public TextView productOldPrice1;
		public TextView productOldPrice2;
		public TextView productComeFrom1;
		public TextView productComeFrom2;
		public TextView productIfFreePost1;
		public TextView productIfFreePost2;
		public TextView productSales1;
		public TextView productSales2;
		private View cancleLine1;
		private View cancleLine2;
        public ImageView todayNew1;
        public ImageView todayNew2;
	}
}
