/*
 * Lists the payment channels the server offers for a pending transaction batch and starts payment
 * with the one the user taps. onCreate reads the batch number, channel code, company code and
 * business type from the launching intent, then initData posts the channel query;
 * handlerGetPayChannel flattens the reply into the shared list of CardDetailPojo rows and
 * initArrayList binds it to the list view. A tap copies the chosen row into payUtil and calls
 * pay(). PayChannelUtil then reports back through the PayCallback methods, which close the
 * progress dialog, show errors, open card entry screens or hand a success to PaySuccessPresenter.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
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
 * 支付方式
 *
 */
public class ChoosePayForPhoneHisActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private RelativeLayout top_menu_left_tv;

    /**
     * Built in onCreate around a PaySuccessView of this activity; onPaySuccess asks it for the
     * details of the paid batch.
     */
    private PaySuccessPresenter paySuccessPresenter;

    private ListView paymentType;

    private String transactionBatchNum;

    private String payChannelCode;

    private String bizType;

    private Intent intent;

    /**
     * Carries the chosen channel, card and epay details from the item click into pay();
     * onInitFailed also reads the channel id back from it for the EPAY card-entry screen.
     */
    private PayChannelUtil payUtil;

    private LinearLayout payTypeLL, defaultBg;

    private String companyCode;

    /**
     * Rows shown in the payment list, rebuilt on each successful channel query; the item click
     * listener indexes into it by list position, so its order must match what the adapter
     * displays.
     */
    List<CardDetailPojo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepay);
        setTitle(getString(R.string.choosePay));
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        intent = getIntent();
        //充值/换气的批次号
        transactionBatchNum = intent.getStringExtra("transactionBatchNum");
        payChannelCode = intent.getStringExtra("payChannelCode");
        companyCode = intent.getStringExtra("companyCode");
        bizType = intent.getStringExtra("bizType");
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        paymentType = (ListView) findViewById(R.id.paymentType);
        payTypeLL = (LinearLayout) findViewById(R.id.payTypeLL);
        defaultBg = (LinearLayout) findViewById(R.id.defaultBg);
        top_menu_left_tv.setOnClickListener(this);
        payUtil = new PayChannelUtil();
        // The channel code passed in by the caller becomes the pay type before any channel has
        // been picked.
        payUtil.setPayType(payChannelCode);
        initData();
    }

    private void initData() {
        Map<String, String> property = new HashMap<>();
        property.put("userId",myApplication.getUserRelatedInfo().getUserId());
        property.put("companyCode",companyCode);
        // terminalType is always sent as "1"; userId comes from the logged-in user info held by
        // the application.
        property.put("terminalType","1");
        property.put("bizType",bizType);
        showProgressDialog(getString(R.string.common_loading));
        // The progress dialog shown just before is closed in both callbacks: by
        // handlerGetPayChannel on a response and directly on an exception.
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

    private void handlerGetPayChannel(Object object) {
        dismissProgerssDialog();
        payUtil = new PayChannelUtil();
        JSONObject result = (JSONObject) object;
        // A missing responseCode becomes an empty string, so only an explicit "100000" is treated
        // as success and anything else shows the server's message.
        String responseCode = result.get("responseCode") == null?"": result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            // Clearing first keeps a repeated query from appending duplicate rows.
            list.clear();
            JSONArray jsonArray = (JSONArray) result.get("result");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                String payChannelCode = item.getString("channelCode");
                String payChannelName = item.getString("channelName");
                // The channel code decides the row layout: LL and EPAY channels expand into rows
                // per saved card, every other channel gives a single row labelled with the
                // server's channelName.
                PayTypeEnum payType = PayTypeEnum.getPayType(payChannelCode);
                String payChannelId = item.get("payChannelId") == null ?"":item.get("payChannelId").toString();
                CardDetailPojo cardDetailPojo = new CardDetailPojo();
                // With no bankCardInfo, or an empty string in its place, a single non-child
                // "使用银行卡" row is added; otherwise each saved card becomes a child row followed by
                // one non-child "其他银行卡" row. For example, two saved cards give three rows: card,
                // card, other card.
                if(PayTypeEnum.LL==payType){
                    if(item.get("bankCardInfo")==null||"".equals(item.get("bankCardInfo"))){
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }else{
                        JSONArray jsonArray2 = (JSONArray) item.get("bankCardInfo");
                        for(int j=0;j<jsonArray2.size();j++){
                            JSONObject jsonObject = (JSONObject) jsonArray2.get(j);
                            CardDetailPojo cardPayChannel = new CardDetailPojo();
                            cardPayChannel.setIsChildCode(true);
                            // Each card field missing from the JSON is stored as an empty string
                            // rather than null.
                            cardPayChannel.setAccountName(jsonObject.get("accountName")==null?"":jsonObject.get("accountName").toString());
                            cardPayChannel.setBankCode(jsonObject.get("bankCode")==null?"":jsonObject.get("bankCode").toString());
                            cardPayChannel.setBankName(jsonObject.get("bankName")==null?"":jsonObject.get("bankName").toString());
                            cardPayChannel.setCardNum(jsonObject.get("cardNum")==null?"":jsonObject.get("cardNum").toString());
                            cardPayChannel.setBankCardType(jsonObject.get("bankCardType")==null?"":jsonObject.get("bankCardType").toString());
                            cardPayChannel.setCertificateNum(jsonObject.get("certificateNum")==null?"":jsonObject.get("certificateNum").toString());
                            cardPayChannel.setMobile(jsonObject.get("mobile")==null?"":jsonObject.get("mobile").toString());
                            cardPayChannel.setNoAgree(jsonObject.get("noAgree")==null?"":jsonObject.get("noAgree").toString());
                            // Card rows carry an empty payChannel label; the card details identify
                            // them instead.
                            cardPayChannel.setPayChannel("");
                            cardPayChannel.setPayChannelCode(payChannelCode);
                            list.add(cardPayChannel);
                        }
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }
                }else if(PayTypeEnum.EPAY==payType){
                    if(item.get("bankCardInfo")==null||"".equals(item.get("bankCardInfo"))){
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }else{
                        JSONArray jsonArray2 = (JSONArray) item.get("bankCardInfo");
                        for(int j=0;j<jsonArray2.size();j++){
                            JSONObject jsonObject = (JSONObject) jsonArray2.get(j);
                            CardDetailPojo cardPayChannel = new CardDetailPojo();
                            cardPayChannel.setIsChildCode(true);
                            cardPayChannel.setPayChannelId(payChannelId);
                            cardPayChannel.setAccountName(jsonObject.get("accountName")==null?"":jsonObject.get("accountName").toString());
                            cardPayChannel.setBankCode(jsonObject.get("bankCode")==null?"":jsonObject.get("bankCode").toString());
                            cardPayChannel.setBankName(jsonObject.get("bankName")==null?"":jsonObject.get("bankName").toString());
                            cardPayChannel.setCardNum(jsonObject.get("cardNum")==null?"":jsonObject.get("cardNum").toString());
                            cardPayChannel.setBankCardType(jsonObject.get("bankCardType")==null?"":jsonObject.get("bankCardType").toString());
                            cardPayChannel.setCertificateNum(jsonObject.get("certificateNum")==null?"":jsonObject.get("certificateNum").toString());
                            cardPayChannel.setMobile(jsonObject.get("mobile")==null?"":jsonObject.get("mobile").toString());
                            cardPayChannel.setNoAgree(jsonObject.get("noAgree")==null?"":jsonObject.get("noAgree").toString());
                            cardPayChannel.setPayChannel("");
                            cardPayChannel.setPayChannelCode(payChannelCode);
                            list.add(cardPayChannel);
                        }
                        cardDetailPojo.setPayChannelId(payChannelId);
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(payChannelCode);
                        list.add(cardDetailPojo);
                    }
                }else{
                    // Any other channel type is shown under the name the server sent, with no card
                    // details.
                    cardDetailPojo.setPayChannel(payChannelName);
                    cardDetailPojo.setIsChildCode(false);
                    cardDetailPojo.setPayChannelCode(payChannelCode);
                    list.add(cardDetailPojo);
                }
            }
            // Called even when the result array is empty, so an empty array ends in the default
            // background.
            initArrayList(list);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 布局
     *
     * @param list
     */
    private void initArrayList(List<CardDetailPojo> list) {
        // A non-empty list shows the payment block and hides the default background; an empty or
        // null list does the opposite and sets no adapter.
        if (list != null && list.size() != 0) {
            payTypeLL.setVisibility(View.VISIBLE);
            defaultBg.setVisibility(View.GONE);
            String[] from = {};
            int[] to = new int[]{
                    R.id.choosepayIv,
                    R.id.paytypeTv,
                    R.id.choosepayTv,
                    R.id.isChoosepayIv
            };
            // The adapter gets an empty from array, four view ids and the label "无支付方式" along with
            // the rows.
            final ChoosePayAdapter choosePayAdapter = new ChoosePayAdapter(ChoosePayForPhoneHisActivity.this, list, R.layout.item_choosepay, from, to, "无支付方式","");
            paymentType.setAdapter(choosePayAdapter);
            paymentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The adapter is invalidated before anything else so the list redraws after
                    // the tap.
                    choosePayAdapter.notifyDataSetInvalidated();
                    CardDetailPojo cardDetailPojo = list.get(position);
                    // The tapped row's channel id, card number and the whole row go into payUtil;
                    // rows built outside the EPAY branch never had a channel id set.
                    payUtil.setPayChannelId(cardDetailPojo.getPayChannelId());
                    payUtil.setCardNum(cardDetailPojo.getCardNum());
                    payUtil.setPayChannel(cardDetailPojo);
                    // The business type string from the intent is mapped to its enum here; the
                    // other arguments are fixed values.
                    payUtil.setEpayInfo("",transactionBatchNum, BizTypeEnum.ofBizCode(bizType),"2");
                    pay();
                }
            });
        } else {
            payTypeLL.setVisibility(View.GONE);
            defaultBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // Back ends the screen with RESULT_OK, the same result as the top-left button in onClick,
        // before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            onKeyDown = super.onKeyDown(keyCode, event);
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    private void pay() {
        // This activity passes itself both as the context and as the PayCallback, so every outcome
        // lands in the callback methods below.
        payUtil.pay(this,transactionBatchNum,"", this);
    }

    /**
     * Handles a channel that could not start: WX only shows a toast that WeChat is not installed,
     * LL opens CardBindActivity to bind a card, and EPAY opens FillBankCardInfoActivity with the
     * channel id from payUtil and the company code. Both screens get the batch number, FROM "3",
     * an empty couponId and the TELEPHONE business type, whatever bizType this screen received.
     */
    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                Intent intent = new Intent(ChoosePayForPhoneHisActivity.this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum",transactionBatchNum);
                intent.putExtra("FROM","3");
                intent.putExtra("biztype",BizTypeEnum.TELEPHONE);
                intent.putExtra("couponId","");
                startActivity(intent);
                break;
            case EPAY:
                Intent intentEpay = new Intent(ChoosePayForPhoneHisActivity.this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum",transactionBatchNum);
                intentEpay.putExtra("FROM","3");
                intentEpay.putExtra("biztype",BizTypeEnum.TELEPHONE);
                intentEpay.putExtra("couponId","");
                intentEpay.putExtra("payChannelId",payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode",companyCode);
                startActivity(intentEpay);
                break;
            default:
                break;
        }
    }

    /**
     * Placing the order only closes the progress dialog; completion arrives separately through
     * onPaySuccess or onPayFailed.
     */
    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
    }

    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        showAlertSingleDialog(msg, false);
    }

    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        showCommonErrToast();
    }

    /**
     * Raises the two refresh flags on the shared GoldUtil instance before fetching the paid
     * batch's details, so code reading those flags sees that a payment has happened.
     */
    @Override
    public void onPaySuccess(String payBatchNum) {
        BizTypeEnum bizTypeEnum = BizTypeEnum.ofBizCode(bizType);
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
        paySuccessPresenter.getPayInfo(bizTypeEnum, payBatchNum);
    }

    @Override
    public void onPayFailed(String msg, String code) {
        showToast(msg);
    }
}
