/*
 * Landing screen for online invoicing for one meter. It takes the meter position from the "pos"
 * extra and shows the meter's display name and archives code. It forwards the same position to the
 * to-be-invoiced and invoice-history screens. The rule and help entries only show a toast, and a
 * missing position closes the screen with an error toast.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;

public class InvoiceOnlineActivity extends BaseActivity {

    @BindView(R.id.invoiceUsernameTv)
    TextView userNameTv;

    @BindView(R.id.invoiceUserNoTv)
    TextView invoiceUserNoTv;

    @BindView(R.id.toBeInvoicedTv)
    TextView toBeInvoicedTv;

    @OnClick(R.id.toBeInvoicedTv)
    void tobeEnvoicedTv() {
        Intent intent = new Intent(this, TobeInvoicedActivity.class);
        // Passes the position on unchanged, so the next screen resolves the same meter from the
        // application's user info.
        intent.putExtra("pos",pos);
        startActivity(intent);
    }

    @OnClick(R.id.invoiceHistoryTv)
    void toHistory() {
        Intent intent = new Intent(this, InvoiceHistoryActivity.class);
        intent.putExtra("pos",pos);
        startActivity(intent);
    }

    @OnClick(R.id.topMenuLeftTv)
    void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.invoiceRuleTv)
    void invoicRule() {
        showToast("敬请期待");
    }

    @OnClick(R.id.invoiceHelpTv)
    void invoiceHlep() {
        showToast("敬请期待");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_online);
        setTitle(getString(R.string.invoice_online));
        ButterKnife.bind(this);
        initData();
    }

    private int pos;
    private MeterInfoPojo meter;
    private UserRelatedInfoPojo userInfo;
    private void initData(){
        pos=getIntent().getIntExtra("pos",-1);
        // -1 means no position was supplied; initData returns before touching the meter list.
        if(pos==-1){
            finish();
            showCommonErrToast();
            return;
        }
        userInfo=myApplication.getUserRelatedInfo();
        meter=userInfo.getMeterInfo().get(pos);
        // Uses the nickname when it is non-empty and the meter name otherwise.
        String s=TextUtils.isEmpty(meter.getNickName())?meter.getName():meter.getNickName();
        userNameTv.setText(s);
        invoiceUserNoTv.setText(meter.getArchivesCode());
    }
}
