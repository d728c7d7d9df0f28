/*
 * Lets the user resend an issued invoice by email. The invoice record arrives as the serializable
 * "invoiceHistory" extra, and its stored address fills the input in advance. On submit the address
 * is trimmed, checked for emptiness and format, then posted with the record's ddh value. A success
 * response shows a dialog whose button closes the screen; any other code shows the server's
 * message.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.InvoiceHistory;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class InvoiceResendActivity extends BaseActivity {
    @BindView(R.id.invoice_resend_email_et)
    EditText emailEt;
    @BindView(R.id.resend_invoice)
    Button submit;

    @OnClick(R.id.resend_invoice)
    void resendClick(){
        resend();
    }

    @OnClick(R.id.topMenuLeftTv)
    void backClick(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_resend);
        setTitle(getString(R.string.resend_online_invoice));
        ButterKnife.bind(this);
        initViews();
    }
    /**
     * Set by initViews from the launching intent; resend reads its ddh value, so it must be
     * present before the button is pressed.
     */
    private InvoiceHistory invoiceHistory;
    private void initViews(){
        invoiceHistory= (InvoiceHistory) getIntent().getSerializableExtra("invoiceHistory");
        String email=invoiceHistory.getEmail();
        emailEt.setText(email);
    }

    private void resend(){
        // Trimmed so that surrounding spaces neither pass the empty check nor reach the format
        // check.
        String email=emailEt.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            showToast("请输入邮箱地址");
            return;
        }
        // LimitUtil.ismail decides which formats are accepted; when it rejects the address, no
        // request is sent.
        if(!LimitUtil.ismail(email)){
            showToast("请输入正确的邮箱地址");
            return;
        }
        String url="invoice/reSendEmail";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ddh", invoiceHistory.getDdh());
        map.put("email", email);
        map.put("merchantCode", "BHRQ0001");
        // The dialog opens only after validation passes, and both callbacks close it.
        showProgressDialog("加载中...");
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgerssDialog();
                String responseCode=response.getString("responseCode");
                // Only this code counts as success. Any other value shows the server's message and
                // keeps the screen open, so the address can be edited and sent again.
                if(responseCode.equals("100000")){
                    showAlertSingleDialog("操作成功,请在5分钟内查看邮箱收取！",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            });
                }else {
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                // Network or parsing failures get a generic error toast and leave the input as
                // typed.
                showCommonErrToast();
            }
        });
    }
}
