/*
 * Shows the invoice title detail layout: onCreate sets the layout and title, findViews disables
 * the company-name view and labels the top-right view, and initViews wires the top-left one. Both
 * views send clicks to onClick, which goes back only for the top-left view.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

public class InvoiceTitleInfoActivity extends BaseActivity implements View.OnClickListener
{
    private TextView topMenuRightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title_detail);
        setTitle(getString(R.string.invoice_title_detail));

        findViews();
        initViews();
    }

    private void initViews()
    {
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }

    private void findViews()
    {
        findViewById(R.id.companyName).setEnabled(false);
        topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
        topMenuRightTv.setText("编辑");
        topMenuRightTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each click first shows the view's numeric id; the top-right view reaches the default
        // branch, so nothing else happens for it.
        showToast("" + v.getId());
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
