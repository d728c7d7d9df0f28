/*
 * Runs the water or electricity bill payment screen. It reads the energy flag, amount, account
 * number and company from the launching Intent and fills the screen. It then starts two requests:
 * one for the default pay channel and one for the best usable red packet. On submit it posts an
 * order for the chosen utility and keeps the returned transactionBatchNum. It passes that number
 * and couponId to PayChannelUtil, which reports back through the PayCallback methods. Choices made
 * on the pay channel and red packet screens come back through onActivityResult, which updates
 * payUtil and couponId before pay() reads them.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.ElectricityCompanyPojo;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.pojo.WaterCompanyPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.nortalor.beihaigas.utils.netrequest.RedEnvelopeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水电缴费页面
 */
public class WaterAndElectricityPaymentActivity extends BaseActivity implements View.OnClickListener,
        PayChannelUtil.PayCallback {
    /**
     * Any value other than 1 or 2 makes onCreate finish the activity. Later code (onClick,
     * onInitFailed, onPaySuccess) treats every value that is not 1 as electricity.
     */
    private int energy = 0;             //标志位 水:1        电:2
    private ImageView energyIcon;       //水电缴费页面金额顶部图标对应能源表示
    private LinearLayout payChannelChange;//支付方式选择控件
    private TextView payChannel;        //支付方式名称
    private TextView payRedEnvelope;    //选择的支付红包
    private TextView paymentMoney;      // 支付金额
    private TextView company;           //  水电 缴费单位名字
    private TextView accountNumber;     //  水电 缴费账户号码
    private TextView paymentType;       // 缴费类型 缴水费 缴电费
    private Button submitBtn;           // 充值提交
    private InputMethodManager manager; // 点击切换支付方式时，先隐藏键盘
    /**
     * Created in initData and holds the selected pay type, channel id and card data.
     * onActivityResult changes it, pay() and the channel chooser read it, and it is the object
     * that actually starts payment.
     */
    private PayChannelUtil payUtil;
    /**
     * Stays null if no view has focus while onCreate runs, because the try block below swallows
     * the failed lookup.
     */
    private IBinder iBinder;            // 隐藏键盘需要用到的iBinder
    private ElectricityCompanyPojo electricityCompanyPojo; // 当订单为电缴费的时候，需要传递的订单参数
    private WaterCompanyPojo waterCompanyPojo;   // 当订单为水缴费的时候，需要传递的订单参数
    private LinearLayout payRedEnvelopeChange;   // 选择红包
    /**
     * Set by the order handlers from the server response, or to an empty string when the response
     * lacks it. Sent to pay() and to the card binding and card entry screens.
     */
    private String transactionBatchNum;   // 交易批次号
    /**
     * Null until the red packet query answers or the user picks a packet. An empty string means no
     * packet was chosen or usable.
     */
    private String couponId;      // 选中优惠券id
    private List<RedEnvelopePojo> redEnvelopePojoList;  //优惠券列表
    private String payChannelCode; //支付渠道号
    private BizTypeEnum bizType; //交易类型
    private String rechargeMoney; //缴费金额
    private String paymentNumber; //缴费账号
    private View line;
    private PaySuccessPresenter paySuccessPresenter;
    /**
     * Written only in the EPAY branch of onActivityResult. The LL branch declares a local with the
     * same name, so this field is left unchanged there.
     */
    private String cardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_and_electricity_payment);
        // Used only in onPaySuccess, to fetch details of the paid order.
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //根据传值设置缴纳金额，缴纳账户，缴费渠道等
        energyIcon = (ImageView) findViewById(R.id.energyIcon);
        payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        payChannel = (TextView) findViewById(R.id.payChannel);
        payRedEnvelope = (TextView) findViewById(R.id.payRedEnvelope);
        paymentMoney = (TextView) findViewById(R.id.paymentMoney);
        company = (TextView) findViewById(R.id.company);
        accountNumber = (TextView) findViewById(R.id.accountNumber);
        payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        payRedEnvelopeChange = (LinearLayout) findViewById(R.id.payRedEnvelopeChange);
        paymentType = (TextView) findViewById(R.id.paymentType);
        payRedEnvelopeChange.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // A missing extra gives 0, which reaches the default case of the switch below and closes
        // the screen.
        energy = getIntent().getIntExtra("energy", 0);
        rechargeMoney = getIntent().getStringExtra("rechargeMoney");
        paymentNumber = getIntent().getStringExtra("paymentNumber");
        try {
            iBinder = getCurrentFocus().getWindowToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        accountNumber.setText(paymentNumber);
        // The text always ends in 元; for example, a rechargeMoney of "50" shows "50元".
        paymentMoney.setText(rechargeMoney + "元");

        // 设置水标题头
        switch (energy) {
            case 1:
                setTitle(getString(R.string.waterPayment));
                paymentType.setText(getString(R.string.chargeForWater));
                // The company label is read from this extra right away, so a water launch must
                // carry "waterCompanyPojo". The place-order code also reads its code, province and
                // city.
                waterCompanyPojo = (WaterCompanyPojo) getIntent().getSerializableExtra("waterCompanyPojo");
                energyIcon.setImageResource(R.mipmap.water_pay);
                company.setText(waterCompanyPojo.getCompany());
                bizType = BizTypeEnum.WATER;
                break;
            // 电标题头
            case 2:
                setTitle(getString(R.string.electricityPayment));
                paymentType.setText(getString(R.string.chargeForElectricity));
                // Electricity launches must carry "electricityCompanyPojo". Its name and code go
                // both to the label and to the order request.
                electricityCompanyPojo = (ElectricityCompanyPojo) getIntent()
                        .getSerializableExtra("electricityCompanyPojo");
                energyIcon.setImageResource(R.mipmap.electric_pay);
                company.setText(electricityCompanyPojo.getCompanyName());
                bizType = BizTypeEnum.ELECTRICITY;
                break;
            default:
                // The return stops the listeners and both network requests below from starting on
                // a screen that is closing.
                finish();
                return;
        }

        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        payChannelChange.setOnClickListener(this);
        // Both requests run at the same time, and each path of each one dismisses the single
        // progress dialog shown at the end of initData.
        getUseFullRedEnvelope();
        initData();
    }

    /**
     * 获取缴费渠道
     */
    private void initData() {
        String userId = myApplication.getUserRelatedInfo().getUserId();
        payUtil = new PayChannelUtil();
        // The second argument is passed as null. On success the channel label shows the returned
        // name. On failure or exception only the dialog is dismissed, so the label keeps its
        // layout text.
        payUtil.getPayChannel(userId, null, bizType, new PayChannelUtil.PayChannelCallback() {
            @Override
            public void onGetChannelSuccess(String payChannelString) {
                dismissProgerssDialog();
                payChannel.setText(payChannelString);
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
        // Shown after the request is started. Every callback of both startup requests dismisses
        // it.
        this.showProgressDialog(getString(R.string.common_loading));
    }

    /**
     * 查询获取可用红包列表
     */
    private void getUseFullRedEnvelope() {
        //查询
        Map<String, String> property = new HashMap<>();
        property.put("userMobile", myApplication.getUserRelatedInfo().getPhone());
        // The query is filtered by the user's phone and a status of "2". The server decides which
        // packets match.
        property.put("redPackStatus", "2");

        // Exceptions show the generic error toast and close the shared startup dialog. Responses
        // go to handlerGetAllRedPack.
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
     * 水缴费下单
     */
    private void placeWaterOrder() {
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("productCode", waterCompanyPojo.getCode());
        property.put("wrAccount", paymentNumber);
        property.put("provice", waterCompanyPojo.getProvince());
        property.put("city", waterCompanyPojo.getCity());
        property.put("company", waterCompanyPojo.getCompany());
        property.put("bill", rechargeMoney);
        // The submit button is disabled before posting. It is re-enabled on a network exception,
        // on a non-success response code, or by the PayCallback failure and success methods.
        setBuntonUnable();
        HttpUtil.post("transaction/waterOrder", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerPlaceWaterOrder(response);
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
     *  电缴费下单
     */
    private void placeElectricityOrder() {
        // The electricity order uses different key names from the water order, and the two must
        // not be swapped: "paymentNumber", "companyName" and "rechargeMoney" here versus
        // "wrAccount", "company" and "bill" there.
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("productCode", electricityCompanyPojo.getCompanyCode());
        property.put("paymentNumber", paymentNumber);
        property.put("companyName", electricityCompanyPojo.getCompanyName());
        property.put("rechargeMoney", rechargeMoney);
        property.put("province", electricityCompanyPojo.getProvince());
        property.put("city", electricityCompanyPojo.getCity());
        setBuntonUnable();
        HttpUtil.post("transaction/electOrder", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerPlaceElectricityOrder(response);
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
     * 电费下单后续
     */
    private void handlerPlaceElectricityOrder(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        // A missing responseCode becomes an empty string. That never equals "100000", so it takes
        // the error branch and shows the server message.
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = (JSONObject) result.get("result");
            if (jsonObject != null) {
                transactionBatchNum = jsonObject.get("transactionBatchNum") == null ? "" : jsonObject
                        .get("transactionBatchNum").toString();

                // The "3" here is the same value sent as the "FROM" extra to the card screens in
                // onInitFailed. couponId may still be null if the red packet query has not
                // answered yet.
                payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.ELECTRICITY, "3");

                // pay() reads the transactionBatchNum and couponId fields. That is why the batch
                // number is stored and setEpayInfo is called first.
                pay();


            }
        } else {
            setBuntonEnable();
            // The button is re-enabled so the user can submit again after reading the server's
            // message.
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 水费下单后续
     */
    private void handlerPlaceWaterOrder(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = (JSONObject) result.get("result");
            if (jsonObject != null) {
                transactionBatchNum = jsonObject.get("transactionBatchNum") == null ? "" : jsonObject
                        .get("transactionBatchNum").toString();

                // Same flow as the electricity handler, but with the WATER business type.
                payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.WATER, "3");

                pay();
            }
        } else {
            setBuntonEnable();
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 处理可用红包列表，选出可用红包
     */
    private void handlerGetAllRedPack(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            // The "result" field is parsed as a JSON array of packets. An empty array takes the
            // "no packet available" branch.
            redEnvelopePojoList = JSON.parseArray(result.get("result").toString(), RedEnvelopePojo.class);
            if (redEnvelopePojoList == null || redEnvelopePojoList.size() == 0) {
                //没有可用红包
                payRedEnvelope.setText("暂无可用红包");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
            } else {
                if (paymentMoney.getText() == null || "".equals(paymentMoney.getText().toString())) {
                    payRedEnvelope.setText("暂无可用红包");
                    payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
                    return;
                }
                // The shared helper chooses one packet from the list for the bill amount.
                // Returning null, or a packet without an amount, means none applies.
                RedEnvelopePojo redEnvelopePojo = RedEnvelopeUtil.getTruthRedEnvelope(redEnvelopePojoList, rechargeMoney);
                if (redEnvelopePojo == null || redEnvelopePojo.getRedPackAMT() == null) {
                    // couponId is cleared to an empty string so that no stale packet id goes to
                    // setEpayInfo or pay().
                    couponId = "";
                    payRedEnvelope.setText("暂无可用红包");
                    payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
                    return;
                }
                // The packet chosen here becomes the default coupon. A later result of 10000 in
                // onActivityResult replaces it.
                couponId = redEnvelopePojo.getRedPackId();
                payRedEnvelope.setText(redEnvelopePojo.getRedPackAMT() + "元");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.red200));


            }
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:     //缴费提交
                // onCreate closes the screen for every value other than 1 and 2, so the else
                // branch here always means electricity.
                if (energy == 1) {
                    placeWaterOrder();
                } else {
                    placeElectricityOrder();
                }
                break;
            case R.id.payChannelChange: //充值支付方式选择
                // Uses the window token taken in onCreate, which is null if nothing had focus
                // then.
                manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intenChannel = new Intent(this,
                        ChoosePayActivity.class);
                intenChannel.putExtra("payChannel", payChannel.getText().toString());
                // Sends the current type code and business type so the chooser starts from the
                // current selection.
                intenChannel.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intenChannel.putExtra("bizType", bizType.code());
                // Results are handled in onActivityResult by resultCode alone. This request code
                // and the 0 used below are never checked.
                startActivityForResult(intenChannel, 1003);
                break;
            case R.id.payRedEnvelopeChange:          //红包选择
                Intent intenttemp = new Intent(this,
                        ChooseRedEnvelopeActivity.class);
                // The bill amount is passed along so the packet chooser can judge which packets
                // apply.
                intenttemp.putExtra("money", rechargeMoney);
                startActivityForResult(intenttemp, 0);
                break;
            case R.id.topMenuLeftTv:                // 返回事件
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Starts with an empty Bundle so that, when data is null, the lookups below return null or
        // false instead of failing.
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle = data.getExtras();
        }

        // Result 10000 carries a chosen red packet (redPackAMT, redPackId). Result 10001 carries a
        // pay channel choice, with an "isChildCode" flag marking a card-based choice.
        switch (resultCode) {
            case 10000:
                // A missing amount shows "0元". A missing id clears couponId to an empty string.
                payRedEnvelope.setText(bundle.get("redPackAMT") == null ? "0元" : bundle
                        .get("redPackAMT").toString() + "元");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.red200));
                couponId = bundle.get("redPackId") == null ? "" : bundle.get("redPackId").toString();
                break;
            case 10001:
                // Card-based choices set hasCard. An LL code keeps the LL type; every other code
                // is stored as EPAY.
                if (bundle.getBoolean("isChildCode")) {
                    payUtil.setHasCard(true);
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(bundle.getString("payChannelCode"));
                    if (payTypeEnum == PayTypeEnum.LL) {
                        payUtil.setPayType(PayTypeEnum.LL);
                        // The whole result bundle goes to payUtil for LL card payment.
                        payUtil.setLianLianInfo(bundle);

                        String cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();
                        String cardNumTmp;
                        // A card number shorter than 4 characters shows a toast and returns. By
                        // then payUtil already holds type LL with hasCard true, but the channel
                        // label is not changed.
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            return;
                        } else {
                            // Keeps the last four characters; for example, "6222001234" gives
                            // "1234".
                            cardNumTmp = cardNum.substring(cardNum.length() - 4,
                                    cardNum.length());
                        }
                        // Card type "2" is labelled as a debit card, "3" as a credit card, and any
                        // other value as unknown. For LL the label starts with the bank name.
                        switch (cardType) {
                            case "2":
                                payChannel.setText(bankName + "(" + cardNumTmp + ")借记卡");
                                break;
                            case "3":
                                payChannel.setText(bankName + "(" + cardNumTmp + ")信用卡");
                                break;
                            default:
                                payChannel.setText(bankName + "(" + cardNumTmp + ")未知");
                        }
                    } else {
                        // Any card code other than LL is forced to EPAY, whatever the returned
                        // code was.
                        payUtil.setPayType(PayTypeEnum.EPAY);
                        payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle
                                .get("payChannelId").toString());
                        // Stored both in the field and in payUtil. The EPAY card form relies on
                        // payUtil, and onInitFailed passes payUtil's channel id along.
                        cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        payUtil.setCardNum(cardNum);
                        String bankName = bundle.get("bankName") == null ? "" : bundle
                                .get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType")
                                .toString();
                        String cardNumTmp;
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                            return;
                        } else {
                            cardNumTmp = cardNum.substring(cardNum.length() - 4,
                                    cardNum.length());
                        }
                        switch (cardType) {
                            case "2":
                                // EPAY labels show only the tail digits and card type, without the
                                // bank name.
                                payChannel.setText("(尾号" + cardNumTmp + ")借记卡");
                                break;
                            case "3":
                                payChannel.setText("(尾号" + cardNumTmp + ")信用卡");
                                break;
                            default:
                                payChannel.setText("(尾号" + cardNumTmp + ")未知");
                        }
                    }
                    break;
                } else {
                    String payChannelCode = bundle.getString("payChannelCode");
                    // Plain channels pass the raw code string to payUtil and clear hasCard. The
                    // channel id falls back to an empty string.
                    payUtil.setPayType(payChannelCode);
                    payUtil.setHasCard(false);
                    payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle
                            .get("payChannelId").toString());
                    // With no name in the result, the label falls back to "微信支付" (WeChat Pay).
                    payChannel.setText(bundle.get("payChannel") == null ? "微信支付" : bundle
                            .getString("payChannel"));
                }
                break;
        }

    }

    /**
     * The background and the enabled state change together, so the button's look always matches
     * whether it can be tapped.
     */
    private void setBuntonUnable() {
        submitBtn.setBackgroundResource(R.drawable.login_button_bg_dis);
        submitBtn.setEnabled(false);
    }

    private void setBuntonEnable() {
        submitBtn.setBackgroundResource(R.drawable.login_button_bg);
        submitBtn.setEnabled(true);
    }

    /**
     * The activity acts as the PayCallback, so the outcome arrives in the overriding methods
     * below.
     */
    private void pay() {
        payUtil.pay(this, transactionBatchNum, couponId, this);
    }

    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        setBuntonEnable();
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                Intent intent = new Intent(this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "3");
                if (energy == 1) {
                    intent.putExtra("biztype", BizTypeEnum.WATER);
                }else {
                    intent.putExtra("biztype", BizTypeEnum.ELECTRICITY);
                }
                intent.putExtra("couponId", couponId);
                submitBtn.setEnabled(true);
                startActivity(intent);
                break;
            // The EPAY card form also receives the channel id selected in onActivityResult.
            case EPAY:
                //跳转银行卡信息填写页
                Intent intentEpay = new Intent(this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("couponId", couponId);
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                if (energy == 1) {
                    intentEpay.putExtra("biztype", BizTypeEnum.WATER);
                }else {
                    intentEpay.putExtra("biztype", BizTypeEnum.ELECTRICITY);
                }
                submitBtn.setEnabled(true);
                startActivity(intentEpay);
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
        // 标记需要刷新金币信息
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        setBuntonEnable();
        BizTypeEnum bizTypeEnum;
        if (energy == 1) {
            bizTypeEnum = BizTypeEnum.WATER;
        } else {
            bizTypeEnum = BizTypeEnum.ELECTRICITY;
        }
        paySuccessPresenter.getPayInfo(bizTypeEnum, payBatchNum);
    }

    @Override
    public void onPayFailed(String msg, String code) {
        setBuntonEnable();
        showToast(msg);
    }
}
