/*
 * Runs the top-up screen for one IoT gas meter, picked by the "pos" extra from the app's cached
 * meter list. On creation it shows the meter's header, then requests the usable red envelopes, the
 * payment channel and the account balance. Typing an amount or tapping a preset button re-matches
 * a red envelope to the amount, and the chooser screens return a new envelope or payment channel
 * through onActivityResult. Paying disables the button, checks the amount, posts a buy-gas order
 * and hands the returned batch number and couponId to payUtil. The PayCallback methods re-enable
 * the button on failure or open card screens, and onPaySuccess passes both batch numbers to the
 * presenter.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.MenuTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.IOTLadderPriceListPojo;
import com.nortalor.beihaigas.pojo.MeterInfoDetailPojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.nortalor.beihaigas.utils.netrequest.RedEnvelopeUtil;
import com.nortalor.beihaigas.view.RiseNumberTextView;
import com.nortalor.beihaigas.view.popupwindow.ShowPricePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own click events and acts as the payment callback that payUtil reports to after
 * pay() is called.
 */
public class PayConfirmIOTActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private TextView archievesCode;
    private TextView payChannel;
    private TextView meterNo;
    /**
     * Balance view that only receives the "暂未查询到余额" fallback text; a balance that is found is
     * written to ic_balance instead.
     */
    private RiseNumberTextView balance;
    private TextView payRedEnvelope;
    private TextView name;
    private TextView companyName;
    private LinearLayout paymentCheck;
    private Button moneyBtn1;
    private Button moneyBtn2;
    private Button moneyBtn3;
    private Button moneyBtn4;
    private Button moneyBtn5;
    private Button moneyBtn6;
    private ImageView logoIv;
    private ImageView ladderPriceIv;
    private RelativeLayout rl_analysis;
    private RelativeLayout top_menu_left_tv;
    private TextView top_menu_right_tv;
    private LinearLayout payChannelChange;
    private LinearLayout payRedEnvelopeChange;
    private EditText inputMoneyEt;
    private ImageView ic_logo;
    private TextView ic_name;
    private TextView ic_companyName;
    private TextView ic_balance;
    private TextView ic_archievesCode;

    /**
     * Created in initData, so it exists before any click handler or onActivityResult reads it; it
     * holds the chosen pay type, channel id, card data and order details used by pay().
     */
    private PayChannelUtil payUtil;
    /**
     * Batch number of the latest buy-gas order, set from the order response and passed to payUtil,
     * the card screens and the presenter.
     */
    private String transactionBatchNum;
    /**
     * Card number of the last EPAY card chosen in onActivityResult; the LL branch uses a local
     * variable instead.
     */
    private String cardNum;
    private MeterInfoPojo meter;
    /**
     * Index into the cached meter list; -1 when the extra is absent.
     */
    int pos;
    /**
     * Id of the red envelope applied to the order; set to "" whenever no envelope matches the
     * amount.
     */
    private String couponId;
    /**
     * Usable red envelopes from redpack/queryRedPack; it stays null until that response arrives.
     */
    private List<RedEnvelopePojo> redEnvelopePojoList;
    /**
     * Envelope that RedEnvelopeUtil matched to the current amount on the latest text change.
     */
    private RedEnvelopePojo redEnvelopePojo;
    private ShowPricePopupWindow showPricePopupWindow;
    private InputMethodManager manager;

    /**
     * 菜单类型
     */
    private MenuTypeEnum menuTypeEnum;
    private String TAG = getClass().getName();

    /**
     * Window token taken in onCreate and reused by every hideSoftInputFromWindow call in this
     * class.
     */
    private IBinder iBinder;

    private Intent intent;
    /**
     * Supplies the current price and cycle volume to the ladder-price popup.
     */
    private MeterInfoDetailPojo meterInfoDetailPojo;
    /**
     * Receives the batch numbers after a successful payment to query the transaction and pay
     * status.
     */
    private PaySuccessPresenter paySuccessPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payconfirm_iot);
        setTitle(getString(R.string.gasPayConfirm));
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        intent = getIntent();


        // Chosen meter index; the toast below reports a missing value, and the meter is still read
        // at this index afterwards.
        pos = intent.getIntExtra("pos", -1);
        menuTypeEnum = (MenuTypeEnum) getIntent().getSerializableExtra("menuTypeEnum");
        if (pos == -1) {
            showToast("程序异常");
        }
        inputMoneyEt = (EditText) findViewById(R.id.inputMoneyEt);
        // Focus is requested first so that getCurrentFocus returns the input and its window token
        // can be stored; focus is cleared again further down.
        inputMoneyEt.requestFocus();
        try {
            // getCurrentFocus can return null, and the exception is caught, so iBinder then stays
            // null.
            iBinder = this.getCurrentFocus().getWindowToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        meter = myApplication.getUserRelatedInfo().getMeterInfo().get(pos);
        for (int i = 0; i < myApplication.getUserRelatedInfo().getMeterInfo().size(); i++) {
            Log.e("myApplication", myApplication.getUserRelatedInfo().getMeterInfo().get(i).getNickName());
        }
        rl_analysis = (RelativeLayout) findViewById(R.id.rl_analysis);
        ic_logo = (ImageView) findViewById(R.id.ic_logo);
        ic_name = (TextView) findViewById(R.id.ic_name);
        meterNo = (TextView) findViewById(R.id.meterNo);
        ic_companyName = (TextView) findViewById(R.id.ic_companyName);
        ic_balance = (TextView) findViewById(R.id.ic_balance);
        ic_archievesCode = (TextView) findViewById(R.id.ic_archievesCode);
        top_menu_right_tv = (TextView) findViewById(R.id.topMenuRightTv);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        balance = (RiseNumberTextView) findViewById(R.id.balance);
        archievesCode = (TextView) findViewById(R.id.archievesCode);
        name = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.companyName);
        payChannel = (TextView) findViewById(R.id.payChannel);
        paymentCheck = (LinearLayout) findViewById(R.id.paymentCheck);
        ladderPriceIv = (ImageView) findViewById(R.id.ladderPriceIv);
        moneyBtn1 = (Button) findViewById(R.id.moneyBtn1);
        moneyBtn2 = (Button) findViewById(R.id.moneyBtn2);
        moneyBtn3 = (Button) findViewById(R.id.moneyBtn3);
        moneyBtn4 = (Button) findViewById(R.id.moneyBtn4);
        moneyBtn5 = (Button) findViewById(R.id.moneyBtn5);
        moneyBtn6 = (Button) findViewById(R.id.moneyBtn6);
        logoIv = (ImageView) findViewById(R.id.logo);
        payRedEnvelope = (TextView) findViewById(R.id.payRedEnvelope);
        payRedEnvelopeChange = (LinearLayout) findViewById(R.id.payRedEnvelopeChange);
        payRedEnvelopeChange.setOnClickListener(this);

        meter.getCompanyLogo();
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMoneyEt.clearFocus();
        top_menu_right_tv.setText("其他燃气表");
        ic_archievesCode.setText("户号：" + meter.getArchivesCode());
        meterNo.setText("表号：" + meter.getMeterNo());
        meterNo.setVisibility(View.GONE);
        ic_logo.setImageResource(R.mipmap.things_icon);
        // The nickname is shown when set; otherwise the meter's name is used.
        if (TextUtils.isEmpty(meter.getNickName())) {
            ic_name.setText(meter.getName());
        } else {
            ic_name.setText(meter.getNickName());
        }
        ic_companyName.setText(meter.getCompanyName());

        top_menu_left_tv.setOnClickListener(this);
        top_menu_right_tv.setOnClickListener(this);
        payChannelChange.setOnClickListener(this);
        // Starts the three network loads: red envelopes here, then the payment channel and meter
        // balance inside initData.
        getUseFullRedEnvelope();
        initData();
        rl_analysis.setOnClickListener(this);
        inputMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // "00" is rewritten to "0"; setText fires this watcher again with "0", so repeated
                // zeros collapse to one.
                if (s.toString().equals("00")) {
                    inputMoneyEt.setText("0");
                }
                setBuntonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBuntonEnable();
                // Each edit re-picks the envelope for the new amount. For example, clearing the
                // field can leave no match, which sets couponId to "" and shows "暂无可用红包" in grey.
                redEnvelopePojo = RedEnvelopeUtil.getTruthRedEnvelope(redEnvelopePojoList, inputMoneyEt.getText().toString());
                if (redEnvelopePojo == null || redEnvelopePojo.getRedPackAMT() == null) {
                    payRedEnvelope.setText("暂无可用红包");
                    couponId = "";
                    payRedEnvelope.setTextColor(ContextCompat.getColor(PayConfirmIOTActivity.this, R.color.white800));
                } else {
                    couponId = redEnvelopePojo.getRedPackId();
                    payRedEnvelope.setText(redEnvelopePojo.getRedPackAMT() + "元");
                    payRedEnvelope.setTextColor(ContextCompat.getColor(PayConfirmIOTActivity.this, R.color.red200));
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the meter's appMeterId to meter/queryIotInfo; handlerGetMeterDetail dismisses the
     * dialog and fills in the balance.
     */
    private void getMeterDetail() {
        Map<String, String> property = new HashMap<>();
        property.put("appMeterId", meter.getAppMeterId());

        showProgressDialog(getString(R.string.common_loading));
        // On failure the pay button is re-enabled as well, not only the dialog dismissed.
        HttpUtil.post("meter/queryIotInfo", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerGetMeterDetail(response);

            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                setBuntonEnable();
                showCommonErrToast();

            }
        });
    }

    /**
     * Loads ladder prices for the archives code; the response opens the price popup in
     * handlerGetLaddderPrice.
     */
    private void getLadderPrice() {
        Map<String, String> property = new HashMap<>();
        property.put("archivesCode", meter.getArchivesCode());
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("meter/ladderPrice/get", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerGetLaddderPrice(response);

            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();

            }
        });
    }

    /**
     * 获取用户可用红包信息
     */
    private void getUseFullRedEnvelope() {

        // Asks for the phone user's red envelopes with redPackStatus "2"; no progress dialog is
        // opened for this request.
        Map<String, String> property = new HashMap<>();
        property.put("userMobile", myApplication.getUserRelatedInfo().getPhone());
        property.put("redPackStatus", "2");

        HttpUtil.post("redpack/queryRedPack", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerGetAllRedPack(response);

            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();

            }
        });
    }

    /**
     * On every touch-down, hides the soft keyboard for whichever view has focus, then lets normal
     * dispatch go on, so the touch still reaches its target.
     */
    @Override
    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers the six amount buttons, the pay button and the ladder icon, creates payUtil, then
     * loads the channel label for the IoT business type and finally the meter balance.
     */
    private void initData() {
        moneyBtn1.setOnClickListener(this);
        moneyBtn2.setOnClickListener(this);
        moneyBtn3.setOnClickListener(this);
        moneyBtn4.setOnClickListener(this);
        moneyBtn5.setOnClickListener(this);
        moneyBtn6.setOnClickListener(this);
        paymentCheck.setOnClickListener(this);
        ladderPriceIv.setOnClickListener(this);

        String userId = myApplication.getUserRelatedInfo().getUserId();
        String companyCode = meter.getCompanyCode();
        payUtil = new PayChannelUtil();
        showProgressDialog(getString(R.string.common_loading));
        // 获取支付方式
        payUtil.getPayChannel(userId, companyCode, BizTypeEnum.SELTAZA_IOT, new PayChannelUtil.PayChannelCallback() {

            @Override
            public void onGetChannelSuccess(String payChannelText) {
                dismissProgerssDialog();
                payChannel.setText(payChannelText);
            }

            @Override
            public void onGetChannelFailed(String msg) {
                dismissProgerssDialog();
            }

            @Override
            public void onGetChannelException(Exception exp) {
                dismissProgerssDialog();
            }
        });

        // Called after the channel request starts, so two requests share one progress dialog and
        // whichever answers first dismisses it.
        getMeterDetail();

    }

    /**
     * 判断输入框内容是否为空或0，否则提交订单
     */
    private void PayConfirm() {
        Log.e(TAG, "PayConfirm");
        Map<String, String> property = new HashMap<>();

        // Only null, an empty string and exactly "0" are rejected; any other text goes to the
        // order request as typed, and "00" has already been turned into "0" by the watcher.
        if (inputMoneyEt.getText() == null || "".equals(inputMoneyEt.getText().toString()) || "0".equals(inputMoneyEt.getText().toString())) {
            showToast("请选择充值的金额");
            // The button was disabled on tap, so the rejection path must re-enable it or the
            // screen is stuck.
            setBuntonEnable();

        } else {
            payConfirm();
        }
    }

    /**
     * 提交购气订单
     */
    private void payConfirm() {
        Map<String, String> property = new HashMap<>();
        property.put("companyCode", meter.getCompanyCode());
        property.put("amount", inputMoneyEt.getText().toString());
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("buyGasAmount", "");
        property.put("businessCode", BizTypeEnum.SELTAZA_IOT.code());
        property.put("archivesCode", meter.getArchivesCode());
        property.put("payAgency", meter.getPayAgencyCode());
        property.put("appMeterId", meter.getAppMeterId());
        property.put("computationRule", "");
        property.put("cardNo", "");
        showProgressDialog("正在提交申请");
        HttpUtil.post("transaction/buyGasOrder", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject mresponse) {
                dismissProgerssDialog();
                String responseCode = (mresponse.get("responseCode") == null ? "" : mresponse.get("responseCode")
                        .toString());
                // "100000" is the success code that every response handler in this class checks.
                if ("100000".equals(responseCode)) {
                    // Flags the order list for refresh as soon as the order exists, before payment
                    // is attempted.
                    GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                    JSONObject json = (JSONObject) mresponse.get("result");
                    // A missing transactionBatchNum becomes "" and is still passed on to payment.
                    transactionBatchNum = json.get("transactionBatchNum") == null ? "" : json
                            .get("transactionBatchNum").toString();
                    // Stores the coupon, batch and business type on payUtil before pay(); the "3"
                    // matches the FROM value that onInitFailed sends to the card screens.
                    payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.SELTAZA_IOT, "3");
                    // This dialog stays open until a PayCallback method such as onOrderSuccess,
                    // onOrderFailed or onInitFailed dismisses it.
                    showProgressDialog("正在下单");

                    pay();
                } else {
                    Log.e(TAG, "222222222222222222222222222222222222");
                    setBuntonEnable();
                    // On a non-success code the server's message is shown and the button is
                    // re-enabled so the user can retry.
                    showAlertSingleDialog(mresponse.getString("message"), false);

                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                setBuntonEnable();
                showCommonErrToast();

            }
        });
    }

    /**
     * Dismisses the dialog, parses result into the ladder price list and hides the keyboard before
     * the popup appears.
     */
    private void handlerGetLaddderPrice(Object object) {


        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = (result.get("responseCode") == null ? "" : result.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = (JSONObject) result.get("result");
            IOTLadderPriceListPojo iotLadderPriceListPojo = com.alibaba.fastjson.JSON.toJavaObject(jsonObject, IOTLadderPriceListPojo.class);
            manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            // Combines the ladder entries with the current price (turned into text by string
            // concatenation) and the cycle total volume from meterInfoDetailPojo.
            showPricePopupWindow = new ShowPricePopupWindow(this, null, iotLadderPriceListPojo.getLadderPriceInfoPojos(), "", "", meterInfoDetailPojo.getCurPrice() + "", meterInfoDetailPojo.getCycleTotalVolume(), true);
            // The popup is centred over the view with id main.
            showPricePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);

        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * Reads result.meterList and shows the first entry's acctBalance. For example, "12.50" becomes
     * "余额\n12.50元" in ic_balance.
     */
    private void handlerGetMeterDetail(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = (result.get("responseCode") == null ? "" : result.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            JSONArray jsonArray = ((JSONObject) object).getJSONObject("result").getJSONArray("meterList");
            // An empty list counts as success without data: the fallback text is set and the
            // server message is shown.
            if (jsonArray == null || jsonArray.size() <= 0) {
                balance.setText("暂未查询到余额");
                showAlertSingleDialog(result.getString("message"), false);
            } else {
                ic_balance.setText("余额\n" + jsonArray.getJSONObject(0).getString("acctBalance") + "元");
            }
        } else {
            balance.setText("暂未查询到余额");
            // Passes true as the second dialog argument, unlike the other error dialogs in this
            // class.
            showAlertSingleDialog(result.getString("message"), true);
        }
    }

    /**
     * Routes a pre-order check: success goes straight to payConfirm, and code "901016" reports an
     * outstanding debt from args.totalDebtFee.
     */
    private void handlerReverification(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = (result.get("responseCode") == null ? "" : result.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            payConfirm();
        } else if ("901016".equals(responseCode)) {
            setBuntonEnable();
            JSONObject jsonObject = (JSONObject) result.get("args");
            if (jsonObject == null) {
                setBuntonEnable();
                showAlertSingleDialog(result.getString("message"), false);
            } else {
                // The fee's absolute value is cut to two decimals by truncation. For example,
                // 12.349 becomes 1234 cents and then 12.34; a missing fee reads as "1", which
                // gives 1.0.
                double temp = Math.abs(Double.parseDouble((jsonObject.get("totalDebtFee") == null ? "1" : jsonObject
                        .get("totalDebtFee").toString())));
                int cents = (int) (temp * 100);
                temp = cents / 100.0;
                showAlertSingleDialog(getString(R.string.trans_debt) + temp + getString(R.string.trans_debt_detail),
                        false);
            }
        } else {
            setBuntonEnable();
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts from an empty Bundle so the lookups below work when no result Intent came back.
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle = data.getExtras();
        }

        // Branches on resultCode, not requestCode: 10000 carries a chosen red envelope and 10001 a
        // chosen payment channel; any other code changes nothing.
        switch (resultCode) {
            case 10000:
                // A missing amount shows "0元"; the envelope id becomes couponId, or "" when
                // absent.
                payRedEnvelope.setText(bundle.get("redPackAMT") == null ? "0元" : bundle.get("redPackAMT")
                        .toString() + "元");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.red200));
                couponId = bundle.get("redPackId") == null ? "" : bundle.get("redPackId").toString();
                break;
            case 10001:

                // isChildCode marks a card-based channel. LL and EPAY cards get a card label, and
                // any other channel is stored by its code alone.
                if (bundle.getBoolean("isChildCode")) {
                    payUtil.setHasCard(true);
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(bundle.getString("payChannelCode"));

                    if (payTypeEnum == PayTypeEnum.LL) {
                        payUtil.setPayType(PayTypeEnum.LL);
                        payUtil.setLianLianInfo(bundle);
                        String cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();

                        // At least four digits are needed for the tail; a shorter number shows a
                        // toast and leaves the label as it was.
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            break;
                        } else {
                            // Keeps the last four digits, for example "6222021234567890" gives
                            // "7890"; cardType "2" is labelled debit, "3" credit and anything else
                            // unknown.
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                case "2":
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")" + "借记卡");
                                    break;
                                case "3":
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")" + "信用卡");
                                    break;
                                default:
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")" + "未知");
                                    break;
                            }
                            break;
                        }

                    } else {
                        // Any card channel other than LL is treated as EPAY; its channel id and
                        // card number are stored on payUtil for the bank-card screen.
                        payUtil.setPayType(PayTypeEnum.EPAY);
                        payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId")
                                .toString());
                        this.cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        payUtil.setCardNum(this.cardNum);
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();

                        if (this.cardNum == null || this.cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            break;
                        } else {
                            String cardNumTmp = this.cardNum.substring(this.cardNum.length() - 4, this.cardNum.length());
                            switch (cardType) {
                                case "2":
                                    // Unlike the LL label, the EPAY label omits the bank name and
                                    // shows only the tail digits.
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "借记卡");
                                    break;
                                case "3":
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "信用卡");
                                    break;
                                default:
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "未知");
                                    break;
                            }
                            break;
                        }
                    }

                } else {
                    String payChannelCode = bundle.getString("payChannelCode");
                    // Non-card channel: the raw code sets the pay type, hasCard is cleared, and
                    // the label defaults to "微信支付" when no name is returned.
                    payUtil.setPayType(payChannelCode);
                    payUtil.setHasCard(false);
                    payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId")
                            .toString());
                    payChannel.setText(bundle.get("payChannel") == null ? "微信支付" : bundle.getString("payChannel"));

                }
            // The 10001 case reaches this default, which only breaks.
            default:
                break;
        }
    }


    /**
     * Stores the envelope list, but updates the label only when the list is empty or no amount has
     * been entered; otherwise the match is made on the next text change.
     */
    private void handlerGetAllRedPack(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = (result.get("responseCode") == null ? "" : result.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            redEnvelopePojoList = (List<RedEnvelopePojo>) JSON.parseArray(result.get("result").toString(), RedEnvelopePojo.class);
            if (redEnvelopePojoList == null || redEnvelopePojoList.size() == 0) {
                payRedEnvelope.setText("暂无可用红包");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
            } else if (inputMoneyEt.getText() == null || "".equals(inputMoneyEt.getText().toString())) {
                payRedEnvelope.setText("暂无可用红包");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
            }
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main:
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.ladderPriceIv:
                Intent gasRecord = new Intent(this, GasRecordActivity.class);
                gasRecord.putExtra("ArchivesCode", meter.getArchivesCode());
                gasRecord.putExtra("currentGasName", meter.getNickName());
                gasRecord.putExtra("appMeterId", meter.getAppMeterId());
                startActivity(gasRecord);
                break;
            case R.id.moneyBtn1:
                // Setting the text fires the watcher, which re-matches the red envelope for this
                // preset amount.
                inputMoneyEt.setText(moneyBtn1.getText().toString());
                // Resets all six buttons to the idle look first, so only the tapped one is then
                // highlighted with the other background and white text.
                resumePressed();
                moneyBtn1.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                moneyBtn1.setTextColor(getResources().getColor(R.color.white));
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.moneyBtn2:
                inputMoneyEt.setText(moneyBtn2.getText().toString());
                resumePressed();
                moneyBtn2.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                moneyBtn2.setTextColor(getResources().getColor(R.color.white));
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.moneyBtn3:
                inputMoneyEt.setText(moneyBtn3.getText().toString());
                resumePressed();
                moneyBtn3.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                moneyBtn3.setTextColor(getResources().getColor(R.color.white));
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.moneyBtn4:
                inputMoneyEt.setText(moneyBtn4.getText().toString());
                resumePressed();
                moneyBtn4.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                moneyBtn4.setTextColor(getResources().getColor(R.color.white));
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.moneyBtn5:
                inputMoneyEt.setText(moneyBtn5.getText().toString());
                resumePressed();
                moneyBtn5.setTextColor(getResources().getColor(R.color.white));
                moneyBtn5.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.moneyBtn6:
                inputMoneyEt.setText(moneyBtn6.getText().toString());
                resumePressed();
                moneyBtn6.setTextColor(getResources().getColor(R.color.white));
                moneyBtn6.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.payChannelChange:
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(this, ChoosePayActivity.class);
                intent.putExtra("payChannel", payChannel.getText().toString());
                // Sends the current channel label and code so the chooser can mark the current
                // choice; its answer comes back through onActivityResult with result code 10001.
                intent.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intent.putExtra("companyCode", meter.getCompanyCode());
                intent.putExtra("bizType", BizTypeEnum.SELTAZA_IOT.code());
                startActivityForResult(intent, 1003);

                break;
            case R.id.payRedEnvelopeChange:
                Intent intenttemp = new Intent(this, ChooseRedEnvelopeActivity.class);
                // An empty amount is sent as "0" so the envelope chooser always gets a number
                // string.
                intenttemp.putExtra("money", inputMoneyEt.getText() == null || "".equals(inputMoneyEt.getText().toString()) ? "0" : inputMoneyEt.getText().toString());
                startActivityForResult(intenttemp, 0);
                break;
            case R.id.paymentCheck:
                // Disabled before anything else so a second tap cannot start another order while
                // one is running; the validation, order and payment failure paths re-enable it.
                setBuntonUnable();
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                MobclickAgent.onEvent(this, "click");
                MobclickAgent.onEvent(this, "click", "物联网表充值按钮");
                PayConfirm();
                break;
            case R.id.rl_analysis:
                Intent gasRecords = new Intent(this, GasRecordActivity.class);
                gasRecords.putExtra("ArchivesCode", meter.getArchivesCode());
                gasRecords.putExtra("currentGasName", meter.getNickName());
                gasRecords.putExtra("appMeterId", meter.getAppMeterId());
                startActivity(gasRecords);
                break;

            case R.id.topMenuLeftTv:
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                // Result code 1002 tells the calling screen this one was left through the top-left
                // button.
                setResult(1002);
                finish();
                break;
            case R.id.topMenuRightTv:
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                startActivity(new Intent(this, MeterManagerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Puts every amount button back to grey text and the idle background, then re-enables the pay
     * button.
     */
    private void resumePressed() {
        moneyBtn1.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn2.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn3.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn4.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn5.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn6.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn1.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn2.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn3.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn4.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn5.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn6.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        setBuntonEnable();
    }

    /**
     * Disabling and enabling swap the background as well as the enabled flag, so the button's look
     * follows its state.
     */
    private void setBuntonUnable() {
        paymentCheck.setBackgroundResource(R.drawable.login_button_bg_dis);
        paymentCheck.setEnabled(false);
    }

    private void setBuntonEnable() {
        paymentCheck.setBackgroundResource(R.drawable.login_button_bg);
        paymentCheck.setEnabled(true);

    }

    private void pay() {
        // Passes this activity as the callback, so the outcome comes back through the onInit,
        // onOrder and onPay methods below.
        payUtil.pay(this, transactionBatchNum, couponId, this);
    }

    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        setBuntonEnable();
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                setBuntonEnable();
                break;
            case LL:
                Intent intent = new Intent(this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "3");
                intent.putExtra("biztype", BizTypeEnum.SELTAZA_IOT);
                intent.putExtra("couponId", couponId);
                setBuntonEnable();
                startActivity(intent);
                break;
            case EPAY:
                Intent intentEpay = new Intent(this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", BizTypeEnum.SELTAZA_IOT);
                intentEpay.putExtra("couponId", couponId);
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode", meter.getCompanyCode());
                setBuntonEnable();
                startActivity(intentEpay);
                break;
            // NULL means no payment method has been chosen yet; pay types with no case here only
            // get the dialog dismissed and the button re-enabled.
            case NULL:
                showToast("请先选择支付方式");
                setBuntonEnable();
                break;

        }
    }


    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
    }

    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        setBuntonEnable();
        showAlertSingleDialog(msg, false);
    }

    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        setBuntonEnable();
        showCommonErrToast();
    }

    @Override
    public void onPaySuccess(String payBatchNum) {
        Log.e(TAG, "充值成功");
        GoldUtil.getGoldUtils().setNeedRefresh(true);

        paySuccessPresenter.getTransactionAndPayStatus(BizTypeEnum.SELTAZA_IOT, payBatchNum, transactionBatchNum);
    }

    @Override
    public void onPayFailed(String msg, String code) {
        setBuntonEnable();
        showToast(msg);
    }
}
