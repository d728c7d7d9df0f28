/*
 * Lets the user pick an invoice title from a pull-to-refresh list loaded from the server, and
 * hands the tapped TitleInfo back to the caller as the activity result. The adapter and getTitles
 * share one ArrayList: getTitles clears and refills it in place, then notifies the adapter.
 * Long-pressing a row asks for confirmation, posts a delete and reloads the list on success. The
 * footer button opens InvoiceTitleAddActivity in add mode, and each row's info click opens it to
 * edit that row. The list is fetched again on every resume, so changes made in that screen appear
 * when the user comes back.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.InvoiceChooseTitleAdapter;
import com.nortalor.beihaigas.pojo.TitleInfo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择抬头
 *
 */
public class InvoiceChooseTitleActivity extends BaseActivity {
	@BindView(R.id.transactions_lv) PullToRefreshListView titlesLv;

	private InvoiceChooseTitleAdapter adapter;
	/**
	 * The adapter holds this same list object, so it must be changed in place, never reassigned,
	 * or the adapter would keep showing the old contents.
	 */
	private List<TitleInfo> titles = new ArrayList<>();


	@OnClick(R.id.topMenuLeftTv) void backClick() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_choose_title);
		setTitle(getString(R.string.choose_title));

		ButterKnife.bind(this);

		initViews();
	}


	private void initViews() {
		// Falls back to -1 when the caller sends no selected id; the value goes unchanged to the
		// adapter.
		Long seletedTitleId = getIntent().getLongExtra("seletedTitleId", -1L);

		// A row's info click opens the editor with isAdd false and that row's title.
		adapter = new InvoiceChooseTitleAdapter(this, titles, seletedTitleId, new InvoiceChooseTitleAdapter.InfoClickListener() {
			@Override
			public void infoClick(TitleInfo titleInfo) {
				addTitle(false, titleInfo);
			}
		});
		titlesLv.getRefreshableView().setAdapter(adapter);
		titlesLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// Reads the item through the ListView's own adapter, whose positions count any
				// header or footer views, so position maps to the right row.
				bundle.putSerializable("titleInfo", (TitleInfo) parent.getAdapter().getItem(position));
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		titlesLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				TitleInfo item = (TitleInfo) parent.getAdapter().getItem(position);
				// Header or footer positions yield no TitleInfo, so only real titles reach the
				// delete prompt.
				if (item != null) {
					deleteTitle(item);
				}
				// Returning true consumes the long press, so the normal item click that returns a
				// result is not also fired.
				return true;
			}
		});

		// add footer
		View view = LayoutInflater.from(this).inflate(R.layout.activity_invoice_title_footer, null);
		titlesLv.getRefreshableView().addFooterView(view);

		// The footer button opens the editor in add mode with no title.
		view.findViewById(R.id.toAddTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addTitle(true, null);
			}
		});

		titlesLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTitles();
			}
		});

		// Shows the refresh indicator as the screen opens; the onRefreshComplete calls in
		// getTitles' callbacks hide it.
		titlesLv.setRefreshing(true);
	}

	private void deleteTitle(final TitleInfo item) {
		// Confirming dismisses the dialog and then runs doDelete; cancelling only dismisses it.
		showDoubleAlertDialog("确定删除该抬头？", "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doDelete(item);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void doDelete(TitleInfo item) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
		// Concatenating with "" turns the numeric id into the String the request map needs.
		map.put("id", "" + item.getId());

		String url = "invoice/delInvoice";
		showProgressDialog("加载中...");
		HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgerssDialog();

				String responseCode = response.getString("responseCode");
				// On "100000" the list is reloaded with the indicator shown; any other code shows
				// the server's message and leaves the list unchanged.
				if ("100000".equals(responseCode)) {
					titlesLv.setRefreshing(true);
					getTitles();

				} else {
					showToast(response.getString("message"));
				}
			}

			@Override
			public void onException(Exception exp) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
	}

	/**
	 * Both extras are always sent, including a null title in add mode; no result is awaited,
	 * because onResume reloads the list afterwards.
	 */
	private void addTitle(boolean isAdd, TitleInfo titleInfo) {
		Intent intent = new Intent(getApplicationContext(), InvoiceTitleAddActivity.class);
		intent.putExtra("isAdd", isAdd);
		Bundle bundle = new Bundle();
		bundle.putSerializable("titleInfo", titleInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getTitles() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", App.getInstance().getUserRelatedInfo().getUserId());

		String url = "invoice/queryUserInvoiceList ";
		HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.getString("responseCode").equals("100000")) {
					try {
						String result = response.getString("result");
						// The result field is parsed as a JSON array of TitleInfo; a parse error
						// lands in the catch, which shows an error toast and leaves the shared
						// list as it was.
						List<TitleInfo> curTitles = new ArrayList<>(JSON.parseArray(result, TitleInfo.class));
						if (titles != null) {
							titles.clear();
							titles.addAll(curTitles);
						}
						adapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
						showCommonErrToast();
					}
				} else {
					showToast(response.getString("message"));
				}

				// Called after both branches, and onException does the same, so the indicator is
				// always stopped whatever the outcome.
				titlesLv.onRefreshComplete();
			}

			@Override
			public void onException(Exception exp) {
				exp.printStackTrace();
				showCommonErrToast();

				titlesLv.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs when the screen first opens and again each time the user returns from the editor.
		getTitles();
	}
}
