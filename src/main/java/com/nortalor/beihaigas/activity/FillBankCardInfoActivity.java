/*
 * Collects a user's bank card details and submits them as a signing request to
 * "transaction/epaySignInfoCommit". The debit and credit tabs set acctType, which decides whether
 * the CVN and the expiry date (picked in DatePickerActivity and returned through onActivityResult)
 * are required. Tapping Next validates the fields in a fixed order, builds the request map and
 * shows a progress dialog until the callback returns. On success the response's tracNo, the card
 * fields and the extras read in initData are forwarded to GetAuthCodeActivity. Otherwise the
 * server message is shown in a dialog.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.lib.EditTextHelp;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写银行卡信息界面
 */
public class FillBankCardInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the date picker. onActivityResult checks it, so only that screen's result
     * updates the expiry fields.
     */
    private static final int REQUEST_CODE_DATE_PICKER = 0x457;

    /**
     * Values sent as "acctType". DEBIT_CARD is the default and matches the debit tab that
     * initViews selects at start.
     */
    private static final String DEBIT_CARD = "0";// 借记卡
    private static final String CREDIT = "1";// 信用卡

    private RelativeLayout mBackRl;
    private EditText mBankCardNumEt;//银行卡号
    private EditText mExamineCodeEt;//卡验证码
    private EditText mCardOwnerNameEt;//持卡人姓名
    private EditText mPhoneEt;//手机号
    private EditText mIDCardNumberEt;//身份证号码
    private TextView mCreditCardTv;
    private TextView mDepositCardTv;
    private FrameLayout mCreditCardHintLayout;//信用卡提示信息
    private TextView mValidityTv;//有效期
    private LinearLayout mCreditCardHideLayout;//隐藏的信用卡校验信息
    private ImageView mCheckBoxIv;
    private TextView mProtocolTv;//协议详情
    private Button mNextBtn;//下一步
    private ImageView mQuestionMarkIv;

    /**
     * Last picked year and month. Both stay 0 until a date is picked, and they are passed back to
     * the picker as its starting values.
     */
    private int mSelectedYear;//选中的年份
    private int mSelectedMonth;//选中的月份
    /**
     * Switched by the card-type tabs in onClick. When it equals CREDIT, the CVN and expiry checks
     * in epaySignInfoCommit apply.
     */
    private String acctType = DEBIT_CARD;
    /**
     * Rebuilt from scratch on every submit that passes validation.
     */
    private Map<String, String> property;

    //扣款流水号
    private String transactionBatchNum;
    //通道Id
    private String payChannelId;
    //企业代码
    private String companyCode;
    //优惠券Id
    private String couponId;
    // 业务类型
    private BizTypeEnum bizType;
    private String from;

    /**
     * Expiry in month-then-year form. It stays null until the picker returns RESULT_OK.
     */
    private String dateString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_bank_card_info);
        setTitle(getString(R.string.fill_in_bank_card_info));

        // initData only reads intent extras. findViews must run before initViews, because
        // initViews calls methods on the view fields that findViews assigns.
        initData();
        findViews();
        initViews();
    }

    private void initData() {
        Intent iin = getIntent();
        transactionBatchNum = iin.getStringExtra("transactionBatchNum");
        payChannelId = iin.getStringExtra("payChannelId");
        companyCode = iin.getStringExtra("companyCode");
        couponId = iin.getStringExtra("couponId");
        // Read as a Serializable. Its code() is sent as "busiCode", and the enum itself is
        // forwarded to the SMS screen.
        bizType = (BizTypeEnum) iin.getSerializableExtra("biztype");
        from = iin.getStringExtra("FROM");
    }

    private void initViews() {
        // The debit tab and the agreement checkbox start selected. This keeps the UI in line with
        // acctType's default and with the Next button's enabled look.
        mDepositCardTv.setSelected(true);
        mCheckBoxIv.setSelected(true);

        mBackRl.setOnClickListener(this);
        mCheckBoxIv.setOnClickListener(this);
        mProtocolTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mQuestionMarkIv.setOnClickListener(this);
        mCreditCardTv.setOnClickListener(this);
        mDepositCardTv.setOnClickListener(this);
        findViewById(R.id.agreeText).setOnClickListener(this);

        mCreditCardHintLayout.setOnClickListener(this);
        mValidityTv.setOnClickListener(this);
    }

    private void findViews() {
        mBackRl = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        mBankCardNumEt = (EditText) findViewById(R.id.cardNumber);
        // EditTextHelp is given the card-number field to add spacing. For that reason both the
        // request and the forwarded extras strip spaces from its text.
        EditTextHelp.bankCardNumAddSpace(mBankCardNumEt);

        mExamineCodeEt = (EditText) findViewById(R.id.examineCodeEt);
        mCardOwnerNameEt = (EditText) findViewById(R.id.cardOwnerEt);
        mPhoneEt = (EditText) findViewById(R.id.phoneEt);
        mIDCardNumberEt = (EditText) findViewById(R.id.IDCardNumberEt);
        mCreditCardTv = (TextView) findViewById(R.id.creditCardTv);
        mDepositCardTv = (TextView) findViewById(R.id.depositCardTv);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
        mCheckBoxIv = (ImageView) findViewById(R.id.cardSupportIsSelect);
        mProtocolTv = (TextView) findViewById(R.id.cardSupportDetail);
        mCreditCardHideLayout = (LinearLayout) findViewById(R.id.creditCardHideLayout);
        mCreditCardHintLayout = (FrameLayout) findViewById(R.id.creditCardHintLayout);
        mQuestionMarkIv = (ImageView) findViewById(R.id.questionMarkIv);
        mValidityTv = (TextView) findViewById(R.id.validityTv);
    }


    private void epaySignInfoCommit() {
        // Checks run top to bottom, and the first failing one shows its toast and returns. Text
        // made only of whitespace counts as empty because it is trimmed first.
        if (mBankCardNumEt.getText() == null || "".equals(mBankCardNumEt.getText().toString().trim())) {
            showToast(getString(R.string.cardHostCardnoHint));
            return;
        }
        if (mCardOwnerNameEt.getText() == null || "".equals(mCardOwnerNameEt.getText().toString().trim())) {
            showToast(getString(R.string.cardHostNameHint));
            return;
        }
        if (mIDCardNumberEt.getText() == null || "".equals(mIDCardNumberEt.getText().toString().trim())) {
            showToast(getString(R.string.cardHostUseridHint));
            return;
        }
        if (mPhoneEt.getText() == null || "".equals(mPhoneEt.getText().toString().trim())) {
            showToast(getString(R.string.cardHostPhoneHint));
            return;
        }
        // The CVN and the expiry are required only for credit cards. Debit submissions skip both
        // checks.
        if (CREDIT.equals(acctType) && (mExamineCodeEt.getText() == null || "".equals(mExamineCodeEt.getText().toString().trim()))) {
            showToast(getString(R.string.cardExamineCode));
            return;
        }
        if (CREDIT.equals(acctType) && (dateString == null || "".equals(dateString.trim()))) {
            showToast(getString(R.string.cardValidity));
            return;
        }

        //手机号码校验
        if (!LimitUtil.istelphonenum(mPhoneEt.getText().toString())) {
            showToast(getString(R.string.meter_phone_retry));
            return;
        }

        property = new HashMap<>();
        // All spaces are removed from the card number, so "6222 0012 3456" is sent as
        // "622200123456".
        property.put("cardNo", mBankCardNumEt.getText() == null ? "" : mBankCardNumEt.getText().toString().trim().replace(" ", ""));
        // The name, ID and phone are sent as typed, without trimming. expireDate and cvn are put
        // in for debit cards too, so they carry whatever the credit fields hold, and expireDate
        // may be null.
        property.put("userName", mCardOwnerNameEt.getText().toString());
        property.put("acctType", acctType);
        property.put("certNo", mIDCardNumberEt.getText().toString());
        property.put("cardPhone", mPhoneEt.getText().toString());
        property.put("expireDate", dateString);
        property.put("cvn", mExamineCodeEt.getText().toString());
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("payChannelId", payChannelId);
        property.put("channelCode", PayTypeEnum.EPAY.getCode());
        property.put("merchantCode", companyCode);
        property.put("busiCode", bizType.code());

        // The dialog is dismissed in both callback paths: at the start of
        // handlerEpaySignInfoCommit, or in onException.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/epaySignInfoCommit", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerEpaySignInfoCommit(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void handlerEpaySignInfoCommit(JSONObject response) {
        dismissProgerssDialog();
        // A missing responseCode becomes "", which falls into the error branch. Only the exact
        // string "100000" takes the success path.
        String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            // "args" is cast to a JSONObject. A missing tracNo is forwarded as an empty string.
            JSONObject json = (JSONObject) response.get("args");
            String tracNo = json.get("tracNo") == null ? "" : json.get("tracNo").toString();
            Intent sendSMS = new Intent(FillBankCardInfoActivity.this, GetAuthCodeActivity.class);
            sendSMS.putExtra("isSign", true);
            sendSMS.putExtra("tracNo", tracNo);
            // The extras are read again from the views rather than from property, so they reflect
            // the fields at response time. The intent also carries the incoming
            // transactionBatchNum, couponId, biztype and FROM so the next screen can continue the
            // flow.
            sendSMS.putExtra("cardNo", mBankCardNumEt.getText() == null ? "" : mBankCardNumEt.getText().toString().trim().replace(" ", ""));
            sendSMS.putExtra("userName", mCardOwnerNameEt.getText().toString());
            sendSMS.putExtra("acctType", acctType);
            sendSMS.putExtra("certNo", mIDCardNumberEt.getText().toString());
            sendSMS.putExtra("cardPhone", mPhoneEt.getText().toString());
            sendSMS.putExtra("expireDate", dateString);
            sendSMS.putExtra("cvn", mExamineCodeEt.getText().toString());
            sendSMS.putExtra("userId", myApplication.getUserRelatedInfo().getUserId());
            sendSMS.putExtra("payChannelId", payChannelId);
            sendSMS.putExtra("channelCode", PayTypeEnum.EPAY.getCode());
            sendSMS.putExtra("merchantCode", companyCode);
            sendSMS.putExtra("transactionBatchNum", transactionBatchNum);
            sendSMS.putExtra("couponId", couponId);
            sendSMS.putExtra("biztype", bizType);
            sendSMS.putExtra("FROM", from);
            startActivity(sendSMS);
        } else {
            // A failure is shown in a single-button dialog with the server's message, or with an
            // empty text if the response has none.
            String message = response.get("message") == null ? "" : response.get("message").toString();
            showAlertSingleDialog(message, false);
        }
    }

    @Override
    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down hides the soft keyboard of the focused view. The event is still passed
        // to super, so normal click handling is unaffected.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder iBinder = v.getWindowToken();
                hideSoftInput(iBinder);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuLeftTv://返回
                finish();
                break;

            case R.id.nextBtn://下一步
                epaySignInfoCommit();
                break;

            case R.id.cardSupportIsSelect://是否同意协议
            case R.id.agreeText://是否同意协议
                // Both the checkbox and its label toggle the agreement. The Next button's
                // background and enabled state follow the new selection, so submitting is
                // impossible while the agreement is unchecked.
                mCheckBoxIv.setSelected(!mCheckBoxIv.isSelected());
                mNextBtn.setBackgroundResource(mCheckBoxIv.isSelected() ? R.drawable.login_button_bg : R.drawable.login_button_bg_dis);
                mNextBtn.setEnabled(mCheckBoxIv.isSelected());
                break;

            case R.id.cardSupportDetail://协议详情
                Intent tmp = new Intent(FillBankCardInfoActivity.this, GoldCardAgreementActivity.class);
                tmp.putExtra("PayType", PayTypeEnum.EPAY);
                startActivity(tmp);
                break;

            case R.id.creditCardTv://信用卡
                // Selecting credit shows the hidden CVN and expiry layout. Selecting debit hides
                // it again but does not clear its fields.
                mCreditCardTv.setSelected(true);
                mDepositCardTv.setSelected(false);
                mCreditCardHideLayout.setVisibility(View.VISIBLE);
                acctType = CREDIT;
                break;

            case R.id.depositCardTv://储蓄卡
                mDepositCardTv.setSelected(true);
                mCreditCardTv.setSelected(false);
                mCreditCardHideLayout.setVisibility(View.GONE);
                acctType = DEBIT_CARD;
                break;

            case R.id.questionMarkIv://信用卡提示
                // The question mark shows the credit hint overlay, and tapping the overlay itself
                // hides it.
                mCreditCardHintLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.creditCardHintLayout://信用卡提示布局
                mCreditCardHintLayout.setVisibility(View.GONE);
                break;

            case R.id.validityTv:
                // The current selection goes to the picker, which is 0 and 0 before the first
                // pick. The result comes back under REQUEST_CODE_DATE_PICKER.
                Intent intent = new Intent(this, DatePickerActivity.class);
                intent.putExtra("year", mSelectedYear);
                intent.putExtra("month", mSelectedMonth);
                startActivityForResult(intent, REQUEST_CODE_DATE_PICKER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DATE_PICKER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();

            // Missing keys default to 0. A cancelled picker leaves the previous values and
            // dateString untouched.
            mSelectedYear = bundle.getInt("year", 0);
            mSelectedMonth = bundle.getInt("month", 0);

            // The label text is for display only. The SMS screen receives dateString as
            // expireDate, the same value sent to the server.
            mValidityTv.setText(String.format("%d-%02d", mSelectedYear, mSelectedMonth));
            // For example, year 2025 and month 3 display as "2025-03", and dateString becomes
            // "032025": the month is zero-padded to two digits, followed by the year.
            dateString = String.format("%02d%d", mSelectedMonth, mSelectedYear);
        }
    }
}
