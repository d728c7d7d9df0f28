/*
 * Shows the about screen: the app version from UpdateManager, a product intro built from string
 * resources, and contact rows for phone, email and address. onCreate runs findView before initView
 * because initView uses the fields findView assigns. One onClick handles every tappable view. The
 * phone row opens the dialer, the email and address rows copy their text to the clipboard, and the
 * top-left view closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.lib.UpdateManager;

import java.util.List;

/**
 * 功能：关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionNumber;
    // 公司地址
    private TextView companyAddress;
    // 邮箱
    private TextView email;
    // 电话
    private TextView tel;
    /**
     * 产品介绍
     */
    private String getContent(){
        String content = "\t\t\t“" + getString(R.string.appName) + "”－掌上营业厅，是"+getString(R.string.company_name)+"针对用户定制的一款智能生活服务类APP，主要功能有IC卡购气，账单缴费，在线客服，订单查询等。相比线下燃气营业厅办理业务，能为用户带来更高的服务效率和更好的服务质量。";
        return content;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(getString(R.string.aboutUs));
        // findView must come first, since initView calls setText and setOnClickListener on the
        // fields it fills, and those are null until then.
        findView();
        initView();
    }

    private void findView(){
        versionNumber = (TextView) findViewById(R.id.versionNumber);
        companyAddress = (TextView) findViewById(R.id.companyAddress);
        email = (TextView) findViewById(R.id.email);
        tel = (TextView) findViewById(R.id.tel);
    }

    private void initView(){
        Log.e("about-us",getContent());
        versionNumber.setText("版本号V"+ UpdateManager.getVersionName(this));
        tel.setOnClickListener(this);
        email.setOnClickListener(this);
        companyAddress.setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        ((TextView)findViewById(R.id.productIntroduction)).setText(Html.fromHtml(getContent()));
    }

    /** 检查电话是否存在合适的调用程序。 */
    public boolean isIntentAvailable(Context context, Intent intent) {
        // The package manager is asked for activities matching the intent, and the result is true
        // only when at least one exists. When none does, onClick skips startActivity for the dial
        // intent.
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager cmb;
        switch (view.getId()){
            case R.id.tel:// 联系电话
                // The number is whatever text the tel view currently shows, trimmed, so ' 12345 '
                // becomes the URI tel:12345. ACTION_DIAL opens the dialer with it filled in and
                // does not place the call.
                String telNum = tel.getText().toString().trim();
                Intent intentTel = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + telNum));
                intentTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isIntentAvailable(this, intentTel)) {
                    startActivity(intentTel);
                }
                break;
            case R.id.email:// 电子邮箱
                // The copy and its toast happen only on API levels above HONEYCOMB. On older
                // devices tapping the row does nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { // 兼容不同版本
                    cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(email.getText().toString());
                    showToast("已复制到系统剪切板");
                }
                break;
            case R.id.companyAddress:// 公司地址
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { // 兼容不同版本
                    cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(companyAddress.getText().toString());
                    showToast("已复制到系统剪切板");
                }
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
