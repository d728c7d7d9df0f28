/*
 * Shows the service-record screen: a list of four locally created ServiceRecordPojo entries
 * rendered with item_service_record, plus a back control that closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ServiceRecordAdapter;
import com.nortalor.beihaigas.pojo.ServiceRecordPojo;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordActivity extends BaseActivity implements View.OnClickListener {

	private ListView serviceList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_record);
		setTitle(getString(R.string.serviceRecord));
		
		findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		serviceList = (ListView)findViewById(R.id.serviceList);
		initList();
	}

	private void initList() {
		// The from array is empty while to names four view ids of the row layout; both are passed
		// to ServiceRecordAdapter as they are.
		String[] from = {};
		int[] to = {R.id.serviceType, R.id.dueStatus, R.id.serviceContext, R.id.serviceDate};
		
		List<ServiceRecordPojo> list = new ArrayList<ServiceRecordPojo>();
		// Each record holds one value in all four fields, "1" through "4", so every row shows its
		// own number in each column.
		ServiceRecordPojo serviceRecordPojo1 = new ServiceRecordPojo("1", "1", "1", "1");
		ServiceRecordPojo serviceRecordPojo2 = new ServiceRecordPojo("2", "2", "2", "2");
		ServiceRecordPojo serviceRecordPojo3 = new ServiceRecordPojo("3", "3", "3", "3");
		ServiceRecordPojo serviceRecordPojo4 = new ServiceRecordPojo("4", "4", "4", "4");
		list.add(serviceRecordPojo1);
		list.add(serviceRecordPojo2);
		list.add(serviceRecordPojo3);
		list.add(serviceRecordPojo4);
		ServiceRecordAdapter serviceRecordAdapter = new ServiceRecordAdapter(
				this,
				list,
				R.layout.item_service_record,
				from,
				to);
		serviceList.setAdapter(serviceRecordAdapter);
	}
	
	/**
	 * Starts ServiceRecordDetailActivity with no extras; the three arguments are not read.
	 */
	public void listItemClick(String cardType, String cardId, String bankCode) {
		Intent intent = new Intent(this, ServiceRecordDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.topMenuLeftTv:
				finish();
				break;
		}
	}
}
