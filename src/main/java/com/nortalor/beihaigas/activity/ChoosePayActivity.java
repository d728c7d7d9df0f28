/*
 * Lets the user pick a payment channel and returns the choice to the screen that started it.
 * onCreate reads the channel, company and business extras and wires the top-left button, then
 * initData posts to "user/selectAllPaymentChannels". handlerGetPayChannel flattens the response
 * into the shared list field of CardDetailPojo rows, and initArrayList binds those rows to
 * ChoosePayAdapter. Tapping a row copies its fields into the launching intent and finishes with
 * result code 10001. The back key and the top-left button finish with 10005 and add no extras.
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

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ChoosePayAdapter;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.CardDetailPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top-left menu area; its click is handled in onClick and finishes with result 10005.
     */
    private RelativeLayout top_menu_left_tv;

    private ListView paymentType;
    /**
     * Kept so the chosen row's fields are written back into this same intent and returned through
     * setResult.
     */
    private Intent intent;
    /**
     * Handed unchanged to ChoosePayAdapter together with payChannelCode; the activity itself never
     * reads it.
     */
    private String payChannelStr;
    private String companyCode;
    private String bizType;
    private String payChannelCode;
    private LinearLayout payTypeLL;
    private LinearLayout defaultBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepay);
        setTitle(getString(R.string.choosePay));
        intent = getIntent();
        // Any extra the caller did not set is null here and is passed along as null to the request
        // map or the adapter.
        payChannelStr = intent.getStringExtra("payChannel");
        companyCode = intent.getStringExtra("companyCode");
        bizType = intent.getStringExtra("bizType");
        payChannelCode = intent.getStringExtra("payChannelCode");
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        paymentType = (ListView) findViewById(R.id.paymentType);
        payTypeLL = (LinearLayout) findViewById(R.id.payTypeLL);
        defaultBg = (LinearLayout) findViewById(R.id.defaultBg);
        // The click listener is attached before initData, so the user can leave while the channel
        // request is still loading.
        top_menu_left_tv.setOnClickListener(this);
        initData();
    }

    /**
     * Builds the request parameters and shows a progress dialog. Both callback paths dismiss it:
     * the response path through handlerGetPayChannel, the exception path here with a generic error
     * toast.
     */
    private void initData() {
        Map<String, String> property = new HashMap<>();
        // Relies on the application's user info being present; a null object there would throw
        // before any request is sent.
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("companyCode", companyCode);
        // terminalType is always sent as the fixed string "1".
        property.put("terminalType", "1");
        property.put("bizType", bizType);
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("user/selectAllPaymentChannels", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handlerGetPayChannel(jsonObject);
            }

            @Override
            public void onException(Exception e) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * Only "100000" counts as success. Any other code, including a missing one, shows the server's
     * "message" field in a single-button alert, and the list is left as it was.
     */
    private void handlerGetPayChannel(Object result) {
        dismissProgerssDialog();
        String code;
        com.alibaba.fastjson.JSONObject res = (com.alibaba.fastjson.JSONObject) result;
        // A missing responseCode becomes "", which can never equal "100000", so it falls through
        // to the alert branch.
        if (res.get("responseCode") == null) {
            code = "";
        } else {
            code = res.get("responseCode").toString();
        }
        if ("100000".equals(code)) {
            // Clearing first keeps rows from doubling if this handler runs more than once on the
            // same activity.
            list.clear();
            // "result" is cast straight to a JSONArray. If it is absent, size() throws a
            // NullPointerException.
            com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) res.get("result");
            for (int res_count = 0; res_count < jsonArray.size(); res_count++) {
                com.alibaba.fastjson.JSONObject jsonRes = (com.alibaba.fastjson.JSONObject) jsonArray.get(res_count);
                String channelNum = jsonRes.getString("channelCode");
                String channelName = jsonRes.getString("channelName");
                PayTypeEnum payType = PayTypeEnum.getPayType(channelNum);
                String payChannelId;
                // payChannelId is read for every channel but is stored only on EPAY rows.
                if (jsonRes.get("payChannelId") == null) {
                    payChannelId = "";
                } else {
                    payChannelId = jsonRes.get("payChannelId").toString();
                }
                CardDetailPojo cardDetailPojo = new CardDetailPojo();
                if (PayTypeEnum.LL == payType) {
                    // A missing or empty-string bankCardInfo produces one generic bank-card row.
                    // Any other value is cast to a JSONArray of saved cards.
                    if (jsonRes.get("bankCardInfo") == null || "".equals(jsonRes.get("bankCardInfo"))) {
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelCode(channelNum);
                        list.add(cardDetailPojo);

                    } else {
                        com.alibaba.fastjson.JSONArray jsonChildArray = (com.alibaba.fastjson.JSONArray) jsonRes.get("bankCardInfo");
                        // Example: two saved cards give three rows. Two child rows have
                        // isChildCode true and a blank payChannel. A final parent row carries the
                        // other-card label.
                        for (int child_count = 0; child_count < jsonChildArray.size(); child_count++) {
                            com.alibaba.fastjson.JSONObject jsonChildRes = (com.alibaba.fastjson.JSONObject) jsonChildArray.get(child_count);
                            CardDetailPojo cardDetailPojoChild = new CardDetailPojo();
                            cardDetailPojoChild.setIsChildCode(true);
                            // Each missing card field becomes "", so the result bundle carries
                            // empty strings for these keys rather than nulls.
                            cardDetailPojoChild.setAccountName(jsonChildRes.get("accountName") == null ? "" : jsonChildRes.get("accountName").toString());
                            cardDetailPojoChild.setBankCode(jsonChildRes.get("bankCode") == null ? "" : jsonChildRes.get("bankCode").toString());
                            cardDetailPojoChild.setBankName(jsonChildRes.get("bankName") == null ? "" : jsonChildRes.get("bankName").toString());
                            cardDetailPojoChild.setCardNum(jsonChildRes.get("cardNum") == null ? "" : jsonChildRes.get("cardNum").toString());
                            cardDetailPojoChild.setBankCardType(jsonChildRes.get("bankCardType") == null ? "" : jsonChildRes.get("bankCardType").toString());
                            cardDetailPojoChild.setCertificateNum(jsonChildRes.get("certificateNum") == null ? "" : jsonChildRes.get("certificateNum").toString());
                            cardDetailPojoChild.setMobile(jsonChildRes.get("mobile") == null ? "" : jsonChildRes.get("mobile").toString());
                            cardDetailPojoChild.setNoAgree(jsonChildRes.get("noAgree") == null ? "" : jsonChildRes.get("noAgree").toString());
                            cardDetailPojoChild.setPayChannel("");
                            cardDetailPojoChild.setPayChannelCode(channelNum);
                            list.add(cardDetailPojoChild);
                        }
                        // The parent row is added after its child rows, so it appears below the
                        // saved cards in the list.
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(channelNum);
                        list.add(cardDetailPojo);
                    }
                } else if (PayTypeEnum.EPAY == payType) {
                    if (jsonRes.get("bankCardInfo") == null || "".equals(jsonRes.get("bankCardInfo"))) {
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("使用银行卡");
                        cardDetailPojo.setPayChannelId(payChannelId);
                        cardDetailPojo.setPayChannelCode(channelNum);
                        list.add(cardDetailPojo);

                    } else {
                        com.alibaba.fastjson.JSONArray jsonChildArray = (com.alibaba.fastjson.JSONArray) jsonRes.get("bankCardInfo");
                        for (int child_count = 0; child_count < jsonChildArray.size(); child_count++) {
                            com.alibaba.fastjson.JSONObject jsonChildRes = (com.alibaba.fastjson.JSONObject) jsonChildArray.get(child_count);
                            CardDetailPojo cardDetailPojoChild = new CardDetailPojo();
                            cardDetailPojoChild.setIsChildCode(true);
                            cardDetailPojoChild.setPayChannelId(payChannelId);
                            cardDetailPojoChild.setAccountName(jsonChildRes.get("accountName") == null ? "" : jsonChildRes.get("accountName").toString());
                            cardDetailPojoChild.setBankCode(jsonChildRes.get("bankCode") == null ? "" : jsonChildRes.get("bankCode").toString());
                            cardDetailPojoChild.setBankName(jsonChildRes.get("bankName") == null ? "" : jsonChildRes.get("bankName").toString());
                            cardDetailPojoChild.setCardNum(jsonChildRes.get("cardNum") == null ? "" : jsonChildRes.get("cardNum").toString());
                            cardDetailPojoChild.setBankCardType(jsonChildRes.get("bankCardType") == null ? "" : jsonChildRes.get("bankCardType").toString());
                            cardDetailPojoChild.setCertificateNum(jsonChildRes.get("certificateNum") == null ? "" : jsonChildRes.get("certificateNum").toString());
                            cardDetailPojoChild.setMobile(jsonChildRes.get("mobile") == null ? "" : jsonChildRes.get("mobile").toString());
                            cardDetailPojoChild.setNoAgree(jsonChildRes.get("noAgree") == null ? "" : jsonChildRes.get("noAgree").toString());
                            cardDetailPojoChild.setPayChannel("");
                            cardDetailPojoChild.setPayChannelCode(channelNum);
                            list.add(cardDetailPojoChild);
                        }
                        cardDetailPojo.setPayChannelId(payChannelId);
                        cardDetailPojo.setIsChildCode(false);
                        cardDetailPojo.setPayChannel("其他银行卡");
                        cardDetailPojo.setPayChannelCode(channelNum);
                        list.add(cardDetailPojo);
                    }
                } else if (PayTypeEnum.NULL != payType) {
                    cardDetailPojo.setPayChannel(channelName);
                    cardDetailPojo.setIsChildCode(false);
                    cardDetailPojo.setPayChannelCode(channelNum);
                    list.add(cardDetailPojo);
                }
            }
            // Passes the list field itself, so the adapter and the click handler read the same
            // rows that were just built.
            initArrayList(list);
        } else {
            showAlertSingleDialog(res.getString("message"), false);
        }
    }

    /**
     * The rows shown on screen. The position of each item matches the ListView position used in
     * onItemClick.
     */
    List<CardDetailPojo> list = new ArrayList<>();
    private void initArrayList(final List<CardDetailPojo> list) {
        // An empty result hides the channel list and shows the defaultBg placeholder instead.
        if (list == null || list.size() == 0) {
            payTypeLL.setVisibility(View.GONE);
            defaultBg.setVisibility(View.VISIBLE);
        } else {
            payTypeLL.setVisibility(View.VISIBLE);
            defaultBg.setVisibility(View.GONE);
            // The from array is empty and to lists four view ids, so ChoosePayAdapter fills the
            // item views itself.
            String[] from = new String[]{};
            final int[] to = new int[]{R.id.choosepayIv, R.id.paytypeTv, R.id.choosepayTv, R.id.isChoosepayIv};
            final ChoosePayAdapter choosePayAdapter = new ChoosePayAdapter(this, list, R.layout.item_choosepay, from, to, payChannelStr, payChannelCode);
            paymentType.setAdapter(choosePayAdapter);
            paymentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Invalidating the adapter triggers a redraw of the list before the activity
                    // closes.
                    choosePayAdapter.notifyDataSetInvalidated();
                    // Reads the row at the tapped position. Child rows carry card details, and
                    // parent rows carry only channel fields.
                    CardDetailPojo cardDetailPojo = list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("payChannelId", cardDetailPojo.getPayChannelId());
                    bundle.putBoolean("isChildCode", cardDetailPojo.isChildCode());
                    bundle.putString("payChannel", cardDetailPojo.getPayChannel());
                    bundle.putString("payChannelCode", cardDetailPojo.getPayChannelCode());
                    bundle.putString("payChannelCode", cardDetailPojo.getPayChannelCode());
                    bundle.putString("bankName", cardDetailPojo.getBankName());
                    bundle.putString("cardNum", cardDetailPojo.getCardNum());
                    bundle.putString("cardType", cardDetailPojo.getBankCardType());
                    bundle.putString("mobile", cardDetailPojo.getMobile());
                    bundle.putString("certificateNum", cardDetailPojo.getCertificateNum());
                    bundle.putString("noAgree", cardDetailPojo.getNoAgree());
                    bundle.putString("accountName", cardDetailPojo.getAccountName());
                    bundle.putString("bankCode", cardDetailPojo.getBankCode());
                    // putExtras merges into the original launch intent. The caller's other extras,
                    // such as companyCode, come back too, while payChannel and payChannelCode are
                    // replaced with the chosen row's values.
                    intent.putExtras(bundle);
                    // Result code 10001 marks a completed selection. The cancel paths below use
                    // 10005.
                    setResult(10001, intent);
                    finish();
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same 10005 result as the top-left button before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10005);
            this.finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left menu view is handled, and any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                setResult(10005);
                finish();
                break;
        }
    }
}
