/*
 * Lists one meter's payment records that still await an invoice and lets the user pick one. The
 * "pos" extra selects a meter from the user's meter list; without it, onCreate finishes before the
 * views are set up. Each onResume shows a dialog and calls getData, which posts
 * invoice/getPaymentRecordList. getData flattens the month-keyed result into ToInvoicedItem rows
 * tagged with their month and sorts them by that key. The adapter's selection callback enables the
 * next button and stores the row, which nextClikc passes to InvoicingActivity as a serializable
 * extra.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.TobeInvoicedAdapter;
import com.nortalor.beihaigas.pojo.InvoiceTransaction;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.ToInvoicedItem;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TobeInvoicedActivity extends BaseActivity {
	
	@BindView(R.id.transactions_lv)
	PullToRefreshListView transactionsLv;

	@BindView(R.id.nextBtn)
	Button nextBtn;
	@BindView(R.id.invoiceUsernameTv)
	TextView userNameTv;
	@BindView(R.id.invoiceUserNoTv)
	TextView invoiceUserNoTv;
	@BindView(R.id.noMessageLl)
	LinearLayout nodataLayout;
	@BindView(R.id.submit_layout)
	LinearLayout submitLayout;
	@BindView(R.id.nodata_text)
	TextView nodataTv;

	private MeterInfoPojo meter;
	private UserRelatedInfoPojo userInfo;
	private TobeInvoicedAdapter adapter;
	/**
	 * Backs the adapter and is cleared and refilled in place by each successful load.
	 */
	private List<ToInvoicedItem> toInvoicedItems = new ArrayList<ToInvoicedItem>();
	/**
	 * Null until the adapter reports a selection; only that callback re-enables the next button.
	 */
	private ToInvoicedItem selectedInvoice;

	@OnClick(R.id.topMenuLeftTv)
	void backClick() {
			onBackPressed();	
	}

	@OnClick(R.id.nextBtn)
	void nextClikc() {
		Intent intent = new Intent(this, InvoicingActivity.class);
		Bundle bundle = new Bundle();
		// The chosen row is passed whole as a Serializable under the key "ToInvoicedItem".
		bundle.putSerializable("ToInvoicedItem", selectedInvoice);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_invoiced);
		setTitle(getString(R.string.to_be_invoiced_transaction));
		ButterKnife.bind(this);
		initData();
		// initData can call finish() when the meter position is missing; this check keeps
		// initViews from running in that case.
		if (isFinishing()) {
			return;
		}
		initViews();
	}

	private void initData() {
		// -1 marks a missing extra, since a valid position indexes the meter list from 0.
		int pos = getIntent().getIntExtra("pos", -1);
		if (pos == -1) {
			finish();
			showCommonErrToast();
			return;
		}

		userInfo = myApplication.getUserRelatedInfo();
		meter = userInfo.getMeterInfo().get(pos);
		// The meter's nickname is preferred; its name is used when the nickname is empty.
		String s = TextUtils.isEmpty(meter.getNickName()) ? meter.getName() : meter.getNickName();
		userNameTv.setText(s);
		invoiceUserNoTv.setText(meter.getArchivesCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the list each time the screen returns to the foreground,
		// for example after InvoicingActivity closes.
		showProgressDialog("加载中...");
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("userNo", meter.getArchivesCode());
		// A fixed merchant code is sent with the meter's archives code on every request.
		map.put("merchantCode", "BHRQ0001");
		String url = "invoice/getPaymentRecordList";
		HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {

			@Override
			public void onResponse(JSONObject response) {
				dismissProgerssDialog();
				transactionsLv.onRefreshComplete();

				if (response.getString("responseCode").equals("100000")) {
					try {
						toInvoicedItems.clear();
						// The button is disabled while the list is rebuilt, until the user picks a
						// row again.
						nextBtn.setEnabled(false);
						String result = response.getString("result");
						JSONObject object = JSON.parseObject(result);
						// Each key is a month and each value an array of transactions: keys A with
						// two records and B with one give three rows, two tagged A and one tagged
						// B.
						for (Map.Entry<String, Object> entry : object.entrySet()) {
							// The cast assumes every value is an array; any other shape throws and
							// ends in the catch block below.
							JSONArray monthTransArray = (JSONArray) entry.getValue();
							List<InvoiceTransaction> invoiceTransactions = JSON.parseArray(monthTransArray.toJSONString(), InvoiceTransaction.class);
							for (InvoiceTransaction invoiceTransaction : invoiceTransactions) {
								ToInvoicedItem toInvoicedItem = new ToInvoicedItem();
								toInvoicedItem.setMonth(entry.getKey());
								toInvoicedItem.setDataStr(invoiceTransaction.getDateStr());
								toInvoicedItem.setPayMoney(invoiceTransaction.getPayMoney());
								toInvoicedItem.setFeeDetais(invoiceTransaction.getFeeStr());
								toInvoicedItem.setPayRecordId(invoiceTransaction.getPayRecordId());
								toInvoicedItems.add(toInvoicedItem);
							}

							System.out.println(entry.getKey() + ":" + entry.getValue());
						}
						showNodataView();
						// Rows are ordered by plain string comparison of their month keys.
						// Collections.sort is stable, so rows of the same month keep the server's
						// order.
						Collections.sort(toInvoicedItems, new Comparator<ToInvoicedItem>() {
							@Override
							public int compare(ToInvoicedItem lhs, ToInvoicedItem rhs) {
								return lhs.getMonth().compareTo(rhs.getMonth());
							}
						});
						adapter.notifyDataSetChanged();
						Log.e("after_parse", JSON.toJSONString(toInvoicedItems));
					} catch (Exception e) {
						// The list may be partly filled when parsing fails, so the adapter and
						// empty view are refreshed to match it before the error toast.
						adapter.notifyDataSetChanged();
						showNodataView();
						e.printStackTrace();
						showCommonErrToast();
					}
				} else {
					showNodataView();
					showToast(response.getString("message"));
				}
			}

			@Override
			public void onException(Exception exp) {
				exp.printStackTrace();
				dismissProgerssDialog();
				showCommonErrToast();
				transactionsLv.onRefreshComplete();
			}
		});
	}

	private void showNodataView() {
		// An empty list hides both the list and the submit bar and shows the "no transactions to
		// invoice" text.
		if(toInvoicedItems==null||toInvoicedItems.size()==0){
			transactionsLv.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			nodataTv.setText("暂无待开票交易");
		}else{
			transactionsLv.setVisibility(View.VISIBLE);
			nodataLayout .setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// The callback runs whenever the adapter reports a chosen row; the index is not used here.
		adapter = new TobeInvoicedAdapter(this, toInvoicedItems, new TobeInvoicedAdapter.ItemSelectedListener() {
			@Override
			public void onItemSelected(int index, ToInvoicedItem toInvoicedItem) {
				nextBtn.setEnabled(true);
				selectedInvoice = toInvoicedItem;
				Log.e("selected", toInvoicedItem.getPayRecordId());
			}
		});
		transactionsLv.getRefreshableView().setAdapter(adapter);
		// A pull-to-refresh reloads through getData without showing the progress dialog.
		transactionsLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		// The refresh indicator is set now and again after 200 ms, posted through a Handler
		// created on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				transactionsLv.setRefreshing();
			}
		}, 200);
		transactionsLv.setRefreshing();
	}
}
