/*
 * Loads the payment channels offered for one company and business type, turns them into rows that
 * can be tapped, and starts payment through a PayChannelUtil as soon as a row is tapped. onCreate
 * reads the order data from the intent extras, primes payUtil with the channel code and calls
 * initData. handlerGetPayChannel then fills the shared list, and initArrayList binds that list to
 * the ListView. Payment outcomes come back through the PayCallback methods. A channel that fails
 * to start may open a card screen, a placed order stores its batch number in SharedPreferences,
 * and a paid order asks the presenter for details and flags GoldUtil to refresh.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ChoosePayAdapter;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.CardDetailPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式并支付
 */

public class ChoosePayForGasHisActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private RelativeLayout top_menu_left_tv;
    private ListView paymentType;
    private LinearLayout defaultBg;
    private Intent intent;
    /**
     * Row list shared by handlerGetPayChannel, which clears and refills it on each successful
     * response, and by the adapter and click listener in initArrayList, which read that same
     * object.
     */
    private List<CardDetailPojo> list = new ArrayList<>();
    private LinearLayout payTypeLL;
    private String businessCode;
    private String transactionBatchNum;
    private String payChannelCode;
    private PaySuccessPresenter paySuccessPresenter;
    private String archieveCode;
    private String amount;
    private String companyCode;
    private String bizType;
    /**
     * Carries the state for one payment: the pay type is set in onCreate, the channel, card and
     * epay details are set on each row tap, and the result is reported back to this activity as
     * its PayCallback.
     */
    private PayChannelUtil payUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepay_forhis);
        setTitle(getString(R.string.choosePay));
        intent = getIntent();
        // The presenter is built before any request, so onPaySuccess can use it without a null
        // check.
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        businessCode = intent.getStringExtra("businessCode");
        transactionBatchNum = intent.getStringExtra("transactionBatchNum");
        archieveCode = intent.getStringExtra("archieveCode");
        amount = intent.getStringExtra("amount");
        payChannelCode = intent.getStringExtra("payChannelCode");
        companyCode = intent.getStringExtra("companyCode");
        bizType = intent.getStringExtra("bizType");
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        paymentType = (ListView) findViewById(R.id.paymentType);
        payTypeLL = (LinearLayout) findViewById(R.id.payTypeLL);
        defaultBg = (LinearLayout) findViewById(R.id.defaultBg);
        top_menu_left_tv.setOnClickListener(this);
        payUtil = new PayChannelUtil();
        // Only the channel code from the intent is set here. The per-row channel id, card number
        // and channel details are added later in onItemClick, just before pay().
        payUtil.setPayType(payChannelCode);
        initData();
    }

    //重新校验
    private void reVerification() {
        Map<String, String> property = new HashMap<>();
        // The server key is archivesCode, spelled differently from the field archieveCode, and the
        // amount is sent as money exactly as the intent string supplied it.
        property.put("archivesCode", archieveCode);
        property.put("money", amount);
        showProgressDialog("正在提交申请");
        HttpUtil.post("meter/reVerification", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog shown above stays open until handlerCheckPayment dismisses
                // it.
                handlerCheckPayment(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * 初始化查询支付方式列表
     */
    private void initData() {

        Map<String, String> property = new HashMap<>();
        // The request takes the logged-in user's id plus the companyCode and bizType that came in
        // the intent, so the channels offered depend on both.
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("companyCode", companyCode);
        property.put("terminalType", "1");
        property.put("bizType", bizType);
        showProgressDialog("加载中…");
        HttpUtil.post("user/selectAllPaymentChannels", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerGetPayChannel(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * 获取支付渠道返回信息
     */
    private void handlerGetPayChannel(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        // A missing responseCode becomes "", which fails the success check and falls to the
        // message dialog.
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        // On success the list is cleared before refilling, so a repeated load replaces the rows
        // instead of appending to them.
        if ("100000".equals(responseCode)) {
            list.clear();
            JSONArray jsonArray = (JSONArray) result.get("result");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                String payChannelCode = item.getString("channelCode");
                String payChannelName = item.getString("channelName");
                PayTypeEnum payType = PayTypeEnum.getPayType(payChannelCode);
                // A missing payChannelId becomes "". Only EPAY rows actually store it.
                String payChannelId = item.get("payChannelId") == null ? "" : item.get("payChannelId").toString();
                CardDetailPojo cardDetailPojo = new CardDetailPojo();
                // LL and EPAY channels expand to several rows. With no bankCardInfo (null or empty
                // string) they give a single "使用银行卡" row. Otherwise they give one child row per
                // saved card, followed by an "其他银行卡" row. For example, two saved cards give three
                // rows, all carrying the same channel code.
                if (PayTypeEnum.LL == payType) {
                    if (item.get("bankCardInfo") == null || "".equals(item.get("bankCardInfo"))) {
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    } else {
                        JSONArray jsonArray2 = (JSONArray) item.get("bankCardInfo");

                        for (int j = 0; j < jsonArray2.size(); j++) {
                            JSONObject jsonObject = (JSONObject) jsonArray2.get(j);
                            CardDetailPojo cardPayChannel = new CardDetailPojo();
                            cardPayChannel.setIsChildCode(true);
                            // Each card field that is missing from the JSON becomes "", so later
                            // code reading these getters sees an empty string instead of null.
                            cardPayChannel.setAccountName(jsonObject.get("accountName") == null ? "" : jsonObject.get("accountName").toString());
                            cardPayChannel.setBankCode(jsonObject.get("bankCode") == null ? "" : jsonObject.get("bankCode").toString());
                            cardPayChannel.setBankName(jsonObject.get("bankName") == null ? "" : jsonObject.get("bankName").toString());
                            cardPayChannel.setCardNum(jsonObject.get("cardNum") == null ? "" : jsonObject.get("cardNum").toString());
                            cardPayChannel.setBankCardType(jsonObject.get("bankCardType") == null ? "" : jsonObject.get("bankCardType").toString());
                            cardPayChannel.setCertificateNum(jsonObject.get("certificateNum") == null ? "" : jsonObject.get("certificateNum").toString());
                            cardPayChannel.setMobile(jsonObject.get("mobile") == null ? "" : jsonObject.get("mobile").toString());
                            cardPayChannel.setNoAgree(jsonObject.get("noAgree") == null ? "" : jsonObject.get("noAgree").toString());
                            cardPayChannel.setPayChannel("");//支付方式标识
                            cardPayChannel.setPayChannelCode(payChannelCode);
                            list.add(cardPayChannel);
                        }
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }
                } else if (PayTypeEnum.EPAY == payType) {
                    if (item.get("bankCardInfo") == null || "".equals(item.get("bankCardInfo"))) {
                        cardDetailPojo.setPayChannelId(payChannelId);
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    } else {
                        JSONArray jsonArray2 = (JSONArray) item.get("bankCardInfo");

                        for (int j = 0; j < jsonArray2.size(); j++) {
                            JSONObject jsonObject = (JSONObject) jsonArray2.get(j);
                            CardDetailPojo cardPayChannel = new CardDetailPojo();
                            cardPayChannel.setIsChildCode(true);
                            cardPayChannel.setPayChannelId(payChannelId);
                            cardPayChannel.setAccountName(jsonObject.get("accountName") == null ? "" : jsonObject.get("accountName").toString());
                            cardPayChannel.setBankCode(jsonObject.get("bankCode") == null ? "" : jsonObject.get("bankCode").toString());
                            cardPayChannel.setBankName(jsonObject.get("bankName") == null ? "" : jsonObject.get("bankName").toString());
                            cardPayChannel.setCardNum(jsonObject.get("cardNum") == null ? "" : jsonObject.get("cardNum").toString());
                            cardPayChannel.setBankCardType(jsonObject.get("bankCardType") == null ? "" : jsonObject.get("bankCardType").toString());
                            cardPayChannel.setCertificateNum(jsonObject.get("certificateNum") == null ? "" : jsonObject.get("certificateNum").toString());
                            cardPayChannel.setMobile(jsonObject.get("mobile") == null ? "" : jsonObject.get("mobile").toString());
                            cardPayChannel.setNoAgree(jsonObject.get("noAgree") == null ? "" : jsonObject.get("noAgree").toString());
                            cardPayChannel.setPayChannel("");//支付方式标识
                            cardPayChannel.setPayChannelCode(payChannelCode);
                            list.add(cardPayChannel);
                        }
                        cardDetailPojo.setPayChannelId(payChannelId);
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }
                } else {
                    // Every other channel becomes exactly one row, labelled with the server's
                    // channelName.
                    cardDetailPojo.setPayChannel(payChannelName);
                    cardDetailPojo.setIsChildCode(false);
                    cardDetailPojo.setPayChannelCode(payChannelCode);
                    list.add(cardDetailPojo);
                }
            }
            initArrayList(list);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }


    private void initArrayList(final List<CardDetailPojo> list) {
        // A null or empty list hides the channel area and shows defaultBg instead.
        if (list != null && list.size() != 0) {
            payTypeLL.setVisibility(View.VISIBLE);
            defaultBg.setVisibility(View.GONE);
            String[] from = new String[]{};
            // The four view ids in item_choosepay are handed to ChoosePayAdapter together with an
            // empty from array.
            int[] to = new int[]{R.id.choosepayIv, R.id.paytypeTv, R.id.choosepayTv, R.id.isChoosepayIv};
            final ChoosePayAdapter choosePayAdapter = new ChoosePayAdapter(this, list, R.layout.item_choosepay, from, to, "无支付方式", "");
            paymentType.setAdapter(choosePayAdapter);
            paymentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A tap starts payment at once, with no separate confirm step. The chosen
                    // row's channel id, card number and full row are copied into payUtil before
                    // pay() runs.
                    choosePayAdapter.notifyDataSetInvalidated();
                    CardDetailPojo cardDetailPojo = list.get(position);
                    payUtil.setPayChannelId(cardDetailPojo.getPayChannelId());
                    payUtil.setCardNum(cardDetailPojo.getCardNum());
                    payUtil.setPayChannel(cardDetailPojo);
                    // The epay info pairs this order's transactionBatchNum with the BizTypeEnum
                    // looked up from bizType.
                    payUtil.setEpayInfo("", transactionBatchNum, BizTypeEnum.ofBizCode(bizType), "2");
                    pay();
                }
            });
        } else {
            payTypeLL.setVisibility(View.GONE);
            defaultBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 再次校验
     */
    private void handlerCheckPayment(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        // A success code leaves nothing to show beyond closing the progress dialog. Only failures
        // open a dialog.
        if (!"100000".equals(responseCode)) {
            if ("901016".equals(responseCode)) {
                //存在欠费，提示欠费金额
                JSONObject jsonObject = (JSONObject) result.get("args");
                // The debt is shown as its absolute value, truncated to two decimals. For example,
                // a totalDebtFee of -12.345 gives 12.345, then (int) 1234.5 = 1234, then 12.34. A
                // missing totalDebtFee is read as "1", which gives 1.0.
                double temp = Math.abs(Double.parseDouble(jsonObject.get("totalDebtFee") == null ? "1" : jsonObject.get("totalDebtFee").toString()));
                int b = (int) (temp * 100);
                temp = b / 100.0;
                // The double is joined straight into the text, so a whole amount is shown with one
                // decimal, such as 3.0.
                showAlertSingleDialog(getString(R.string.trans_debt) + temp + getString(R.string.trans_debt_detail), true);
            } else {
                showAlertSingleDialog(result.getString("message"), true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // -1 is Activity.RESULT_OK, so leaving by the back key reports OK to the caller, the
            // same as the top-left button does.
            setResult(-1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                // Same exit as the back key: report RESULT_OK and close.
                setResult(-1);
                finish();
                break;
        }
    }

    //确认支付
    private void pay() {
        // The result arrives later through this activity's PayCallback methods: onInitFailed, the
        // onOrder methods, or onPaySuccess and onPayFailed.
        payUtil.pay(this, transactionBatchNum, "", this);
    }

    /**
     * 初始化渠道失败
     */
    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        // WX, LL and EPAY are the only cases handled. For any other type the progress dialog is
        // closed and nothing else happens.
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                //跳转绑卡
                Intent intent = new Intent(this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "2");
                intent.putExtra("biztype", BizTypeEnum.ofBizCode(bizType));
                intent.putExtra("couponId", "");
                startActivity(intent);
                break;
            case EPAY:
                // The EPAY route also passes the payChannelId that payUtil got from the last
                // tapped row, plus companyCode, with FROM "3".
                Intent intentEpay = new Intent(this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", BizTypeEnum.ofBizCode(bizType));
                intentEpay.putExtra("couponId", "");
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode", companyCode);
                startActivity(intentEpay);
                break;
        }
    }


    //下单成功
    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
        // Mode 0 is Context.MODE_PRIVATE. Each successful order overwrites the previous
        // payBatchNum in the STATE file, and commit writes it before returning.
        SharedPreferences share = getSharedPreferences("STATE", 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("payBatchNum", payBatchNum);
        edit.commit();
    }

    //下单失败
    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        showAlertSingleDialog(msg, false);
    }

    //下单异常
    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        showCommonErrToast();
    }

    //支付成功
    @Override
    public void onPaySuccess(String payBatchNum) {
        // The pay result is looked up by businessCode, not by bizType, through the query for its
        // type.
        BizTypeEnum bizTypeEnum = BizTypeEnum.ofBizCode(businessCode);
        // The lookup uses both batch numbers: the payBatchNum just returned by the payment and the
        // transactionBatchNum this screen was opened with.
        paySuccessPresenter.getPayDetails(bizTypeEnum, payBatchNum, transactionBatchNum);
        // Both GoldUtil flags are raised on success so that other screens know to reload their
        // data and orders.
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
    }

    //支付失败
    @Override
    public void onPayFailed(String msg, String code) {
        // A failed payment only shows the message as a toast.
        showToast(msg);
    }
}
