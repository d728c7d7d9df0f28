/*
 * Shows one invoice, looked up by the fpqqlsh serial passed in the intent, and lets the user
 * preview its PDF, resend it by email or print it after scanning a printer's QR code. getTitles
 * posts the query on every resume and on pull-to-refresh, stores the parsed InvoiceHistory, and
 * calls showDetails. showDetails turns the invoice's status into the state text, the colors and
 * which controls are shown. The print button opens a scan screen for a result. onActivityResult
 * takes the scanned URL, keeps the part after its last slash as the printer id, and posts the
 * print request with the same serial.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.InvoiceHistory;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class InvoiceDetailActivity extends BaseActivity {

    @BindView(R.id.invoice_detail_resend_btn) Button submit;//重新发送
    @BindView(R.id.invoice_detail_show_ll) LinearLayout showDetail;//预览电子发票
    @BindView(R.id.invoice_detail_email_tv) TextView emailTv;//接收邮箱
    @BindView(R.id.invoice_detail_content_tv) TextView contentTv;//发票内容
    @BindView(R.id.invoice_detail_paymoney_tv) TextView payMoneyTv;//合计金额
    @BindView(R.id.invoice_detail_time_tv) TextView timeTv;//开票时间
    @BindView(R.id.invoice_detail_state_tv) TextView stateTv;//发票状态
    @BindView(R.id.invoice_detail_state_view_tv) TextView viewStateTv;//发票状态说明
    @BindView(R.id.invoice_detail_view_tv) TextView viewTv;//预览电子发票
    @BindView(R.id.invoice_detail_pullview) PullToRefreshScrollView pullToRefreshScrollView;
    @BindView(R.id.invoice_detail_button_ll) LinearLayout buttonLl;

    /**
     * Request code that onActivityResult checks to recognize the scanner's reply.
     */
    private static final int REQUEST_SCAN_CODE      = 0x65;
    // 扫码页面返回的结果码
    private int RESULT_OK      = 161;
    /**
     * Null when the intent has no "fpqqlsh" extra; in that case getTitles sends nothing and
     * printInvoice stops with a toast.
     */
    private String batchNumber = null;

    //发票信息
    private InvoiceHistory invoiceHistory;

    @OnClick(R.id.invoice_detail_print_btn) void printClick() {
        Intent codeIntent = new Intent(InvoiceDetailActivity.this, com.google.zxing.activity.CaptureActivity.class);
        startActivityForResult(codeIntent, REQUEST_SCAN_CODE);
    }


    /**
     * 返回
     */
    @OnClick(R.id.topMenuLeftTv) void backClick() {
        onBackPressed();
    }

    /**
     * 预览电子发票
     */
    @OnClick(R.id.invoice_detail_show_ll) void setShowDetail() {
        // Preview does nothing until an invoice has been loaded.
        if (invoiceHistory != null) {
            FileDisplayActivity.show(this, invoiceHistory.getPdfUrl());
        }
    }

    /**
     * 重新发送
     */
    @OnClick(R.id.invoice_detail_resend_btn) void resendEmail() {
        // Passes whatever invoice was last loaded, which is null if no query has succeeded yet.
        Intent intent = new Intent(this, InvoiceResendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invoiceHistory", invoiceHistory);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        setTitle("发票详情");

        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only resume shows the progress dialog; a pull-to-refresh calls getTitles without it, and
        // both callbacks dismiss it.
        showProgressDialog("加载中...");
        getTitles();
    }

    private void initViews() {
        batchNumber = getIntent().getStringExtra("fpqqlsh");
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTitles();
            }
        });
    }


    private void showDetails() {

        stateTv.setText(invoiceHistory.getStatusStr());
        emailTv.setText(invoiceHistory.getEmail());
        contentTv.setText(invoiceHistory.getContent());
        payMoneyTv.setText(invoiceHistory.getJshj());
        timeTv.setText(invoiceHistory.getKprq());
        // The model supplies a color resource id, which is used for both status views; status "1"
        // then overrides viewStateTv with red200.
        viewStateTv.setTextColor(getResources().getColor(invoiceHistory.getStateColor()));

        // For "0" and "1" the preview link and buttons are hidden and preview is disabled; "2"
        // enables preview and shows the buttons. Any other status leaves these views as the
        // previous call or the layout left them.
        switch (invoiceHistory.getStatus()) {
            case "0":
                viewStateTv.setText("电子发票" + invoiceHistory.getStatusStr());
                viewTv.setVisibility(View.GONE);
                showDetail.setEnabled(false);
                buttonLl.setVisibility(View.GONE);
                break;
            case "1":
                viewStateTv.setText("温馨提示:您好，您的发票正在开具中，请稍后下拉刷新查看，谢谢您的耐心等待");
                viewStateTv.setTextColor(getResources().getColor(R.color.red200));
                viewTv.setVisibility(View.GONE);
                showDetail.setEnabled(false);
                buttonLl.setVisibility(View.GONE);
                break;
            case "2":
                viewStateTv.setText("电子发票已开具");
                showDetail.setEnabled(true);
                viewTv.setVisibility(View.VISIBLE);
                buttonLl.setVisibility(View.VISIBLE);
                break;
        }

        stateTv.setTextColor(getResources().getColor(invoiceHistory.getStateColor()));
    }


    /**
     * 获取发票详情
     */
    private void getTitles() {
        if (batchNumber != null) {
            Map<String, String> map = new HashMap<>();
            map.put("fpqqlsh", batchNumber);
            // A fixed merchant code sent with every query.
            map.put("merchantCode", "BHRQ0001");

            String url = "invoice/queryInvoice";
            HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog and the refresh indicator are cleared before the code is checked,
                    // so they close on error codes too.
                    dismissProgerssDialog();
                    pullToRefreshScrollView.onRefreshComplete();
                    String responseCode = response.getString("responseCode");
                    if ("100000".equals(responseCode)) {
                        String reslut = response.getString("result");
                        // Replaces the stored invoice wholesale, and showDetails redraws every
                        // field from it.
                        invoiceHistory = JSON.parseObject(reslut, InvoiceHistory.class);
                        showDetails();

                    } else {
                        showToast(response.getString("message"));
                    }
                }

                @Override
                public void onException(Exception exp) {
                    // A network failure only stops the indicators; unlike the print request, no
                    // toast is shown here.
                    pullToRefreshScrollView.onRefreshComplete();
                    dismissProgerssDialog();
                    exp.printStackTrace();
                }
            });
        }
    }


    /**
     * 调用打印机打印发票
     * printerUrl：打印机的url 由扫码得到
     */
    private void printInvoice(String printerUrl) {
        if (batchNumber == null) {
            showToast("发票流水号为空");
            return;
        }

        // Example: a scanned "a/b/P01" has its last slash at index 3, so printerId becomes "P01".
        // An empty URL or one with no slash leaves printerId null, and null is still sent as
        // deviceId.
        String printerId = null;
        if (!TextUtils.isEmpty(printerUrl)) {
            int idIndex = printerUrl.lastIndexOf("/");
            if (idIndex != -1) {
                printerId = printerUrl.substring(idIndex + 1);
            }
        }

        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", printerId);
        map.put("fpqqlsh", batchNumber);

        String url = "invoice/printInvoice";
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("aaaa", "========invoice/printInvoice======response:" + response.toString());
                dismissProgerssDialog();
                if (response.getString("responseCode").equals("100000")) {
                    showToast("调用打印机成功");
                } else {
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                exp.printStackTrace();
                showCommonErrToast();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SCAN_CODE) {
            // The scanner returns the scanned text under the "qr_scan_result" key.
            String scanResultStr = data.getStringExtra("qr_scan_result");
            Logger.e("aaaa", "=======onActivityResult===scanResultStr===" + scanResultStr);
            printInvoice(scanResultStr);
        }
    }

}
