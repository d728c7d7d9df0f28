/*
 * Shows the quick-payment service agreement for a bank card, filling the chosen payment service's
 * name into the title and the agreement text. The name comes from the "PayType" extra read once in
 * onCreate, and tapping the top-left view closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.PayTypeEnum;

/**
 * 银行卡快捷支付服务协议：extra "PayType" 为 LL（连连支付）或 EPAY（工银e支付）
 */
public class GoldCardAgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_card_agreement);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        PayTypeEnum payType = (PayTypeEnum) getIntent().getSerializableExtra("PayType");
        // Only EPAY picks the first name; any other value, including a missing extra that arrives
        // as null, falls back to the LL name.
        String payName = payType == PayTypeEnum.EPAY ? "工银e支付" : "连连支付";
        setTitle(payName + "服务协议");
        TextView agreementTv = (TextView) findViewById(R.id.agreementTv);
        // The text is built in code, so the service name appears in the heading and in clauses one
        // and three.
        agreementTv.setText("《" + payName + "快捷支付服务协议》\n\n"
                + "一、用户在使用" + payName + "快捷支付服务前，应仔细阅读本协议。用户点击同意即表示接受本协议的全部内容。\n\n"
                + "二、用户应提供本人真实、完整的银行卡信息、身份证号码及银行预留手机号，并对所提供信息的真实性负责。\n\n"
                + "三、用户授权" + payName + "在支付时按照用户的指令从所绑定的银行卡中扣划相应款项，用于缴纳燃气等相关费用。\n\n"
                + "四、用户应妥善保管银行卡、密码及短信验证码，因用户自身原因造成的损失由用户自行承担。\n\n"
                + "五、如对交易有疑问，请及时与北海燃气客服联系。");
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back view is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            default:
                break;
        }
    }
}
