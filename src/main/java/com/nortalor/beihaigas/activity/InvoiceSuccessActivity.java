/*
 * Confirms that an invoice was issued. The record arrives as the serializable "history" extra. The
 * top back button and the system back key both go through onBackPressed, which leads on to that
 * invoice's detail screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.InvoiceHistory;

public class InvoiceSuccessActivity extends BaseActivity implements View.OnClickListener {
    private InvoiceHistory invoiceHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_success);
        setTitle("开票成功");
        // Routes the top back button through onClick to the overridden onBackPressed, so both
        // exits behave the same way.
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        // Read once here, because onBackPressed needs it to build the detail intent.
        invoiceHistory=(InvoiceHistory) getIntent().getSerializableExtra("history");
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Starts the detail screen, passing the invoice's serial number under "fpqqlsh", and then
     * finishes this one, so back never returns here.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(getApplicationContext(), InvoiceDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("fpqqlsh",invoiceHistory.getFpqqlsh());
        intent.putExtras(bundle);
        startActivity(intent);
        super.onBackPressed();

    }
}
