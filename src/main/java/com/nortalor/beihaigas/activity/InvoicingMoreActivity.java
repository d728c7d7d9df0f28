/*
 * Edits the three optional invoice values: notes, bank with account, and address with phone. It
 * fills them from the caller's extras and returns the trimmed edits with RESULT_OK when the submit
 * button is pressed. The back button leaves without setting a result, so the caller keeps its old
 * values.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

public class InvoicingMoreActivity extends BaseActivity {


    @BindView(R.id.invoice_more_notes_et)
    EditText noteEt;
    @BindView(R.id.invoice_more_address_numm_et)
    EditText addressNumEt;
    @BindView(R.id.invoice_more_bank_num_et)
    EditText bankNumberEt;

    @OnClick(R.id.topMenuLeftTv)
    void backClick() {
            onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicing_more);
        setTitle("按照燃气费开票");
        ButterKnife.bind(this);
        // Runs after binding because it writes into the bound edit texts.
        showFilledInfo();
    }

    @OnClick(R.id.invoice_more_submit_btn)
    void btnClick() {
        String notes = noteEt.getText().toString().trim();
        String bankAndNumber = bankNumberEt.getText().toString().trim();
        String addressAndNumber = addressNumEt.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("notes",notes);
        bundle.putString("bankAndNumber", bankAndNumber);
        bundle.putString("addressAndNumber", addressAndNumber);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The result keys match the names InvoicingActivity reads from the returned extras.
        setResult(RESULT_OK,intent);

        finish();
    }

    private void showFilledInfo(){
        String notes = getIntent().getStringExtra("notes");
        String bankAndNumber = getIntent().getStringExtra("bankAndNumber");
        String addressAndNumber = getIntent().getStringExtra("addressAndNumber");
        noteEt.setText(notes);
        bankNumberEt.setText(bankAndNumber);
        addressNumEt.setText(addressAndNumber);
    }
}
