/*
 * Shows service-record rows from a layout given by resource ID, with four TextViews found by the
 * IDs in `to` and cached in a Holder set as the row's tag. For every non-null record it attaches a
 * click listener to the row's R.id.mainLayout. That listener calls listItemClick on the hosting
 * ServiceRecordActivity with three empty strings, so the constructor's Context must be that
 * activity.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.ServiceRecordActivity;
import com.nortalor.beihaigas.pojo.ServiceRecordPojo;

import java.util.List;

public class ServiceRecordAdapter extends BaseAdapter {
	private Context mContext;
	private String[] keyString;
	/**
	 * View IDs copied from `to`; getView reads indices 0 to 3, so at least four are needed, in the
	 * order of the first to fourth TextView.
	 */
	private int[] valueViewID;
	private Holder holder;
	private LayoutInflater mInflater;
	private List<ServiceRecordPojo> mDataList;
	private int mResource;

	public ServiceRecordAdapter(Context context, List<ServiceRecordPojo> dataList,
                                int resource, String[] from, int[] to) {
		this.mDataList = dataList;
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		this.valueViewID = new int[to.length];
		this.mResource = resource;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry their Holder, so findViewById for the four TextViews runs
		// only on first inflation.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(mResource, null);
			holder = new Holder();
			holder.firstTv = (TextView) convertView
					.findViewById(valueViewID[0]);
			holder.secondTv = (TextView) convertView
					.findViewById(valueViewID[1]);
			holder.thirdTv = (TextView) convertView
					.findViewById(valueViewID[2]);
			holder.fourthTv = (TextView) convertView
					.findViewById(valueViewID[3]);
			convertView.setTag(holder);
		}
		final ServiceRecordPojo pojo = mDataList.get(position);
		if(pojo != null){
			//这里需要入参修改
			LinearLayout card_list_item = (LinearLayout) convertView
					.findViewById(R.id.mainLayout);
			card_list_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ServiceRecordActivity) mContext).listItemClick("","","");
				}
			});
		}
		return convertView;
	}

	private class Holder {
		TextView firstTv;
		TextView secondTv;
		TextView thirdTv;
		TextView fourthTv;
	}

}
