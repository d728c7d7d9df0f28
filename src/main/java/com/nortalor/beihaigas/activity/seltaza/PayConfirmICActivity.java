/*
 * Runs the IC-card gas purchase screen for one meter. On creation it picks the meter from the
 * shared user info by the "pos" extra, starts a pay-channel lookup, and queues a card-read dialog;
 * the read result stores the purchase limit, read id, meter type and card number. The user types
 * an amount or taps one of six preset buttons, and the confirm row validates it and asks the
 * server for a quote, which PayDoneDialog shows. A click on the sureTV view then creates a
 * transaction: a quote with zero fee is settled by deduction, and any other goes to
 * PayChannelUtil, whose callbacks this class implements. Channel and red-pack picks come back
 * through onActivityResult, and a paid order is checked through PaySuccessPresenter.
 */
package com.nortalor.beihaigas.activity.seltaza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.CardBindActivity;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.FillBankCardInfoActivity;
import com.nortalor.beihaigas.activity.MeterManagerActivity;
import com.nortalor.beihaigas.activity.PaySuccessPresenter;
import com.nortalor.beihaigas.activity.PaySuccessView;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.SeltazaOrderPojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.ReadCardMessPojo;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.MingHuaCardReader;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.WatchCardReader;
import com.nortalor.beihaigas.utils.CardOptions.view.MinghuaCardReadDialog;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.iccard.view.PayDoneDialog;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.nortalor.beihaigas.view.dialog.PaySuccessDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks and receives PayChannelUtil's results, so pay() can pass this as both
 * context and callback.
 */
public class PayConfirmICActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private TextView name;
    private TextView meterNoTV;
    private TextView archievesCode;
    private TextView balance;
    private TextView companyName;
    private ImageView logo;
    private LinearLayout paymentCheck;
    private EditText inputMoneyEt;
    private TextView calMoney;
    private TextView payChannel;

    private Button moneyBtn1;
    private Button moneyBtn2;
    private Button moneyBtn3;
    private Button moneyBtn4;
    private Button moneyBtn5;
    private Button moneyBtn6;

    private InputMethodManager manager;
    private IBinder iBinder;
    /**
     * Index into the user's meter list, taken from the "pos" extra; -1 means the extra was
     * missing.
     */
    private int pos;
    private String userNo;
    /**
     * Created only when the card type is supported; initData leaves it null otherwise.
     */
    private PayChannelUtil payUtil;
    private MeterInfoPojo meter;
    /**
     * Quote returned by orderSeltazaMeter. It stays null until the first successful quote;
     * showPayDoneDialog does nothing while it is null, and buyGasOrder reads its fee, cost, order
     * id and organization number.
     */
    private SeltazaOrderPojo seltazaOrderPojo;
    private TextView top_menu_right_tv;
    /**
     * Built on the first quote and reused afterwards; onActivityResult writes the red-pack amount
     * into it.
     */
    private PayDoneDialog payDonedialog;
    private List<RedEnvelopePojo> redEnvelopePojoList;
    /**
     * Set only by result code 10000 (an empty string when no red pack was chosen). Until then it
     * is null, and it is passed as is to setEpayInfo, pay and the card-binding screens.
     */
    private String couponId;
    /**
     * Written only in the EPAY branch of onActivityResult; the LL branch declares a local of the
     * same name instead.
     */
    private String cardNum;
    private RelativeLayout top_menu_left_tv;
    private PaySuccessPresenter paySuccessPresenter;
    private TextView purchaseType;
    private TextView purchaseUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payconfirm_ic_new);
        setTitle("IC卡购气");

        // initData may call finish, but finish does not stop onCreate; the null check below is
        // what keeps initView from reading a missing meter.
        initData();
        if (meter == null) {
            return;
        }
        // Built before initView so that onPaySuccess can use it after any payment.
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(PayConfirmICActivity.this));

        // initView still runs when initData finished the activity over an unsupported card type,
        // because meter is non-null in that case.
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
        top_menu_left_tv= (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        top_menu_right_tv = (TextView) findViewById(R.id.topMenuRightTv);
        purchaseType = (TextView) findViewById(R.id.purchaseType);
        purchaseUnit = (TextView) findViewById(R.id.purchaseUnit);

        LinearLayout payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        paymentCheck.setOnClickListener(this);
        // Disabled until a card read succeeds or the amount text changes. Both paths set it
        // enabled.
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

        // Right menu item opens the meter manager (see onClick).
        top_menu_right_tv.setText("其他燃气表");

        inputMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit re-enables ordering, even before a card read. If that happens,
                // orderSeltazaMeter reaches Double.parseDouble(null) on maxPurchaseGas.
                paymentCheck.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Meter number is set but hidden.
        meterNoTV.setText("表号:" + meter.getMeterNo());
        meterNoTV.setVisibility(View.GONE);
        // The nickname wins when one is set; otherwise the meter's name is shown.
        if (TextUtils.isEmpty(meter.getNickName())) {
            name.setText(meter.getName());
        } else {
            name.setText(meter.getNickName());
        }
        archievesCode.setText("户号:" + userNo);
        companyName.setText(meter.getCompanyName());
        // Placeholder label; readCardSuccess replaces it with the limit, or clears it for non-gas
        // cards.
        balance.setText("限购");

        findViewById(R.id.payRedEnvelopeChange).setVisibility(View.GONE);
        calMoney.setVisibility(View.INVISIBLE);
        findViewById(R.id.ladderPriceIv).setVisibility(View.INVISIBLE);

        // Queued on the view's message queue, so the card-read dialog opens after onCreate and
        // layout have run, not during view setup.
        findViewById(R.id.main).post(new Runnable() {
            @Override
            public void run() {
                show1608Dialog();
            }
        });
    }

    private void show1608Dialog() {
        // The company code is passed in both the second and the fifth argument positions.
        ReadCardParams readCardParams = new ReadCardParams(userNo, meter.getCompanyCode(), meter.getAppMeterId(), meter.getFactoryCode(), meter.getCompanyCode());
        // success casts the result to ReadCardMessPojo and hands it on. cancel closes the screen,
        // so the page cannot be used without a card read.
        MinghuaCardReadDialog cardReadDialog = new MinghuaCardReadDialog(icCardTypeEnum, readCardParams, getCardReader(), this, new MinghuaCardReadDialog.Callback() {
            @Override
            public void success(Object object) {
                readCardSuccess((ReadCardMessPojo) object);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
        cardReadDialog.show();
    }

    /**
     * Picks the reader implementation from the global Constants.cardReaderType. A type that
     * matches neither case returns null.
     */
    private CardReaderImpl getCardReader() {
        CardReaderImpl impl = null;
        switch (Constants.cardReaderType) {
            case MINGHUA:
                impl = new MingHuaCardReader(this, null);
                break;
            case WATCH:
                impl = new WatchCardReader(this, null);
                break;
        }
        return impl;
    }

    private boolean isGasMeter(String meterType) {
        // Card type code "12" marks a gas card. Its amounts are volumes (方, minimum 10); any other
        // code is treated as money in yuan (minimum 30).
        return  "12".equals(meterType);
    }

    private ICCardTypeEnum getIcCardTypeEnum() {
        // A null result means the meter's IC type is not supported; initData then closes the
        // screen.
        return ICCardTypeEnum.ofBizCardTypeCode(meter.getIcType());
    }

    private ICCardTypeEnum icCardTypeEnum;

    private void initData() {
        // Defaults to -1 when the extra is absent.
        pos = getIntent().getIntExtra("pos", -1);
        if (pos == -1) {
            // finish only schedules the close. The return below is what stops the meter lookup
            // that follows.
            finish();
            showCommonErrToast();
            return;
        }
        // The list element is cast to MeterInfoPojo, and its archives code is used as userNo in
        // every later request.
        meter = (MeterInfoPojo) myApplication.getUserRelatedInfo().getMeterInfo().get(pos);
        userNo = meter.getArchivesCode();

        icCardTypeEnum = getIcCardTypeEnum();
        // An unsupported card shows a toast and closes. payUtil stays null in that case.
        if (icCardTypeEnum == null) {
            showToast("不支持的卡类型");
            finish();
        } else {
            String userId = myApplication.getUserRelatedInfo().getUserId();
            String companyCode = meter.getCompanyCode();
            payUtil = new PayChannelUtil();
            // The channel lookup is asynchronous, and each of its three callbacks dismisses the
            // progress dialog. Only success changes the label; failure shows the server message,
            // and an exception is ignored.
            payUtil.getPayChannel(userId, companyCode, BizTypeEnum.ESLINKIC_IC, new PayChannelUtil.PayChannelCallback() {
                @Override
                public void onGetChannelSuccess(String payChannelText) {
                    dismissProgerssDialog();
                    payChannel.setText(payChannelText);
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

        }
    }

    private String transactionBatchNum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts from an empty bundle so that a null Intent does not reach the lookups below.
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle = data.getExtras();
        }

        // Switches on resultCode, not requestCode. 10000 carries a red-pack choice and 10001
        // carries a pay-channel choice.
        switch (resultCode) {
            case 10000:
                // No "redPackId" clears the coupon to an empty string, so a later payment carries
                // no coupon.
                if (bundle.get("redPackId") == null) {
                    couponId = "";
                } else {
                    couponId = bundle.get("redPackId").toString();
                }
                payDonedialog.setRedpack(bundle.getString("redPackAMT"));
                break;
            case 10001:
                // A child channel is a specific bank card under a channel. A parent channel has no
                // card (hasCard false below).
                boolean isChildCode = bundle.getBoolean("isChildCode");// 是否子渠道
                if (isChildCode) {
                    payUtil.setHasCard(true);
                    //子渠道支付
                    String paychannelCode = bundle.getString("payChannelCode");
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(paychannelCode);
                    // LL keeps the whole bundle on payUtil through setLianLianInfo. The other
                    // child channels are handled as EPAY with a channel id and a card number.
                    if (payTypeEnum == PayTypeEnum.LL) {
                        payUtil.setPayType(PayTypeEnum.LL);
                        payUtil.setLianLianInfo(bundle);

                        String cardNum;
                        String bankName;
                        String cardType;

                        if (bundle.get("cardNum") == null) {
                            cardNum = "";
                        } else {
                            cardNum = bundle.get("cardNum").toString();
                        }

                        if (bundle.get("bankName") == null) {
                            bankName = "";
                        } else {
                            bankName = bundle.get("bankName").toString();
                        }

                        if (bundle.get("cardType") == null) {
                            cardType = "";
                        } else {
                            cardType = bundle.get("cardType").toString();
                        }

                        /**
                         * 获取到储蓄卡号和银行名称
                         */
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            break;
                        }
                        // Keeps the last four digits. For example, "6222021234567890" becomes
                        // "7890".
                        cardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());

                        // Card type "2" is labelled debit (借记卡), "3" is labelled credit (信用卡), and
                        // any other value is labelled unknown (未知). Example: bankName "X", tail
                        // "7890", type "2" shows "X(7890)借记卡".
                        switch (cardType) {
                            case "2":
                                payChannel.setText(bankName + "(" + cardNum + ")" + "借记卡");
                                break;
                            case "3":
                                payChannel.setText(bankName + "(" + cardNum + ")" + "信用卡");
                                break;
                            default:
                                payChannel.setText(bankName + "(" + cardNum + ")" + "未知");
                                break;
                        }
                    } else {
                        // The channel id and the full card number go to payUtil before the length
                        // check, so payUtil keeps them even when the label is not updated.
                        payUtil.setPayType(PayTypeEnum.EPAY);

                        payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId").toString());

                        cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        payUtil.setCardNum(cardNum);
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();

                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            break;
                        }
                        // Unlike the LL label, this one shows only the tail number, not the bank
                        // name.
                        String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());

                        switch (cardType) {
                            case "2":
                                payChannel.setText("(尾号" + cardNumTmp + ")" + "借记卡");
                                break;
                            case "3":
                                payChannel.setText("(尾号" + cardNumTmp + ")" + "信用卡");
                                break;
                            default:
                                payChannel.setText("(尾号" + cardNumTmp + ")" + "未知");
                                break;
                        }
                    }
                } else {
                    // 父渠道支付
                    String payChannels = bundle.getString("payChannelCode");
                    // The pay type is set from the raw channel code string, and the card flag is
                    // cleared.
                    payUtil.setPayType(payChannels);
                    payUtil.setHasCard(false);

                    payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId").toString());

                    /**
                     * 设置渠道名称
                     */
                    payChannel.setText(bundle.get("payChannel") == null ? "微信支付" : bundle.getString("payChannel"));
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere on the screen hides the keyboard for the focused view before
        // normal dispatch, so tapping a button also closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moneyBtn1:
            case R.id.moneyBtn2:
            case R.id.moneyBtn3:
            case R.id.moneyBtn4:
            case R.id.moneyBtn5:
            case R.id.moneyBtn6:
                // The preset label becomes the amount, so it must parse as a number. Setting the
                // text also fires the TextWatcher, which enables the confirm row.
                inputMoneyEt.setText(((TextView) v).getText().toString());
                // Resets all six buttons, then marks only the one just clicked.
                resumePressed();
                v.setBackgroundResource(R.drawable.bg_money_chose_btn_unpress);
                // Has an effect only after requestFocus has stored the input manager and window
                // token, which happens after a card read.
                hideSoftInput();
                break;
            case R.id.payChannelChange:
                Intent intent = new Intent(PayConfirmICActivity.this, ChoosePayActivity.class);
                intent.putExtra("payChannel", payChannel.getText().toString());
                // Passes the current pay type code so that ChoosePayActivity can show the current
                // choice. The result is matched in onActivityResult by result code only.
                intent.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intent.putExtra("companyCode", meter.getCompanyCode());

                intent.putExtra("bizType", BizTypeEnum.ESLINKIC_IC.code());
                startActivityForResult(intent, 1003);
                break;
            case R.id.paymentCheck:

                // First step of a purchase: it gets the quote. The sureTV click then creates the
                // transaction from that quote.
                orderSeltazaMeter();
                break;

            case R.id.sureTV:
                buyGasOrder();
                break;
            case R.id.topMenuLeftTv:
                // Result 1002 tells the caller the user backed out.
                setResult(1002);
                finish();
                break;
            case R.id.topMenuRightTv:
                startActivity(new Intent(this, MeterManagerActivity.class));
                break;
        }
    }

    /**
     * Sets the "press" drawable on all six buttons. onClick then gives the chosen one the
     * "unpress" drawable, which marks it as selected.
     */
    private void resumePressed() {
        moneyBtn1.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn2.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn3.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn4.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn5.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
        moneyBtn6.setBackgroundResource(R.drawable.bg_money_chose_btn_press);
    }

    /**
     * The limit, read id and meter type are filled only by readCardSuccess, and orderSeltazaMeter
     * uses all three.
     */
    private String maxPurchaseGas;
    private String readCardId;
    private String meterType;

    private void orderSeltazaMeter() {
        double purchase;
        try {
            // Empty or non-numeric text throws NumberFormatException and ends with the input
            // toast.
            purchase = Double.valueOf(inputMoneyEt.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的充值气量或金额");
            return;
        }
        // Checks run in this order: the card limit, then a floor of 0.01, then the minimum for the
        // card type. Example with limit "50" on a gas card: 60 is over the limit, 5 is below the
        // 10 方 minimum, and 20 passes. On a non-gas card, 25 fails the 30 元 minimum.
        if (purchase > Double.parseDouble(maxPurchaseGas)) {
            showToast("已经超过限购量");
            return;
        } else if (purchase < 0.01) {
            showToast("请输入正确的充值气量或金额");
            return;
        } else {
            /**
             * 判断是气表还是电表：气表最低10方，电表最低30元
             */
            if (isGasMeter(meterType)) {
                if (purchase < 10) {
                    showToast("最低购气量为10方，请检查后重新输入！");
                    return;
                }
            } else if (purchase < 30) {
                showToast("最低购买量为30元，请检查后重新输入！");
                return;
            }
        }

        showProgressDialog(getString(R.string.common_loading));

        // Sent in Double form, so a typed "20" goes to the server as "20.0".
        final String purchaseGas = String.valueOf(purchase);
        Map<String, String> param = new HashMap<String, String>(6);
        param.put("userNo", userNo);
        param.put("readCardId", readCardId);
        param.put("appMeterId", meter.getAppMeterId());
        param.put("purchaseGas", purchaseGas);

        HttpUtil.post("esmeter/orderSeltazaMeter", param, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgerssDialog();
                // "100000" is the success code. The quote is kept for buyGasOrder and shown in
                // PayDoneDialog; any other code shows the server message.
                if ("100000".equals(response.getString("responseCode"))) {
                    JSONObject result = response.getJSONObject("result");
                    seltazaOrderPojo = JSON.toJavaObject(result, SeltazaOrderPojo.class);

                    showPayDoneDialog();

                } else {
                    String msg = response.getString("message");
                    showAlertSingleDialog(msg, false);
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void queryRedPack() {
        Map<String, String> property = new HashMap<String, String>();
        property.put("userMobile", myApplication.getUserRelatedInfo().getPhone());
        // Requests the phone user's red packs with status "2". On success it stores the list and
        // reopens the pay dialog.
        property.put("redPackStatus", "2");
        HttpUtil.post("redpack/queryRedPack", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                dismissProgerssDialog();
                String responseCode;
                if (result.get("responseCode") == null) {
                    responseCode = "";
                } else {
                    responseCode = result.get("responseCode").toString();
                }
                if ("100000".equals(responseCode)) {
                    redEnvelopePojoList = JSON.parseArray(result.getString("result"), RedEnvelopePojo.class);
                    showPayDoneDialog();
                } else {
                    showAlertSingleDialog(result.getString("message"), false);
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();

            }
        });
    }

    private String cardNo;

    private boolean isDeduction(String feeTotal) {
        // A zero fee total selects the deduction path. For example, "0.00" returns true and "12.5"
        // returns false. A null or non-numeric total throws.
        return Double.parseDouble(feeTotal) == 0;
    }

    /**
     * Requires a quote in seltazaOrderPojo. The amount sent is totalCost under deduction, and
     * feeTotal otherwise. deductionFlag is "1" or "0" to match.
     */
    private void buyGasOrder() {
        showProgressDialog("正在提交申请");
        Map<String, String> property = new HashMap<String, String>();
        property.put("companyCode", meter.getCompanyCode());
        if (isDeduction(seltazaOrderPojo.getFeeTotal())) {
            property.put("amount", seltazaOrderPojo.getTotalCost());
        } else {
            property.put("amount", seltazaOrderPojo.getFeeTotal());
        }
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        // Sends the amount text as typed, not the Double form that was quoted in
        // orderSeltazaMeter.
        property.put("buyGasAmount", inputMoneyEt.getText().toString());
        property.put("businessCode", BizTypeEnum.ESLINKIC_IC.code());
        property.put("archivesCode", meter.getArchivesCode());

        property.put("payAgency", meter.getPayAgencyCode());
        property.put("computationRule", "");

        property.put("seltazaOrderId", seltazaOrderPojo.getOrderId());
        property.put("subOrgCode", seltazaOrderPojo.getOrganizationNo());
        property.put("appMeterId", meter.getAppMeterId());
        property.put("cardNo", cardNo);
        // Uses the same zero-fee test as the amount above, so the flag and the amount always
        // agree.
        property.put("deductionFlag", isDeduction(seltazaOrderPojo.getFeeTotal()) ? "1" : "0");

        HttpUtil.post("transaction/buyGasOrder", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgerssDialog();
                String responseCode = "";
                if (response.get("responseCode") == null) {
                    responseCode = "";
                } else {
                    responseCode = response.get("responseCode").toString();
                }
                // On success the batch number from the result drives either deduction or the pay
                // channel. Any other code leaves both untouched.
                if ("100000".equals(responseCode)) {
                    //设置是否刷新我的的购气记录
                    GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);

                    // 自动弹出支付界面
                    JSONObject json = (JSONObject) response.get("result");
                    // Stored in the field because pay, onInitFailed and onPaySuccess read it
                    // later.
                    transactionBatchNum = json.get("transactionBatchNum") == null ? "" : json.get("transactionBatchNum").toString();
                    // The "3" here matches the "FROM" value the binding screens receive in
                    // onInitFailed.
                    payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.ESLINKIC_IC, "3");

                    showProgressDialog("正在下单");
                    // A zero fee settles by deduction with no channel payment; any other fee opens
                    // the chosen pay channel.
                    if (isDeduction(seltazaOrderPojo.getFeeTotal())) {
                        deduction(transactionBatchNum);
                    } else {
                        pay();
                    }
                } else if ("901016".equals(responseCode)) {
                    String s = (response.get("result") == null) ? "0" : response.get("result").toString();
                    showAlertSingleDialog(myApplication.getString(R.string.trans_debt)
                            + new BigDecimal(s).setScale(2, BigDecimal.ROUND_DOWN)
                            + myApplication.getString(R.string.trans_debt_detail), false);
                } else {
                    String msg = response.getString("message");
                    showToast(msg == null ? "系统繁忙，请稍后再试" : msg);
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                // Re-enables ordering so the user can retry after a network failure.
                paymentCheck.setEnabled(true);
                showCommonErrToast();
            }
        });
    }


    private void deduction(String transactionBatchNum) {
        showProgressDialog("加载中...");

        String url = "transaction/deduction";
        Map<String, String> params = new HashMap<String, String>();
        params.put("transactionBatchNum", transactionBatchNum);
        HttpUtil.post(url, params, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgerssDialog();

                String responseCode = "";
                if (response.get("responseCode") == null) {
                    responseCode = "";
                } else {
                    responseCode = response.get("responseCode").toString();
                }
                // The result dialog opens whatever the response code, and the code only picks its
                // message, colour and button.
                PaySuccessDialog dialog = new PaySuccessDialog(PayConfirmICActivity.this);
                dialog.setType(BizTypeEnum.ESLINKIC_IC, transactionBatchNum);
                // The card-type and meter details let the dialog go on to write the card after a
                // successful deduction.
                dialog.setIcCardTypeParams(icCardTypeEnum, meter.getAppMeterId(), meter.getFactoryCode(), meter.getCompanyCode());
                dialog.show();

                Map<String, Object> map = new HashMap<String, Object>();
                if ("100000".equals(responseCode)) {

                    map.put("msg", "购气成功，感谢您的信任。");
                    map.put("textColor", PaySuccessView.colorSuccess);
                    // Success offers a 写卡 button with the success colour. Failure shows the server
                    // message with a 确定 button.
                    map.put("btnTitle", "写卡");
                } else {
                    map.put("msg", response.getString("message"));
                    map.put("textColor", PaySuccessView.colorFail);
                    map.put("btnTitle", "确定");
                }
                dialog.showQueryDone(map, transactionBatchNum);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();

                // On a network failure the dialog is not given the batch number. An empty batch
                // number is passed.
                PaySuccessDialog dialog = new PaySuccessDialog(PayConfirmICActivity.this);
                dialog.show();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("msg", "缴费遇到问题，请您稍后查看交易记录状态。");
                map.put("textColor", PaySuccessView.colorFail);
                map.put("btnTitle", "确定");
                dialog.showQueryDone(map, "");
            }
        });

    }

    /**
     * 显示支付对话框
     */
    private synchronized void showPayDoneDialog() {
        // Does nothing before the first quote. Later quotes update the same dialog, and the gas or
        // money mode stays the one given when the dialog was first built.
        if (seltazaOrderPojo != null) {
            if (payDonedialog == null) {
                payDonedialog = new PayDoneDialog(PayConfirmICActivity.this, seltazaOrderPojo, "", isGasMeter(meterType));
            } else {
                payDonedialog.setInfo(seltazaOrderPojo, "");
            }
            payDonedialog.show();
        }
    }

    /**
     * 焦点切换到输入框，并记录窗口令牌和输入法管理器
     */
    private void requestFocus() {
        // Gives the amount field focus, then stores its window token and the input manager that
        // hideSoftInput needs. A card read is what first calls this.
        inputMoneyEt.requestFocus();

        try {
            iBinder = this.getCurrentFocus().getWindowToken();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        manager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
    }

    private void hideSoftInput() {
        if ((manager != null) && (iBinder != null)) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Both stored values must be set first,
            // or the call is skipped.
            manager.hideSoftInputFromWindow(iBinder, 2);
        }
    }

    /**
     * 去支付(弹起支付对话框)
     */
    private void pay() {
        // Results come back through onInitFailed, onOrderSuccess, onOrderFailed, onOrderException,
        // onPaySuccess and onPayFailed below.
        payUtil.pay(this,transactionBatchNum, couponId, this);
    }

    @Override
    public void onInitFailed(PayTypeEnum payType) {

        // The channel could not start, so the progress dialog is dismissed and ordering re-enabled
        // before the type-specific handling below. Types not listed get only these two steps.
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL: {// 如果没有快捷支付绑卡,则让用户去绑卡
                // An LL payment with no bound card goes to card binding with the batch, source
                // "3", business type and coupon, so it can go on from there.
                Intent intent = new Intent(PayConfirmICActivity.this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "3");
                intent.putExtra("biztype", BizTypeEnum.ESLINKIC_IC);
                intent.putExtra("couponId", couponId);

                startActivity(intent);
                break;
            }
            case EPAY: {// 未绑卡则跳转到填写银行卡信息界面
                // An EPAY payment with no bound card goes to the bank-card form, which also gets
                // the channel id and company code.
                Intent intentEpay = new Intent(PayConfirmICActivity.this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", BizTypeEnum.ESLINKIC_IC);
                intentEpay.putExtra("couponId", couponId);

                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode", meter.getCompanyCode());
                paymentCheck.setEnabled(true);
                startActivity(intentEpay);
                break;
            }
        }

    }

    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        // Stores the pay batch number in the private "STATE" preferences. commit writes it at
        // once, before this callback returns.
        SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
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

        // Flags a data refresh before the status query starts.
        GoldUtil.getGoldUtils().setNeedRefresh(true);

        // The card parameters are set before the query so the presenter has the meter details when
        // it handles the result.
        paySuccessPresenter.setIcCardTypeParams(icCardTypeEnum, meter.getAppMeterId(), meter.getFactoryCode(), meter.getCompanyCode());
        // Checks the status using both the pay batch number from the channel and the transaction
        // batch number from buyGasOrder.
        paySuccessPresenter.getTransactionAndPayStatus(BizTypeEnum.ESLINKIC_IC,payBatchNum,transactionBatchNum);

    }

    @Override
    public void onPayFailed(String msg, String code) {
        showToast(msg);
    }

    /**
     * 设置界面UI和购气信息
     *
     * @param object 读卡结果
     */
    private void readCardSuccess(ReadCardMessPojo object) {

        // Stores what ordering needs: the limit for the upper check, the read id for the quote
        // request, and the card type for the minimum and the units.
        maxPurchaseGas = object.getMaxPurchaseGas();
        readCardId = object.getReadCardId();
        meterType = object.getCardLx();
        // A gas card shows the limit as a whole number of 方 and asks for a volume. Other cards
        // blank the limit and ask for an amount in 元.
        if (isGasMeter(object.getCardLx())) {
            balance.setText("最大购气量\n" + StringUtil.getIntStr(maxPurchaseGas) + "方");
            purchaseType.setText("充值气量");
            purchaseUnit.setText("方");
            inputMoneyEt.setHint("请输入购气量");
            calMoney.setVisibility(View.GONE);
        } else {
            balance.setText("");
            inputMoneyEt.setHint("请输入充值金额");
            purchaseType.setText("充值金额");
            purchaseUnit.setText("元");
            calMoney.setVisibility(View.GONE);
        }
        // Card number sent with buyGasOrder.
        cardNo = object.getCardNo();
        // Ordering is first enabled here. focus goes to the amount field, which also stores the
        // values the keyboard hiding needs.
        paymentCheck.setEnabled(true);
        requestFocus();
    }

}
