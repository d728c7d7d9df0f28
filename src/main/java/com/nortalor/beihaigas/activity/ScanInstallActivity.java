/*
 * Shows the app's install QR screen and writes the share download address from AppConfig under it;
 * the top-left view closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

/**
 * 扫码安装：显示 APP 安装二维码及下载地址
 */
public class ScanInstallActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_install);
        setTitle("扫码安装");
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        ((TextView) findViewById(R.id.downloadUrlTv)).setText(AppConfig.SHARE_DOWNLOAD_URL);
    }

    @Override
    public void onClick(View view) {
        // Only the back view has a case; any other id falls through and is ignored.
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
