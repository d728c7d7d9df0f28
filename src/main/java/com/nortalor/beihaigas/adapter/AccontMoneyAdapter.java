/*
 * Adapter that feeds a list of fee records into a list view, one inflated item_billinfo row per
 * record showing the fee type description, the late fee and the total cost, each amount followed
 * by the yuan sign. Rows are recycled through a Holder stored as the view tag.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.FeeRecordPojo;

import java.util.List;

public class AccontMoneyAdapter extends BaseAdapter {
	private List<FeeRecordPojo> mDataList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared scratch reference that each getView call overwrites; the per-row holder that persists
	 * lives in the row view's tag.
	 */
	private Holder holder;

	public AccontMoneyAdapter(Context mContext,List<FeeRecordPojo> mDataList) {
		this.mDataList = mDataList;
		this.mContext = mContext;
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		if (mDataList == null) {
			return 0;
		} else {
			int count = mDataList.size();
			return count;
		}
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
		// A recycled row already carries its Holder in the tag from the inflate branch, so only
		// new rows pay for inflation and the findViewById lookups.
		if(convertView != null) {
			holder = (Holder) convertView.getTag();
		}else {
			convertView = mInflater.inflate(R.layout.item_billinfo, null);
			holder = new Holder();
			holder.billNameTV = (TextView) convertView.findViewById(R.id.billNameTV);
			holder.billMoneyTV = (TextView) convertView.findViewById(R.id.billMoneyTV);
			holder.billCostTV = (TextView) convertView.findViewById(R.id.billCostTV);
			convertView.setTag(holder);
		}

		holder.billNameTV.setText(mDataList.get(position).getFeeTypeDes());
		// Both amounts are shown as the pojo supplies them, with no rounding, and get the yuan
		// sign appended.
		holder.billMoneyTV.setText(mDataList.get(position).getFeeLate().concat("元"));
		holder.billCostTV.setText(mDataList.get(position).getCostTotal().concat("元"));

		return convertView;
	}

	private class Holder {
		TextView billNameTV, billMoneyTV, billCostTV;
	}
}
