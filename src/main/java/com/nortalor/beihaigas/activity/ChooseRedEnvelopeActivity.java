/*
 * Lets the user pick a red envelope to apply to an amount handed in by the previous screen and
 * returns the choice. onCreate reads the money extra, then initData queries the user's red
 * envelopes by phone number with status "2". handlerGetAllRedPack parses the result array, has
 * RedEnvelopeUtil narrow it against the amount, and either shows the empty-state layout or binds
 * the rows through ChooseRedEnvelopeAdapter. listItemClick sends the chosen amount and id back and
 * closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ChooseRedEnvelopeAdapter;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.RedEnvelopeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseRedEnvelopeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout top_menu_left_tv;
    private Intent intent;
    /**
     * Kept as a string and passed to both the envelope filter and the adapter; an absent or empty
     * extra becomes "0", so it is never null after onCreate.
     */
    private String money;
    private ListView redEnvelopeList;
    private LinearLayout noneRedEnvelope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_redenvelope);
        setTitle(getString(R.string.chooseRedEnvelope));
        //应该从前一个界面拿到总额传入
        intent = getIntent();
        money = intent.getStringExtra("money");
        if(money==null||"".equals(money)){
            money = "0";
        }
        redEnvelopeList = (ListView) findViewById(R.id.redEnvelopeList);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        top_menu_left_tv.setOnClickListener(this);
        noneRedEnvelope= (LinearLayout) findViewById(R.id.noneRedEnvelope);
        initData();
    }

    private void initData() {
        Map<String, String> property = new HashMap<>();
        property.put("userMobile", myApplication.getUserRelatedInfo().getPhone());
        property.put("redPackStatus", "2");
        showProgressDialog(getString(R.string.common_loading));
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

    private void handlerGetAllRedPack(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        // Only responseCode "100000" counts as success; a missing code becomes an empty string and
        // shows the server message instead.
        if ("100000".equals(responseCode)) {
            // The string form of result is parsed as a JSON array of RedEnvelopePojo before
            // filtering.
            List<RedEnvelopePojo> redEnvelopePojoList = JSON.parseArray(result.get("result").toString(), RedEnvelopePojo.class);
            List<RedEnvelopePojo> redEnvelopePojoListUseFul = RedEnvelopeUtil.getTruthRedEnvelopeList(redEnvelopePojoList, money);
            // A null or empty filtered list shows the empty-state layout and binds no adapter.
            if (redEnvelopePojoListUseFul == null || redEnvelopePojoListUseFul.size() == 0) {
                noneRedEnvelope.setVisibility(View.VISIBLE);
            }else{
                initList(redEnvelopePojoListUseFul);
            }
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    private void initList(List redEnvelopePojoList) {
        String[] from = {};
        int[] to = new int[]{
                R.id.redEnvelopeBg,
                R.id.redEnvelopeFee,
                R.id.redEnvelopeType,
                R.id.redEnvelopeComeFrom,
                R.id.redEnvelopeValidity,
                R.id.redEnvelopeDay,
                R.id.redEnvelopeLine,
                R.id.unOpen,
                R.id.redEnvelopePer,
                R.id.openTop,
                R.id.open_bottom
        };
        ChooseRedEnvelopeAdapter redEnvelopeAdapter = new ChooseRedEnvelopeAdapter(this, redEnvelopePojoList, R.layout.item_for_redenvelope, from, to, money);
        redEnvelopeList.setAdapter(redEnvelopeAdapter);
    }

    /**
     * Returns the envelope under result code 10000 rather than RESULT_OK, so the caller must check
     * for 10000; amount and id both travel as strings.
     */
    public void listItemClick(String redPackAMT,String redPackId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("redPackAMT",redPackAMT);
        bundle.putString("redPackId",redPackId);
        intent.putExtras(bundle);
        setResult(10000, intent);
        finish();
    }

    /**
     * Hides the empty-state layout that handlerGetAllRedPack may have shown.
     */
    public void setView(){
        noneRedEnvelope.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                // Leaving by the top-left button sets no result.
                finish();
                break;
        }
    }
}
