/*
 * Lists the signed-in user's red envelopes and lets one be opened in a popup. initData requests
 * the list through RedPacketUtils using the phone number from myApplication. It then either shows
 * the empty-state layout or builds the adapter through initList. listItemClick opens
 * OpenRedPacketsPopupWindow for one envelope, and when it is dismissed it runs initData again so
 * the list is rebuilt from a fresh response. Back, from the top-left view or the hardware key,
 * simply finishes the activity.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.RedEnvelopeAdapter;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.netrequest.RedPacketInterface;
import com.nortalor.beihaigas.utils.netrequest.RedPacketUtils;
import com.nortalor.beihaigas.view.popupwindow.OpenRedPacketsPopupWindow;

import java.util.List;

/**
 * 功能：查看全部红包
 */
public class AllRedEnvelopeActivity extends BaseActivity implements View.OnClickListener  {

    // 红包列表
    private ListView redEnvelopeList;
    // 没有红包时的布局
    private LinearLayout noneRedEnvelope;
    // 顶部返回键
    private RelativeLayout top_menu_left_tv;
    // 开红包弹框
    private OpenRedPacketsPopupWindow openRedPacketsPopupWindow;

    private GoldUtil goldUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_redenvelope);
        setTitle(getString(R.string.allRedEnvelope));
        findView();
        initData();
        initView();
    }

    private void findView(){
        redEnvelopeList = (ListView)findViewById(R.id.redEnvelopeList);
        noneRedEnvelope = (LinearLayout)findViewById(R.id.noneRedEnvelope);
        top_menu_left_tv = (RelativeLayout)findViewById(R.id.topMenuLeftTv);
    }

    private void initData() {
        goldUtil = GoldUtil.getGoldUtils();
        // The query is keyed by the user's phone number, with an empty string as the second
        // argument. Only the success callback is implemented here.
        RedPacketUtils.queryRedPacket(this, myApplication.getUserRelatedInfo().getPhone(),"", new RedPacketInterface() {
            @Override
            public void onSucess(JSONObject response) {
                // The response's "result" field is parsed as an array of RedEnvelopePojo. A null
                // or empty list shows noneRedEnvelope. Otherwise the placeholder is hidden and the
                // list is handed to initList.
                List<RedEnvelopePojo> redEnvelopePojoList = JSON.parseArray(response.get("result").toString(), RedEnvelopePojo.class);
                if(redEnvelopePojoList == null || redEnvelopePojoList.size() == 0){
                    noneRedEnvelope.setVisibility(View.VISIBLE);
                }else{
                    noneRedEnvelope.setVisibility(View.GONE);
                    initList(redEnvelopePojoList);
                }
            }
        });
    }

    private void initView(){
        top_menu_left_tv.setOnClickListener(this);
    }

    /**
     * 初始化红包列表
     * @param redEnvelopePojoList
     */
    private void initList(List redEnvelopePojoList){
        // A new adapter is created on every load, so each reload after a popup closes replaces the
        // whole list. RedEnvelopeAdapter receives an empty from-array and eleven view ids for the
        // item layout.
        RedEnvelopeAdapter redEnvelopeAdapter = new RedEnvelopeAdapter(AllRedEnvelopeActivity.this, redEnvelopePojoList
                , R.layout.item_for_redenvelope,
                new String[]{}, new int[]{R.id.redEnvelopeBg, R.id.redEnvelopeFee, R.id.redEnvelopeType, R.id.redEnvelopeComeFrom, R.id.redEnvelopeValidity, R.id.redEnvelopeDay,
                R.id.redEnvelopeLine, R.id.unOpen, R.id.redEnvelopePer, R.id.openTop, R.id.open_bottom});
        redEnvelopeList.setAdapter(redEnvelopeAdapter);
        redEnvelopeAdapter.notifyDataSetChanged();
    }

    /**
     * 列表点击
     */
    public void listItemClick(RedEnvelopePojo redEnvelopePojo){
        openRedPacketsPopupWindow = new OpenRedPacketsPopupWindow(this,redEnvelopePojo );
        // The popup is centred on the R.id.main view with zero x and y offset. The dismiss
        // listener is attached after it is shown.
        openRedPacketsPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER,0,0);
        openRedPacketsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//关闭界面后重新请求列表
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean b;
        // Back finishes the activity directly, and every other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            b = false;
        }else{
            b= super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
