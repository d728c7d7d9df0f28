/*
 * Binds a bank card for payment: the user enters a card number, an ID number and a holder name,
 * and the screen starts the payment with them. When the card field loses focus, or when submit
 * finds no matching lookup, queryCardBin posts the number to the card-bin endpoint, and a
 * successful reply fills in the bank name, the card type and bank_code. Submit builds a
 * CardDetailPojo and hands it to PayChannelUtil.pay with this activity as the callback. Order and
 * pay results come back through the PayCallback methods, and a pay success is passed to
 * PaySuccessPresenter. The bank_code and bank_card_no fields hold state shared between the lookup
 * and submit.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.nortalor.beihaigas.pojo.CardDetailPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;

import java.util.HashMap;
import java.util.Map;

public class CardBindActivity extends BaseActivity implements View.OnClickListener,
        PayChannelUtil.PayCallback {
    private RelativeLayout top_menu_left_tv;
    private EditText cardNumber;
    private TextView cardBank;
    private TextView cardType_tv;
    private EditText cardHostName;
    private EditText cardHostUserId;
    private ImageView cardSupportIsSelect;
    private TextView cardSupportDetail;
    /**
     * State of the agreement toggle; it starts true, so the first tap on cardSupportIsSelect
     * disables the pay button.
     */
    private boolean ischoose = true;
    private LinearLayout paymentLL;
    /**
     * Only a successful card-bin query sets this, and each new query clears it first.
     */
    private String bank_code;
    /**
     * The card number sent by the latest card-bin query.
     */
    private String bank_card_no;
    private PayChannelUtil payChannelUtil;
    private Intent intent;
    private BizTypeEnum bizType;
    private String couponId;
    private String transactionBatchNum;
    private PaySuccessPresenter paySuccessPresenter;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bind);
        setTitle(getString(R.string.cardBind));
        // The presenter's view is bound to this activity, and onPaySuccess uses it to fetch and
        // show the payment result.
        this.paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        intent = getIntent();
        new PaySuccessView(this);
        // bizType later decides which status query onPaySuccess makes; couponId and
        // transactionBatchNum go unchanged into pay.
        bizType = (BizTypeEnum) intent.getSerializableExtra("biztype");
        couponId = intent.getStringExtra("couponId");
        transactionBatchNum = intent.getStringExtra("transactionBatchNum");
        from = intent.getStringExtra("FROM");
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        cardNumber = (EditText) findViewById(R.id.cardNumber);
        // The field may hold spaces, so every read that feeds a request strips them with replace("
        // ", "").
        EditTextHelp.bankCardNumAddSpace(cardNumber);
        cardNumber.setFocusable(true);
        cardNumber.requestFocus();
        cardBank = (TextView) findViewById(R.id.cardBank);
        cardType_tv = (TextView) findViewById(R.id.cardType);
        cardHostName = (EditText) findViewById(R.id.cardHostName);
        cardHostUserId = (EditText) findViewById(R.id.cardHostUserId);
        cardSupportIsSelect = (ImageView) findViewById(R.id.cardSupportIsSelect);
        cardSupportDetail = (TextView) findViewById(R.id.cardSupportDetail);
        paymentLL = (LinearLayout) findViewById(R.id.paymentLL);

        cardSupportDetail.setOnClickListener(this);
        cardSupportIsSelect.setOnClickListener(this);
        top_menu_left_tv.setOnClickListener(this);
        // Leaving the card field runs the lookup, so the bank name and card type can appear before
        // the user submits.
        cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    queryCardBin();
                }
            }
        });
        paymentLL.setOnClickListener(this);
    }

    //按下时收起软键盘
    @Override
    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) hideSoftInput(v.getWindowToken());
        }
        // The touch still goes through super, so views receive it after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An empty or blank card field shows a toast and sends nothing; otherwise the stripped number
     * is posted as cardNo, and handlerQueryCardBin handles the reply.
     */
    private void queryCardBin() {
        if (cardNumber.getText() == null || "".equals(cardNumber.getText().toString().trim())) {
            showToast("请输入卡号");
            return;
        }
        // Clearing bank_code before the request keeps submit blocked until this lookup succeeds,
        // even if an earlier one had.
        bank_code = null;
        // Stored without spaces so onClick can tell whether the field changed since this lookup;
        // for example "6222 0200" is stored as "62220200".
        bank_card_no = cardNumber.getText().toString().trim().replace(" ", "");
        Map<String, String> property = new HashMap<>();
        property.put("cardNo", cardNumber.getText() == null ? "" :
                cardNumber.getText().toString().trim().replace(" ", ""));
        // Both the reply handler and onException dismiss this dialog.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/queryCardBin", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerQueryCardBin(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * The reply is checked on two levels: responseCode "100000" means the request itself
     * succeeded, and the inner ret_code "0000" means the card was recognised.
     */
    private void handlerQueryCardBin(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode = result.get("responseCode") == null ? "" :
                result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = (JSONObject) result.get("result");

            String ret_code = jsonObject.get("ret_code") == null ? "" : jsonObject.get("ret_code").toString();
            if (!ret_code.equals("0000")) {
                showToast("请输入正确的银行卡号");
                // The rejected number is cleared and bank_code stays null, so the next submit runs
                // a new lookup.
                cardNumber.setText("");
            } else {
                String bank_name = jsonObject.get("bank_name") == null ? "" : jsonObject.get("bank_name").toString();
                String cardType = jsonObject.get("cardType") == null ? "" : jsonObject.get("cardType").toString();
                // This branch is the only place bank_code becomes non-null; it becomes "" if the
                // reply has no bank_code.
                bank_code = jsonObject.get("bank_code") == null ? "" : jsonObject.get("bank_code").toString();
                cardBank.setText(bank_name);
                // Code "2" shows 借记卡 and "3" shows 信用卡; "1" and any other value leave the label as
                // it was.
                switch (cardType) {
                    case "1":
                        break;
                    case "2":
                        cardType_tv.setText("借记卡");
                        break;
                    case "3":
                        cardType_tv.setText("信用卡");
                        break;
                }
            }
        } else {
            // Any other responseCode shows the server's message in a single-button dialog.
            String message = result.get("message").toString();
            showAlertSingleDialog(message, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                this.finish();
                break;
            // Turning the toggle off greys out and disables paymentLL, so no payment can start
            // until it is turned back on.
            case R.id.cardSupportIsSelect:
                if (this.ischoose) {
                    this.ischoose = false;
                    this.paymentLL.setBackgroundResource(R.drawable.login_button_bg_dis);
                    this.paymentLL.setEnabled(false);
                    this.cardSupportIsSelect.setImageResource(R.mipmap.disable);
                } else {
                    this.ischoose = true;
                    this.paymentLL.setBackgroundResource(R.drawable.login_button_bg);
                    this.paymentLL.setEnabled(true);
                    this.cardSupportIsSelect.setImageResource(R.mipmap.able);
                }
                break;
            case R.id.cardSupportDetail:
                // Opens the agreement screen for the LL pay type.
                startActivity(new Intent(CardBindActivity.this, GoldCardAgreementActivity.class).putExtra("PayType",PayTypeEnum.LL));
                break;
            case R.id.paymentLL:
                // Created on the first submit and reused by later ones.
                if (payChannelUtil == null) {
                    payChannelUtil = new PayChannelUtil();
                }

                // The fields are checked in the order card number, ID number, holder name, and
                // only the first empty one gets a toast.
                if (cardNumber.getText() == null || "".equals(cardNumber.getText().toString().trim())) {
                    showToast("请输入卡号");
                    break;
                } else if (cardHostUserId.getText() == null || "".equals(cardHostUserId.getText().toString().trim())) {
                    showToast("请输入身份证号");
                    break;
                } else if (cardHostName.getText() == null || "".equals(cardHostName.getText().toString().trim())) {
                    showToast("请输入持卡人姓名");
                    break;
                }

                String cardNo = cardNumber.getText().toString().trim().replace(" ", "");
                // Submit only reruns the lookup when none has succeeded or the number was edited
                // since; for example, a lookup for 62220200 followed by an edit to 62220201 gives
                // a mismatch, and the user must tap again after the reply.
                if (bank_code == null || !cardNo.equals(bank_card_no)) {
                    queryCardBin();
                    break;
                }

                CardDetailPojo cardDetailPojo = new CardDetailPojo();
                cardDetailPojo.setPayChannelCode(PayTypeEnum.LL.getCode());
                cardDetailPojo.setMobile("");
                cardDetailPojo.setCertificateNum(cardHostUserId.getText().toString().trim());
                // The card number has its spaces removed, while the ID number and name are only
                // trimmed.
                cardDetailPojo.setCardNum(cardNumber.getText().toString().replace(" ",""));
                cardDetailPojo.setAccountName(cardHostName.getText().toString().trim());
                cardDetailPojo.setBankCode(bank_code);
                cardDetailPojo.setIsChildCode(true);
                payChannelUtil.setPayChannel(cardDetailPojo);
                // This activity is the callback, so every outcome of pay arrives in the methods
                // below.
                payChannelUtil.pay(this, transactionBatchNum, couponId, this);
                break;


            default:
                break;
        }
    }

    /**
     * 方法的描述： 初始化失败回调
     */
    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        // Only WX and LL get a message; other pay types just close the progress dialog.
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;

            case LL:
                showToast("信息不完整，请重新输入");
                break;

            default:
                break;
        }
    }

    /**
     * 方法的描述： 下单成功
     */
    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
        {
            // The batch number is saved in the private "STATE" preferences under "payBatchNum";
            // commit writes it synchronously.
            SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("payBatchNum", payBatchNum);
            edit.commit();
        }
    }

    /**
     * 方法的描述： 下单失败
     */
    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        showAlertSingleDialog(msg,false);
    }

    /**
     * 方法的描述： 下单响应异常
     */
    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        showCommonErrToast();
    }

    /**
     * 方法的描述： 支付成功
     */
    @Override
    public void onPaySuccess(String payBatchNum) {
        // Card and meter business types ask for both transaction status and pay status; every
        // other type asks for pay info only. The result dialog shows on this screen.
        if (bizType == BizTypeEnum.IC || bizType == BizTypeEnum.IOT ||
                bizType == BizTypeEnum.ESLINKIC_IC || bizType == BizTypeEnum.ESLINKIC_MEC) {
            paySuccessPresenter.getTransactionAndPayStatus(bizType, payBatchNum, transactionBatchNum);
        } else {
            paySuccessPresenter.getPayInfo(bizType, payBatchNum);
        }
    }

    /**
     * 方法的描述： 支付失败
     */
    @Override
    public void onPayFailed(String msg, String code) {
        // Only the message is shown; the code argument is not used here.
        showToast(msg);
    }
}
