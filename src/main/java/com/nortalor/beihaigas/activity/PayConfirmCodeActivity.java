/*
 * Runs the top-up screen for a code-type gas meter, picked by index from the application's meter
 * list. initData reads that index and loads the meter. It then asks PayChannelUtil for the default
 * pay channel and fetches the purchase limit. initView then binds the views and two text watchers.
 * Tapping paymentCheck runs orderSeltazaMeter, which posts the typed amount times ten and shows a
 * PayDoneDialog with the returned order. A click on sureTV runs buyGasOrder, which creates a
 * transaction from that order and hands payment to payUtil, whose results come back through the
 * PayCallback methods. The order object, transactionBatchNum, couponId and payUtil are shared
 * across these steps, so they must run in that order.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.SeltazaOrderPojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.NumberCalculateUtil;
import com.nortalor.beihaigas.utils.ScreenShot;
import com.nortalor.beihaigas.utils.ScreenShotUtils;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.iccard.view.PayDoneDialog;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every button on the screen and as the PayCallback that payUtil
 * reports payment progress to.
 */
public class PayConfirmCodeActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private EditText inputMoneyEt;
    private TextView calMoney;
    private RelativeLayout top_menu_left_tv;
    private TextView top_menu_right_tv;
    private TextView name,meterNoTV, archievesCode, balance, companyName;
    private TextView payChannel;
    private ImageView logo;
    private Button moneyBtn1, moneyBtn2, moneyBtn3, moneyBtn4, moneyBtn5,moneyBtn6;
    /**
     * Stays null when the intent carries no index, and onCreate then skips building the presenter
     * and the views.
     */
    private MeterInfoPojo meter;
    /**
     * Filled from a successful codeOrderSeltazaMeter response; buyGasOrder reads its fee total,
     * gas amount, order id and organization number.
     */
    private SeltazaOrderPojo seltazaOrderPojo;
    /**
     * couponId is empty until a red packet result arrives. cardNum is only written in the EPAY
     * branch of onActivityResult, because the LL branch declares its own local of the same name.
     */
    private String couponId, cardNum;
    /**
     * Kept as a string and parsed on every order attempt. An empty server value falls back to the
     * same default.
     */
    private String maxPurchase = "999999";//最大购买量
    /**
     * Created on the first successful order and reused afterwards with setInfo.
     */
    private PayDoneDialog payDonedialog;
    /**
     * transactionBatchNum comes from the buyGasOrder response and feeds pay(), the screenshot file
     * name, the card-entry intents and the status query in onPaySuccess. userNo is the meter's
     * archives code, shown as 户号.
     */
    private String transactionBatchNum, userNo;
    private int pos;
    /**
     * Created in initData. It holds the chosen pay type, card flag, card number and channel id
     * that onActivityResult updates and pay() later uses.
     */
    private PayChannelUtil payUtil;
    private PaySuccessPresenter paySuccessPresenter;
    private LinearLayout paymentCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payconfirm_code);
        setTitle("代码表充值");
        initData();
        if (meter == null) {
            return;
        }
        // Built only once a meter is loaded, because onPaySuccess passes meter fields to it.
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Saves a screenshot under the system image path as <transactionBatchNum>.jpg, then broadcasts
     * a media scan for that file so it shows up in media listings. Returns the full path it wrote.
     */
    public String takeScreenshot() {
        String filePath = ScreenShot.getSystemImagePath(this) + File.separator
                + transactionBatchNum + ".jpg";
        File file = new File(filePath);
        ScreenShotUtils.takeScreenshot(this, file);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
        return filePath;
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        meterNoTV = (TextView) findViewById(R.id.meterNo);
        archievesCode = (TextView) findViewById(R.id.archievesCode);
        balance = (TextView) findViewById(R.id.balance);
        companyName = (TextView) findViewById(R.id.companyName);
        logo = (ImageView) findViewById(R.id.logo);
        paymentCheck = (LinearLayout) findViewById(R.id.paymentCheck);
        inputMoneyEt = (EditText) findViewById(R.id.inputMoneyEt);
        calMoney = (TextView) findViewById(R.id.cal_money);
        payChannel = (TextView) findViewById(R.id.payChannel);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        top_menu_right_tv = (TextView) findViewById(R.id.topMenuRightTv);
        LinearLayout payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        paymentCheck.setOnClickListener(this);
        // Starts disabled. The first watcher enables it on the first edit, and the failure and
        // exception callbacks re-enable it.
        paymentCheck.setEnabled(false);
        payChannelChange.setOnClickListener(this);
        top_menu_right_tv.setOnClickListener(this);
        top_menu_left_tv.setOnClickListener(this);
        moneyBtn1 = (Button) findViewById(R.id.moneyBtn1);
        moneyBtn2 = (Button) findViewById(R.id.moneyBtn2);
        moneyBtn3 = (Button) findViewById(R.id.moneyBtn3);
        moneyBtn4 = (Button) findViewById(R.id.moneyBtn4);
        moneyBtn5 = (Button) findViewById(R.id.moneyBtn5);
        moneyBtn6 = (Button) findViewById(R.id.moneyBtn6);
        moneyBtn1.setOnClickListener(this);
        moneyBtn2.setOnClickListener(this);
        moneyBtn3.setOnClickListener(this);
        moneyBtn4.setOnClickListener(this);
        moneyBtn5.setOnClickListener(this);
        moneyBtn6.setOnClickListener(this);
        top_menu_right_tv.setText("其他燃气表");
        inputMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables the confirm area, even clearing the field; orderSeltazaMeter
                // still rejects amounts below the minimum.
                paymentCheck.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Sets the meter number and then hides the view, so the number is not visible on this
        // screen.
        meterNoTV.setText("表号:" + meter.getMeterNo());
        meterNoTV.setVisibility(View.GONE);
        // The user's nickname is shown in preference to the meter's name when one is set.
        if (TextUtils.isEmpty(meter.getNickName())) {
            name.setText(meter.getName());
        } else {
            name.setText(meter.getNickName());
        }
        archievesCode.setText("户号:" + userNo);
        companyName.setText(meter.getCompanyName());
        // Shows only the label for now. getMaxPurchaseGas appends the limit once its response
        // arrives.
        balance.setText("限购");

        String url = meter.getCompanyLogo();
        if (!TextUtils.isEmpty(url)) {
            // The same icon is used as placeholder and error image, so the logo slot never stays
            // empty while loading or after a failed load.
            Picasso.with(PayConfirmCodeActivity.this).load(url).placeholder(R.mipmap.code_meter_icon).error(R.mipmap.code_meter_icon)
                    .into(logo);
        } else {
            logo.setImageResource(R.mipmap.code_meter_icon);
        }
        findViewById(R.id.payRedEnvelopeChange).setVisibility(View.GONE);
        findViewById(R.id.ladderPriceIv).setVisibility(View.INVISIBLE);

        // Second watcher on the same field. Both run on every change, so one edit enables the
        // confirm area and also refreshes the gas preview.
        inputMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int money = NumberCalculateUtil.safeParseInt(s.toString());
                // Each unit typed is shown as ten units of gas, e.g. typing 25 shows "250方"; the
                // same factor of ten is applied in orderSeltazaMeter, so change both together.
                int result = money * 10;
                calMoney.setText(result + "方");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        // -1 is the default when the caller passed no "pos" extra.
        pos = getIntent().getIntExtra("pos", -1);
        // finish() does not stop this method, so it returns here instead of reaching get(pos) with -1.
        if (pos == -1) {
            finish();
            showCommonErrToast();
            return;
        }
        // pos indexes directly into the application's meter list, so the caller must pass a valid
        // position.
        meter = myApplication.getUserRelatedInfo().getMeterInfo().get(pos);
        userNo = meter.getArchivesCode();
        String userId = myApplication.getUserRelatedInfo().getUserId();
        String companyCode = meter.getCompanyCode();
        payUtil = new PayChannelUtil();
        // On success the channel label shows the default channel name. On failure the server
        // message goes to a dialog, and on exception the label keeps its layout text.
        payUtil.getPayChannel(userId, companyCode, getBizType(), new PayChannelUtil.PayChannelCallback() {
            @Override
            public void onGetChannelSuccess(String payChannel) {
                dismissProgerssDialog();
                PayConfirmCodeActivity.this.payChannel.setText(payChannel);
            }

            @Override
            public void onGetChannelFailed(String msg) {
                dismissProgerssDialog();
                showAlertSingleDialog(msg, false);
            }

            @Override
            public void onGetChannelException(Exception exp) {
                dismissProgerssDialog();
            }
        });
        // Until this returns, maxPurchase keeps its default of "999999", so the limit check in
        // orderSeltazaMeter is effectively open.
        getMaxPurchaseGas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // b starts as an empty Bundle, so a result without an intent reads defaults (false or
        // null) instead of dereferencing null data.
        Bundle b = new Bundle();
        String cardType;
        if (data != null) {
            b = data.getExtras();
        }
        // Only the result code is inspected; the request code is not. Any child activity returning
        // 10001 is treated as a pay channel choice, and 10000 as a red packet choice.
        switch (resultCode) {
            case 10001: {
                boolean isChildCode = b.getBoolean("isChildCode");
                // The child flag marks a card-based channel. Its code selects LL, and anything
                // else is treated as EPAY. Without the flag the channel is cardless and set from
                // its code string.
                if (isChildCode) {
                    payUtil.setHasCard(true);
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(b.getString("payChannelCode"));
                    if (payTypeEnum == PayTypeEnum.LL) {
                        //连连支付
                        payUtil.setPayType(PayTypeEnum.LL);
                        payUtil.setLianLianInfo(b);
                        String cardNum = b.get("cardNum") == null ? "" : b.get("cardNum").toString();
                        String bankName = b.get("bankName") == null ? "" : b.get("bankName").toString();
                        cardType = b.get("cardType") == null ? "" : b.get("cardType").toString();
                        // Only the last four digits are shown. For example, card number 12345678
                        // with cardType "3" gives bankName(5678)信用卡. Fewer than four digits leaves
                        // the label unchanged and shows a busy toast.
                        if (cardNum != null && cardNum.length() >= 4) {
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                case "2":
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")借记卡");
                                    break;
                                case "3":
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")信用卡");
                                    break;
                                default:
                                    payChannel.setText(bankName + "(" + cardNumTmp + ")未知");
                                    break;
                            }
                        } else {
                            showToast("系统繁忙请稍后再试");
                        }
                    } else {
                        //易支付
                        payUtil.setPayType(PayTypeEnum.EPAY);
                        // Unlike the LL branch, EPAY stores the channel id and the full card
                        // number in payUtil, and the label shows only the tail digits without the
                        // bank name.
                        payUtil.setPayChannelId(b.get("payChannelId") == null ? "" : b.get("payChannelId").toString());
                        cardNum = b.get("cardNum") == null ? "" : b.get("cardNum").toString();
                        payUtil.setCardNum(cardNum);
                        String bankName = b.get("bankName") == null ? "" : b.get("bankName").toString();
                        cardType = b.get("cardType") == null ? "" : b.get("cardType").toString();
                        if (cardNum != null && cardNum.length() >= 4) {
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                case "2":
                                    payChannel.setText("(尾号" + cardNumTmp + ")借记卡");
                                    break;
                                case "3":
                                    payChannel.setText("(尾号" + cardNumTmp + ")信用卡");
                                    break;
                                default:
                                    payChannel.setText("(尾号" + cardNumTmp + ")未知");
                                    break;
                            }
                        } else {
                            showToast("系统繁忙请稍后再试");
                        }
                    }
                } else {
                    // Cardless channels pass the raw code string to payUtil and clear its card
                    // flag. The label falls back to 微信支付 when no channel name is returned.
                    String payChannelCode = b.getString("payChannelCode");
                    payUtil.setPayType(payChannelCode);
                    payUtil.setHasCard(false);
                    payUtil.setPayChannelId(b.get("payChannelId") == null ? "" : b.get("payChannelId").toString());
                    payChannel.setText(b.get("payChannel") == null ? "微信支付" : b.getString("payChannel"));
                }
            }
            break;
            case 10000: {
                // An absent redPackId becomes an empty string, which buyGasOrder later passes to
                // payUtil as the coupon.
                couponId = b.get("redPackId") == null ? "" : b.get("redPackId").toString();
                // payDonedialog exists only after an order was created in orderSeltazaMeter; a red
                // packet result before that would hit a null dialog.
                payDonedialog.setRedpack(b.getString("redPackAMT"));
            }
            break;
        }

    }

    /**
     * 手指按下时，若有获得焦点的视图则关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so a touch still reaches its target after the keyboard is
        // closed.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payChannelChange: {
                Intent intent = new Intent(PayConfirmCodeActivity.this, ChoosePayActivity.class);
                // Sends the current label, pay type code, company code and business type so the
                // chooser can show the current selection. The chosen channel returns through
                // onActivityResult.
                intent.putExtra("payChannel", this.payChannel.getText().toString());
                intent.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intent.putExtra("companyCode", meter.getCompanyCode());
                intent.putExtra("bizType", getBizType().code());
                startActivityForResult(intent, 1003);
            }
            break;
            case R.id.sureTV:
                buyGasOrder();
                break;
            case R.id.paymentCheck:
                orderSeltazaMeter();
                break;
            case R.id.moneyBtn1:
            case R.id.moneyBtn2:
            case R.id.moneyBtn3:
            case R.id.moneyBtn4:
            case R.id.moneyBtn5:
            case R.id.moneyBtn6:
                TextView t = (TextView) v;
                // Takes the first two characters of the button label as the amount. For example, a
                // label "50元" sets 50, which the second watcher shows as 500方. Setting the text
                // also fires the first watcher, enabling the confirm area.
                inputMoneyEt.setText(t.getText().toString().substring(0, 2));
                // Every preset button is reset to one background first, so only the tapped button
                // carries the selected background.
                resumePressed();
                v.setBackgroundResource(R.drawable.bg_money_chose_btn_unpress);
                break;
            case R.id.topMenuLeftTv:
                // Result code 1002 tells the calling activity this screen was closed with the
                // top-left button.
                setResult(1002);
                finish();
                break;

            case R.id.topMenuRightTv:
                startActivity(new Intent(PayConfirmCodeActivity.this, MeterManagerActivity.class));
                break;
        }
    }

    private void resumePressed() {
        moneyBtn1.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn2.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn3.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn4.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn5.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn6.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
    }

    /**
     * 获取最大购买量
     */
    private void getMaxPurchaseGas() {
        // Looks up the limit by merchant (company) code and the meter's app id.
        String url = "meter/queryCodeTableInfo";
        Map<String, String> map = new HashMap<>();
        map.put("merchantCode", meter.getCompanyCode());
        map.put("appMeterId", meter.getAppMeterId());
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // "100000" is the success code every request in this class checks for.
                if ("100000".equals(response.getString("responseCode"))) {// 请求成功
                    JSONObject result = (JSONObject) response.get("result");
                    maxPurchase = result.getString("maxPurchaseGas");
                    maxPurchase = TextUtils.isEmpty(maxPurchase) ? "999999" : maxPurchase;
                    balance.setText("限购\n" + StringUtil.getIntStr(maxPurchase) + "方");
                } else {// 请求失败
                    String msg = response.getString("message");
                    showAlertSingleDialog(msg, false);
                }
            }

            // Exceptions are ignored here, so the limit keeps its previous value and the label
            // stays at 限购.
            @Override
            public void onException(Exception exp) {
            }
        });
    }


    /**
     * 购买燃气明细
     */
    private void orderSeltazaMeter(){
        int purchase, max;
        try {
            // The typed amount is multiplied by ten, matching the preview. For example, typing 25
            // requests 250.
            purchase = NumberCalculateUtil.safeParseInt(inputMoneyEt.getText().toString()) * 10;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的充值气量或金额");
            return;
        }
        // With a limit of 300, typing 30 gives 300 and passes, while 31 gives 310 and is rejected.
        // A purchase below 10 means a typed value under 1, so 0 is rejected too.
        max = NumberCalculateUtil.safeParseInt(maxPurchase);
        if (purchase > max) {
            showToast("已经超过限购 ");
        } else if (purchase < 10) {
            showToast("请输入正确的充值气量或金额");
        } else {
            showProgressDialog(getString(R.string.common_loading));
            String purchaseGas = String.valueOf(purchase);

            Map<String, String> param = new HashMap<>(6);

            param.put("appMeterId", meter.getAppMeterId());
            param.put("purchaseGas", purchaseGas);

            // The progress dialog is dismissed on every outcome. Only a success stores the order
            // and opens the dialog; an error code shows the server message and an exception a
            // generic toast.
            HttpUtil.post("esmeter/codeOrderSeltazaMeter", param,
                    new HttpUtil.HttpJSONCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dismissProgerssDialog();
                            String responseCode = response
                                    .getString("responseCode");
                            if ("100000".equals(responseCode)) {// 请求成功
                                JSONObject result = response.getJSONObject("result");
                                seltazaOrderPojo = JSON.toJavaObject(result,SeltazaOrderPojo.class);
                                showPayDoneDialog();
                            } else {
                                // 其他错误提示信息
                                String msg = response.getString("message");
                                showAlertSingleDialog(msg, false);
                            }

                        }

                        @Override
                        public void onException(Exception exp) {
                            dismissProgerssDialog();
                            showCommonErrToast();
                        }
                    }
            );
        }

    }

    /**
     * 生成订单
     */
    private void buyGasOrder() {
        // Second step after the user confirms in the dialog: creates the gas transaction from the
        // order returned by orderSeltazaMeter, which must have succeeded first or seltazaOrderPojo
        // is null.
        showProgressDialog("正在提交申请");
        // Amount and gas come from the server's order rather than from the input field, so they
        // match what the dialog showed. The company, archives, pay agency and meter id come from
        // the loaded meter.
        Map<String, String> property = new HashMap<>();
        property.put("companyCode", meter.getCompanyCode());
        property.put("amount", seltazaOrderPojo.getFeeTotal()); // 充值金额
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("buyGasAmount", StringUtil.getIntStr(seltazaOrderPojo.getPurchaseGas())); // 购买气量
        property.put("businessCode", BizTypeEnum.SELTAZA_CODE.code()); // 交易类型
        property.put("archivesCode", meter.getArchivesCode());
        property.put("payAgency", meter.getPayAgencyCode());
        property.put("computationRule", "");
        property.put("seltazaOrderId", seltazaOrderPojo.getOrderId());
        property.put("subOrgCode", seltazaOrderPojo.getOrganizationNo());
        property.put("appMeterId", meter.getAppMeterId());
        property.put("deductionFlag", "0");
        HttpUtil.post("transaction/buyGasOrder", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgerssDialog();
                // responseCode is read through get with a null check, so a response without it
                // falls to the generic branch.
                String code = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                if ("100000".equals(code)) {
                    // On success the refresh flag is raised, the batch number is stored (empty if
                    // absent) and payUtil gets the coupon, batch, business type and the fixed "3"
                    // before pay() starts.
                    GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                    JSONObject json = (JSONObject) response.get("result");
                    transactionBatchNum = json.get("transactionBatchNum") == null ? "" : json.get("transactionBatchNum").toString();
                    payUtil.setEpayInfo(couponId, transactionBatchNum, getBizType(), "3");
                    showProgressDialog("正在下单");
                    pay();
                } else if ("901016".equals(code)) {
                    // The result value, defaulting to "0", is truncated to two decimals and placed
                    // between the two string resources. For example, 12.345 is shown as 12.34.
                    String s = response.get("result") == null ? "0" : response.get("result").toString();
                    showAlertSingleDialog(myApplication.getString(R.string.trans_debt)+new BigDecimal(s).setScale(2,BigDecimal.ROUND_DOWN)+myApplication.getString(R.string.trans_debt_detail),false);
                } else {
                    String msg = response.getString("message");
                    showToast(msg != null ? msg : "系统繁忙，请稍后再试");
                }

            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                // Only the exception path re-enables the confirm area. The error-code branches
                // leave it as it is.
                paymentCheck.setEnabled(true);
                showCommonErrToast();
            }
        });
    }

    /**
     * Does nothing when no order has been stored yet. Otherwise it creates the dialog once and
     * refreshes it with the latest order on later calls.
     */
    private synchronized void showPayDoneDialog() {
        if (seltazaOrderPojo != null) {
            if (payDonedialog == null) {
                payDonedialog = new PayDoneDialog(PayConfirmCodeActivity.this, seltazaOrderPojo, "", true);
            } else {
                payDonedialog.setInfo(seltazaOrderPojo, "");
            }
            payDonedialog.show();
        }
    }

    private void pay() {
        // Passes this activity as the callback, so the outcome returns through the PayCallback
        // methods below.
        payUtil.pay(PayConfirmCodeActivity.this,  transactionBatchNum, couponId, this);
    }

    private BizTypeEnum getBizType() {
        // The single business type used for the channel lookup, the chooser intent, the payment
        // setup, the card screens and the status query.
        return BizTypeEnum.SELTAZA_CODE;
    }


    /************************PayCallBack methed**start********************************/
    @Override
    public void onInitFailed(PayTypeEnum payType) {
        // Dismisses progress and re-enables the confirm area before branching, so the user can
        // retry after any init failure.
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                // LL goes to card binding, carrying the batch number, source "3", business type
                // and coupon so that screen can continue this payment.
                Intent intent = new Intent(PayConfirmCodeActivity.this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "3");
                intent.putExtra("biztype", getBizType());
                intent.putExtra("couponId", couponId);
                startActivity(intent);
                break;
            case EPAY:
                // EPAY goes to bank card entry with the same extras as LL, plus the channel id and
                // company code.
                Intent intentEpay = new Intent(PayConfirmCodeActivity.this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", getBizType());
                intentEpay.putExtra("couponId", couponId);
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode", meter.getCompanyCode());
                paymentCheck.setEnabled(true);
                startActivity(intentEpay);
                break;
        }
    }

    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        // The batch number is written to the private "STATE" preferences with commit, which writes
        // synchronously before returning.
        SharedPreferences share = getSharedPreferences("STATE",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("payBatchNum", payBatchNum);
        edit.commit();
    }

    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        showAlertSingleDialog(msg, false);
    }

    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        showCommonErrToast();
    }


    @Override
    public void onPaySuccess(String payBatchNum) {
        // Raises the refresh flag and asks the presenter to query transaction and payment status
        // with both batch numbers. The meter's app id, factory code and company code are passed as
        // IC card parameters, with the first one null.
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        paySuccessPresenter.setIcCardTypeParams(null, meter.getAppMeterId(), meter.getFactoryCode(), meter.getCompanyCode());
        paySuccessPresenter.getTransactionAndPayStatus(getBizType(), payBatchNum, transactionBatchNum);
    }

    @Override
    public void onPayFailed(String msg, String code) {
        // Only shows the message. Progress and the confirm area are not touched here.
        showToast(msg);
    }
    /************************PayCallBack methed**end********************************/
}
