/*
 * Runs the SMS verification step of a card payment and then submits the payment. The boolean extra
 * "isSign" picks one of two flows. In sign mode, card details go to epaySignInfoCommit, which
 * returns a tracNo, and the typed code is checked by epaySignCheckSms. Otherwise a code is sent to
 * the account phone by sendShortMessage and checked by epayPaymentCheckSms. Each check that
 * returns "100000" leads to xyShortcutPay, which stores the pay serial number and opens a result
 * screen chosen by bizType. A TimeCount countdown keeps the resend link disabled for 120 seconds
 * after each code is sent.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.EpayRequestPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for the resend link, the verify button and the back area through one onClick
 * dispatcher keyed on view id.
 */
public class GetAuthCodeActivity extends BaseActivity implements View.OnClickListener{

    private Button mVerifyBtn;
    private EditText mCheckwordEt;
    private TextView mGetCheckwordTv;
    /**
     * Replaced by a new 120-second countdown each time a code is sent successfully, and in
     * onCreate for sign mode.
     */
    private TimeCount time;
    private RelativeLayout mBackRl;
    /**
     * Transaction reference that epaySignCheckSms sends. It starts as the "tracNo" extra and is
     * overwritten by the "args.tracNo" of a successful epaySignInfoCommit response.
     */
    private String tracNo;
    private String cardNo;
    private String userName;
    private String acctType;
    private String certNo;
    private String cardPhone;
    private String expireDate;
    private String cvn;
    private String merchantCode;
    private String userId;
    private String channelCode;
    private TextView phoneNum;
    private String payBatchNum;
    private String payChannelId;
    private String transactionBatchNum;
    private String couponId;
    /**
     * Dereferenced only when isSign is false, so callers of the non-sign flow must pass it as
     * "OrderInfo".
     */
    private EpayRequestPojo epayRequestPojo;
    /**
     * Selects the flow for onCreate, for both onClick branches and for which extras initData
     * reads.
     */
    private boolean isSign;
    private BizTypeEnum bizType;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_auth_code);
        setTitle(getString(R.string.get_auth_code));
        initData();
        findViews();
        initViews();
        // Masks the middle digits, so "13812345678" shows as "138****5678". In sign mode the
        // masking runs only when LimitUtil.istelphonenum accepts cardPhone; otherwise phoneNum
        // keeps its layout text.
        if (isSign && LimitUtil.istelphonenum(cardPhone)) {
            this.phoneNum.setText(cardPhone.substring(0, 3) + "****" + cardPhone.substring(cardPhone.length() - 4, cardPhone.length()));
        } else if (!isSign) {
            String phone = myApplication.getUserRelatedInfo().getPhone();
            this.phoneNum.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        }

        // Only the non-sign flow requests a code on entry. Sign mode sends no request here and
        // just starts the countdown, so a later resend there goes through epaySignInfoCommit.
        if (!isSign) {
            sendShortMessage();
        } else {
            mCheckwordEt.requestFocus();
            // 2 * 60 * 1000 = 120000 ms total with a tick every 1000 ms, so the label counts down
            // from about 119 seconds.
            time = new TimeCount(2 * 60 * 1000, 1000);
            time.start();
        }
    }

    /**
     * Card number, channel id, batch number, coupon, bizType and origin come from separate extras
     * in sign mode and from the OrderInfo object otherwise. The fields from userName onward are
     * always read from extras.
     */
    private void initData() {
        Intent intent = getIntent();
        isSign = intent.getBooleanExtra("isSign", false);
        this.tracNo = intent.getStringExtra("tracNo");
        this.epayRequestPojo = (EpayRequestPojo) intent.getSerializableExtra("OrderInfo");
        if (isSign){
            this.cardNo = intent.getStringExtra("cardNo");
            this.payChannelId = intent.getStringExtra("payChannelId");
            this.transactionBatchNum = intent.getStringExtra("transactionBatchNum");
            this.couponId = intent.getStringExtra("couponId");
            bizType = (BizTypeEnum) intent.getSerializableExtra("biztype");
            this.from = intent.getStringExtra("FROM");
        } else {
            cardNo = epayRequestPojo.getCardNo();
            payChannelId = epayRequestPojo.getPayChannelId();
            transactionBatchNum = epayRequestPojo.getTransactionBatchNum();
            couponId = epayRequestPojo.getDiscountId();
            bizType = epayRequestPojo.getBizType();
            from = epayRequestPojo.getFrom();
        }
        // These card and merchant fields are sent only by epaySignInfoCommit, which runs only in
        // sign mode.
        this.userName = intent.getStringExtra("userName");
        this.acctType = intent.getStringExtra("acctType");
        this.certNo = intent.getStringExtra("certNo");//证件号
        this.cardPhone = intent.getStringExtra("cardPhone");//银行预留手机号
        this.expireDate = intent.getStringExtra("expireDate");//过期时间
        this.cvn = intent.getStringExtra("cvn");
        this.userId = intent.getStringExtra("userId");
        this.channelCode = intent.getStringExtra("channelCode");
        this.merchantCode = intent.getStringExtra("merchantCode");
    }

    private void initViews() {
        this.mVerifyBtn.setOnClickListener(this);
        this.mBackRl.setOnClickListener(this);
        this.mGetCheckwordTv.setOnClickListener(this);
    }

    /**
     * Must run before initViews and before any phoneNum or mCheckwordEt use in onCreate, because
     * those dereference the fields assigned here.
     */
    private void findViews() {
        this.mBackRl = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        this.mVerifyBtn = (Button) findViewById(R.id.verifyBtn);
        this.mCheckwordEt = (EditText) findViewById(R.id.checkwordEt);
        this.mGetCheckwordTv = (TextView) findViewById(R.id.getCheckwordTv);
        this.phoneNum = (TextView) findViewById(R.id.phoneNum);
    }

    // 发送验证码
    private void sendShortMessage() {
        // The number comes from the logged-in user's info, not from the cardPhone extra.
        Map<String, String> property = new HashMap<>();
        property.put("mobileNo", myApplication.getUserRelatedInfo().getPhone());

        // Disables the resend link before the request so repeated taps cannot start parallel
        // sends. Each failure path re-enables it once its dialog is dismissed.
        setButtonUnable();
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("sms/sendShortMessage", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject response) {
                handlerShortMessage(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showAlertSingleDialog(getString(R.string.common_error), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setButtonEnable();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Submits the card details with bizType's code as "busiCode". Unlike sendShortMessage, it does
     * not disable the resend link before the request; the link is disabled only when the countdown
     * starts on success.
     */
    private void epaySignInfoCommit() {
        Map<String, String> property = new HashMap<>();
        property.put("cardNo", cardNo);
        property.put("userName", userName);
        property.put("acctType", acctType);
        property.put("certNo", certNo);
        property.put("cardPhone", cardPhone);
        property.put("expireDate", expireDate);
        property.put("cvn", cvn);
        property.put("userId", userId);
        property.put("channelCode", channelCode);
        property.put("merchantCode", merchantCode);
        property.put("busiCode", bizType.code());

        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/epaySignInfoCommit", property, new HttpUtil.HttpJSONCallBack(){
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

        // A missing responseCode becomes "", which never equals "100000", so it is treated as a
        // failure.
        String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) response.get("args");
            // A missing tracNo is stored as "", and a later epaySignCheckSms sends that empty
            // value.
            this.tracNo = json.get("tracNo") == null ? "" : json.get("tracNo").toString();
            showToast(getString(R.string.account_send_alread));
            mCheckwordEt.requestFocus();
            time = new TimeCount(2 * 60 * 1000, 1000);
            time.start();
        } else {
            String message = response.get("message").toString();
            showAlertSingleDialog(message, false);
        }
    }

    /**
     * Sends the typed code as entered, with no empty check, together with the tracNo from the sign
     * step and the EPAY channel code.
     */
    private void epaySignCheckSms() {
        Map<String, String> property = new HashMap<>();
        property.put("tracNo", this.tracNo);
        property.put("smsCode", mCheckwordEt.getText().toString());
        property.put("payChannelCode", PayTypeEnum.EPAY.getCode());
        property.put("merchantCode", merchantCode);
        property.put("bizCode", bizType.code());

        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/epaySignCheckSms", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject response) {
                handlerEpaySignCheckSms(response);
            }
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void epayPaymentCheckSms() {
        // Rejects an empty code locally with a toast, so no request is made until something is
        // typed.
        if (null != mCheckwordEt.getText() && !"".equals(mCheckwordEt.getText().toString())) {
            Map<String, String> property = new HashMap<>();
            property.put("mobileNo", myApplication.getUserRelatedInfo().getPhone());
            property.put("validateCode", mCheckwordEt.getText().toString());

            showProgressDialog(getString(R.string.common_loading));
            HttpUtil.post("transaction/epayPaymentCheckSms", property, new HttpUtil.HttpJSONCallBack(){
                @Override
                public void onResponse(JSONObject response) {
                    handlerEpayPaymentCheckSms(response);
                }
                @Override
                public void onException(Exception exp) {
                    dismissProgerssDialog();
                    showCommonErrToast();
                }
            });
        } else {
            showToast("请输入验证码");
        }
    }

    /**
     * The user id comes from the application session rather than the "userId" extra, and
     * discountType is always "1" whatever couponId holds.
     */
    private void xyShortcutPay() {
        Map<String, String> property = new HashMap<>();
        property.put("payChannelId", this.payChannelId);
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("transactionBatchNum", this.transactionBatchNum);
        property.put("discountId", this.couponId);
        property.put("discountType", "1");
        property.put("cardNo", this.cardNo);

        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/xyShortcutPay", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject response) {
                handlerXyShortcutPay(response);
            }
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * On success, starts the countdown and moves focus to the code field. On failure, shows the
     * server message and re-enables the resend link when the dialog is closed.
     */
    public void handlerShortMessage(JSONObject result) {
        dismissProgerssDialog();

        String responseCode = result.get("responseCode") == null? "": result.get("responseCode").toString();
        if("100000".equals(responseCode)){
            showToast(getString(R.string.account_send_alread));
            mCheckwordEt.requestFocus();
            time = new TimeCount(2 * 60 * 1000, 1000);
            time.start();
        } else {
            showAlertSingleDialog(result.getString("message"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    setButtonEnable();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Both branches store paySerialNo and open the same result screen. Only the "100000" branch
     * calls finish(), so after a failed payment this activity remains below the result screen.
     */
    private void handlerXyShortcutPay(JSONObject response) {
        dismissProgerssDialog();

        String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) response.get("result");
            this.payBatchNum = json.get("paySerialNo") == null ? "" : json.get("paySerialNo").toString();
            // commit() writes synchronously, so "payBatchNum" is saved in the private "STATE"
            // preferences before the next activity starts.
            SharedPreferences share = getSharedPreferences("STATE",MODE_PRIVATE);
            SharedPreferences.Editor edit=share.edit();
            edit.putString("payBatchNum", this.payBatchNum);
            edit.commit();

            // Meter and IC-card business types (IC, IOT, ESLINKIC_IC, ESLINKIC_MEC) open
            // PaySuccessMeterActivity, which also receives transactionBatchNum. Every other type
            // opens PaySuccessOtherActivity without it.
            if (bizType == BizTypeEnum.IC || bizType == BizTypeEnum.IOT ||
                    bizType == BizTypeEnum.ESLINKIC_IC || bizType == BizTypeEnum.ESLINKIC_MEC) {
                // 燃气表、ic卡充值成功界面
                Intent intent = new Intent(this, PaySuccessMeterActivity.class);
                intent.putExtra("FROM", from);
                intent.putExtra("payBatchNum", this.payBatchNum);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("biztype", bizType);
                // Sets the shared GoldUtil refresh flag before the result screen starts.
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                startActivityForResult(intent, 1);
            } else {
                // 非燃气表、ic卡充值成功界面
                Intent intent = new Intent(this, PaySuccessOtherActivity.class);
                intent.putExtra("FROM", from);
                intent.putExtra("biztype", bizType);
                intent.putExtra("payBatchNum", this.payBatchNum);
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                startActivityForResult(intent, 1);
            }

            finish();
        } else {
            // The failure branch reads "result" the same way as the success branch, so a missing
            // paySerialNo is stored as "".
            JSONObject json = (JSONObject) response.get("result");
            this.payBatchNum = json.get("paySerialNo") == null ? "" : json.get("paySerialNo").toString();
            SharedPreferences share = getSharedPreferences("STATE",MODE_PRIVATE);
            SharedPreferences.Editor edit=share.edit();
            edit.putString("payBatchNum", this.payBatchNum);
            edit.commit();

            if (bizType == BizTypeEnum.IC || bizType == BizTypeEnum.IOT ||
                    bizType == BizTypeEnum.ESLINKIC_IC || bizType == BizTypeEnum.ESLINKIC_MEC) {
                // 燃气表、ic卡充值成功界面
                Intent intent = new Intent(this, PaySuccessMeterActivity.class);
                intent.putExtra("FROM", from);
                intent.putExtra("payBatchNum", this.payBatchNum);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("biztype", bizType);
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                startActivityForResult(intent, 1);
            } else {
                // 非燃气表、ic卡充值成功界面
                Intent intent = new Intent(this, PaySuccessOtherActivity.class);
                intent.putExtra("FROM", from);
                intent.putExtra("biztype", bizType);
                intent.putExtra("payBatchNum", this.payBatchNum);
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                startActivityForResult(intent, 1);
            }
       }
    }

    /**
     * Payment proceeds only after the server accepts the code. Any other code shows the server
     * message in a dialog, and the user can edit the code and press verify again.
     */
    private void handlerEpayPaymentCheckSms(JSONObject result) {
        dismissProgerssDialog();

        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            xyShortcutPay();
        } else {
            String message = result.get("message").toString();
            showAlertSingleDialog(message, false);
        }
    }

    /**
     * Mirrors handlerEpayPaymentCheckSms, so both flows reach xyShortcutPay only after the code is
     * verified.
     */
    private void handlerEpaySignCheckSms(JSONObject result) {
        dismissProgerssDialog();

        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            xyShortcutPay();
        } else {
            String message = result.get("message").toString();
            showAlertSingleDialog(message, false);
        }
    }

    /**
     * An inner class so its callbacks can reach mGetCheckwordTv and the enable and disable helpers
     * of the activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Turns the link back on and restores its label so the user can request another code.
            setButtonEnable();
            mGetCheckwordTv.setText(R.string.loginGetCheckword);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Re-disables the link on every tick. For example, with 119500 ms left, integer
            // division gives 119 and the label reads "剩余119秒".
            setButtonUnable();
            mGetCheckwordTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onClick(View v) {
        // The resend and verify cases each branch on isSign, so every flow uses a matching send
        // and check pair of endpoints.
        switch (v.getId()) {
            case R.id.getCheckwordTv:
                if (isSign) {
                    epaySignInfoCommit();
                } else {
                    sendShortMessage();
                }
                break;
            case R.id.verifyBtn:
                if (isSign) {
                    epaySignCheckSms();
                } else {
                    epayPaymentCheckSms();
                }
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Enabled state and text colour change together, so the colour shows whether the resend link
     * can be tapped.
     */
    private void setButtonEnable() {
        mGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_green_50));
        mGetCheckwordTv.setEnabled(true);
    }

    /**
     * Called before a send request and on every countdown tick, so the link stays disabled for as
     * long as the countdown runs.
     */
    private void setButtonUnable() {
        mGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white400));
        mGetCheckwordTv.setEnabled(false);
    }
}
