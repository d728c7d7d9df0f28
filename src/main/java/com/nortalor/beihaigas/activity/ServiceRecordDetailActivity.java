/*
 * Shows the service record detail page with only its layout and title set, and no data is loaded;
 * the top-left view closes it.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.View;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

/**
 * 服务记录详情（服务记录列表点击进入，暂无数据）
 */
public class ServiceRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record_detail);
        setTitle("服务记录详情");
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the back view are ignored.
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
