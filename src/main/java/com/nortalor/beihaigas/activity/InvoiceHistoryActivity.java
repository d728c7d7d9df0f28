/*
 * Shows one meter's invoice history as a paged pull-to-refresh list. onCreate reads the meter
 * chosen by the "pos" extra from the application's user info, fills the header, binds the adapter
 * over the shared histories list, then requests the first page. getData posts the page request.
 * Its callback appends or replaces rows, advances the page counters and switches the list between
 * pull-down only and pulling both ways, depending on whether a further page exists. Pulling down
 * restarts at page 1, pulling up requests the next page, and tapping a row opens the detail screen
 * for that invoice.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.InvoiceHistoryAdapter;
import com.nortalor.beihaigas.pojo.InvoiceHistory;
import com.nortalor.beihaigas.pojo.InvoiceHistoryResult;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryActivity extends BaseActivity {
    /**
     * Number of the next page to request; pull-down resets it to 1 and each successful response
     * increments it.
     */
    private int pageNum = 1;
    private static final int FIRST_PAGE = 1;
    private int pageSize = 10;
    /**
     * Last page that loaded successfully. The failure paths set pageNum to the page after it: with
     * pages 1 and 2 loaded (curPage 2), a failed pull-down that had set pageNum to 1 leaves
     * pageNum back at 3.
     */
    private int curPage = FIRST_PAGE;
    @BindView(R.id.invoiceUsernameTv)
    TextView userNameTv;

    @BindView(R.id.invoiceUserNoTv)
    TextView invoiceUserNoTv;
    /**
     * Shared with the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<InvoiceHistory> histories = new ArrayList<>();
    @BindView(R.id.transactions_lv)
    PullToRefreshListView transactionsLv;

    @OnClick(R.id.topMenuLeftTv)
    void backClick(){
        onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        setTitle(getString(R.string.invoice_history));
        ButterKnife.bind(this);
        findviews();
        initDataView();
        // initDataView finishes the activity when no valid position was passed; returning here
        // keeps getData from reading a meter that was never set.
        if (isFinishing()) {
            return;
        }
        showProgressDialog("加载中...");
        getData();
    }

    private InvoiceHistoryAdapter adapter;

    private MeterInfoPojo meter;
    private void initDataView(){
        // -1 marks a missing extra; any other value indexes the user's meter list.
        int pos = getIntent().getIntExtra("pos",-1);
        if(pos == -1){
            finish();
            showCommonErrToast();
            return;
        }
        UserRelatedInfoPojo userInfo=myApplication.getUserRelatedInfo();
        meter= userInfo.getMeterInfo().get(pos);
        // Prefers the nickname and falls back to the meter name when the nickname is null or
        // empty.
        String s=TextUtils.isEmpty(meter.getNickName())?meter.getName():meter.getNickName();
        userNameTv.setText(s);
        invoiceUserNoTv.setText(meter.getArchivesCode());
    }
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userNo", meter.getArchivesCode());
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        map.put("merchantCode", "BHRQ0001");
        String url = "invoice/invoiceHistory";
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // Ends the pull animation and closes the progress dialog before branching, so both
                // are closed whether the page succeeds or fails.
                transactionsLv.onRefreshComplete();
                dismissProgerssDialog();
                String responseCode = response.getString("responseCode");
                if ("100000".equals(responseCode)) {
                    // A first-page result replaces the existing rows, so a pull-down refresh does
                    // not duplicate entries.
                    if (pageNum == FIRST_PAGE) {
                        histories.clear();
                    }
                    String result = response.getString("result");
                    InvoiceHistoryResult result1 = JSON.parseObject(result, InvoiceHistoryResult.class);
                    if (result1 != null) {
                        List<InvoiceHistory> curHistories = result1.getList();
                        histories.addAll(curHistories);
                        adapter.notifyDataSetChanged();
                    }
                    // Records the loaded page and moves on: after page 1 succeeds, curPage is 1
                    // and pageNum is 2.
                    curPage = pageNum;
                    pageNum++;
                    // BOTH enables pull-up to load more. PULL_FROM_START leaves only refresh, and
                    // it is also chosen when the result could not be parsed.
                    if (result1 != null && result1.isHasNextPage()) {
                        transactionsLv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        transactionsLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // Undoes a reset to 1 from a pull-down that did not succeed, so the next
                    // pull-up still follows the last loaded page.
                    pageNum = curPage + 1;
                    showToast(response.getString("message"));
                }
                // Runs after every response so the empty-state view matches the current list.
                showNodataView();
            }

            @Override
            public void onException(Exception exp) {
                transactionsLv.onRefreshComplete();
                dismissProgerssDialog();
                exp.printStackTrace();
                showCommonErrToast();
                pageNum = curPage + 1;
                showNodataView();
            }
        });
    }

    @BindView(R.id.noMessageLl)
    LinearLayout nodataLayout;
    @BindView(R.id.nodata_text)
    TextView nodataTv;
    private void findviews() {
        adapter = new InvoiceHistoryAdapter(this, histories);
        transactionsLv.getRefreshableView().setAdapter(adapter);
        transactionsLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from the first page; the success handler then clears the old rows.
                pageNum=1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses pageNum as the previous response left it, which is the page after the last
                // loaded one.
                getData();
            }
        });
        transactionsLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives only the invoice's fpqqlsh value, not the whole
                // record.
                InvoiceHistory invoiceHistory = (InvoiceHistory) parent.getAdapter().getItem(position);
                Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceDetailActivity.class);
                Bundle extras = new Bundle();
                intent.putExtra("fpqqlsh", invoiceHistory.getFpqqlsh());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    private void showNodataView() {
        // Hides the list and shows the empty message when no rows are loaded, and does the reverse
        // otherwise.
        if (histories == null || histories.size() == 0) {
            transactionsLv.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            nodataTv.setText("暂无开票历史");
        } else {
            transactionsLv.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        }
    }
}
