// Stand-in for the zxing QR scan screen (com.google.zxing.activity.CaptureActivity). The camera
// is a device, so the scanned text is typed into a field instead; 确定 finishes with result
// code 0xa1 (161) and the text in the extra "qr_scan_result", as the real screen does after a
// scan. Back finishes with RESULT_CANCELED.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    public static final int RESULT_CODE_QR_SCAN = 0xa1;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    private EditText resultEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultEt = new EditText(this);
        resultEt.setHint("请输入二维码内容");
        root.addView(resultEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button okBtn = new Button(this);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field still finishes with 0xa1 and an empty string. The real screen
                // returns only after decoding a code.
                finishWith(resultEt.getText().toString());
            }
        });
        root.addView(okBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void finishWith(String text) {
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_CODE_QR_SCAN, data);
        finish();
    }
}
