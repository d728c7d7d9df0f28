/*
 * Shows one product per row from the list passed in, binding a single cell the way the two-column
 * product adapter binds each of its cells. getCount and getItem read the list directly, so it must
 * not be null. getView reuses a holder kept in the view tag, loads the picture with Picasso and
 * formats the prices. It also sizes the strike-through line to the original price and sends taps
 * to the hosting JuShiHuiActivity.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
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

public class JuShiHuiVerticalAdapter extends BaseAdapter
{
	List<ProductDetailPojo> rank;
	Context context;
	/**
	 * Holder of the row being bound, replaced on every getView call; it carries no state between
	 * rows.
	 */
	ViewHolder viewHolder;
	LayoutInflater layoutInflater;
	public JuShiHuiVerticalAdapter(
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
		return rank.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rank.get(position);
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
					R.layout.item_jushihui_vertacal_detail, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All views are found again on every bind, including for recycled rows.
		viewHolder.productDetail1 = (LinearLayout) convertView
				.findViewById(R.id.productDetail1);
		viewHolder.productComeFrom1 = (TextView) convertView
				.findViewById(R.id.productComeFrom1);
		viewHolder.productPic1 = (ImageView) convertView
				.findViewById(R.id.productPic1);
		viewHolder.productName1 = (TextView) convertView
				.findViewById(R.id.productName1);
		viewHolder.productNewPrice1 = (TextView) convertView
				.findViewById(R.id.productNewPrice1);
		viewHolder.productOldPrice1 = (TextView) convertView
				.findViewById(R.id.productOldPrice1);
		viewHolder.productIfFreePost1 = (TextView) convertView
				.findViewById(R.id.productIfFreePost1);
		viewHolder.productSales1 = (TextView) convertView
				.findViewById(R.id.productSales1);
		viewHolder.cancleLine1 = 
				convertView.findViewById(R.id.cancleLine1);

		ProductDetailPojo productDetailPojo1 = rank.get(position);
		// An empty URL skips loading and shows the default image instead.
		if (!TextUtils.isEmpty(productDetailPojo1.getPic())) {
			Picasso.with(context).load(rank.get(position).getPic()).placeholder(R.mipmap.default_goods).error(R.mipmap.default_goods).into(viewHolder.productPic1);
		} else {
			// Cancels any Picasso load still pending for this recycled view, so it cannot replace
			// the default image afterwards.
			Picasso.with(context).cancelRequest(viewHolder.productPic1);
			viewHolder.productPic1.setImageResource(R.mipmap.default_goods);
		}
		viewHolder.productName1.setText(productDetailPojo1.getName());
		// A null current price gives an empty field instead of a lone currency sign.
		viewHolder.productNewPrice1.setText(productDetailPojo1.getCurrentPrice() == null ? "" : "￥" + productDetailPojo1.getCurrentPrice());
		if (TextUtils.isEmpty(productDetailPojo1.getOriginalPrice())) {
			viewHolder.productOldPrice1.setText("");
			// The strike line is hidden here and shown again in the other branch.
			viewHolder.cancleLine1.setVisibility(View.GONE);
		} else {
			viewHolder.cancleLine1.setVisibility(View.VISIBLE);
			viewHolder.productOldPrice1.setText("￥" + productDetailPojo1.getOriginalPrice());
			// Each price character counts as two thirds of an 11sp font in pixels, plus two extra
			// characters. With 33 px from sp2px, a price of "120" gives (3 + 2) * 22 = 110 px.
			int lineWight1 = (productDetailPojo1.getOriginalPrice().length() + 2) * ((DisplayUtil.sp2px(context, 11) * 2) / 3);
			ViewGroup.LayoutParams params = viewHolder.cancleLine1.getLayoutParams();
			params.width = lineWight1;
			viewHolder.cancleLine1.setLayoutParams(params);
		}
		viewHolder.productIfFreePost1.setText(productDetailPojo1.getMailFree());
		viewHolder.productSales1.setText(productDetailPojo1.getSalesVolume());
		// String concatenation prints a null source as the word null after the prefix.
		viewHolder.productComeFrom1.setText("去" + productDetailPojo1.getFrom());

		// The index passed is the row position, which here equals the product's index in rank. The
		// context must be a JuShiHuiActivity, or the cast fails on tap.
		viewHolder.productDetail1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((JuShiHuiActivity) context).listItemClick(position);
			}
		});
		return convertView;
	}
	
	public static class ViewHolder
	{
		public LinearLayout productDetail1;
		public ImageView productPic1;
		public TextView productName1;
		public TextView productNewPrice1;
		public TextView productOldPrice1;
		public TextView productComeFrom1;
		public TextView productIfFreePost1;
		public TextView productSales1;
		private View cancleLine1;
	}
}
