/*
 * Lists gas price tiers, one row per LadderPrice, each showing a label and the tier's price. A
 * null list counts as empty, and rows reuse a ViewHolder stored in the view tag.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.LadderPrice;

import java.util.List;

public class LadderPriceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LadderPrice> ladderPrices;
	private Activity activity;
	private int currentCompany = -1;
	public LadderPriceAdapter(Activity activity, List<LadderPrice> gasCompanyList) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.ladderPrices = gasCompanyList;
	}
	
	@Override
	public int getCount() {
		return ladderPrices == null ? 0 : ladderPrices.size();
	}
	
	@Override
	public Object getItem(int position) {
		return ladderPrices.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LadderPrice feeDetail = ladderPrices.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are found once, when a row is first inflated, and reached through the tag
			// afterwards.
			convertView = inflater.inflate(R.layout.item_fees, null, false);
			holder.fee = (TextView) convertView.findViewById(R.id.purchaseGasTV);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With exactly one tier there is no range to show, so a fixed label replaces the quantity
		// interval. With two or more tiers, each row shows its own interval.
		String name = ladderPrices.size() == 1 ? "单价" : feeDetail.getQuantityInterval();
		holder.name.setText(name);
		holder.fee.setText(feeDetail.getPrice());
		return convertView;
	}
	
	private class ViewHolder {
		public TextView fee;
		public TextView name;
	}
	
}
