/*
 * Shows several meters found by one lookup and tracks which of them still need binding. initData
 * takes the list from the "MeterList" extra and resets every item to bindStatus "0" and isNeedBind
 * false. Only then does initList hand the list to BindMoreMeterAdapter, so the order in onCreate
 * matters. Pressing bind sets the GoldUtil refresh flags and marks each "0" item as needing
 * binding. listItemClick then records each item's new status and re-enables the button once no
 * item is left at "0". Leaving by any route sets result 1001, which BindingMeterActivity passes
 * on.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.BindMoreMeterAdapter;
import com.nortalor.beihaigas.pojo.MeterAndUserPojo;
import com.nortalor.beihaigas.utils.GoldUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查询表列表
 */
public class BindingMoreMeterActivity extends BaseActivity implements View.OnClickListener{
    // 表列表
    private ListView oneClickList;
    // 返回按钮
    private RelativeLayout topMenuLeftTv;
    // 表列表适配器
    private BindMoreMeterAdapter bindMoreMeterAdapter;
    // 绑定按钮
    private LinearLayout bindingBtn;
    // 绑定按钮字体
    private TextView bindingBtnText;
    // 查询到的表
    private List<MeterAndUserPojo> moreMeterList;
    // 需要绑定的表
    private List<MeterAndUserPojo> meterAndUserPojos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_more_meter);
        setTitle("一键绑表");
        findView();
        initView();
        initData();
        initList();
    }

    private void findView(){
        oneClickList = (ListView)findViewById(R.id.oneClickList);
        bindingBtn = (LinearLayout)findViewById(R.id.bindingBtn);
        topMenuLeftTv = (RelativeLayout)findViewById(R.id.topMenuLeftTv);
        bindingBtnText = (TextView)findViewById(R.id.bindingBtnText);
    }

    private void initView() {
            topMenuLeftTv.setOnClickListener(this);
            bindingBtn.setOnClickListener(this);
    }

    private void initData() {
        // This list is the same one the adapter displays and that listItemClick and getBindMeter
        // change in place.
        moreMeterList = (List<MeterAndUserPojo>) getIntent().getSerializableExtra("MeterList");
        for (int i=0;i<moreMeterList.size();i++){
            MeterAndUserPojo meterAndUserPojo = moreMeterList.get(i);
            meterAndUserPojo.setBindStatus("0");
            meterAndUserPojo.setIsNeedBind(false);
        }
    }

    private void initList(){
        bindMoreMeterAdapter = new BindMoreMeterAdapter(BindingMoreMeterActivity.this, moreMeterList
                , R.layout.item_meter_bind, new String[]{}, new int[]{R.id.isChoosen, R.id.archivesCode
                , R.id.meterId, R.id.address, R.id.paytype, R.id.mainLayout});
        oneClickList.setAdapter(bindMoreMeterAdapter);
    }

    /**
     * 列表点击
     */
    public void listItemClick(int position,String bindStatus){
        // Stores the status for one row, then counts the "0" items again. For example, with two
        // meters, once both have reported a status other than "0" the count is zero, so the button
        // reads "确定并返回" and is enabled again.
        moreMeterList.get(position).setBindStatus(bindStatus);
        meterAndUserPojos = getBindMeterList();
        if (meterAndUserPojos==null||meterAndUserPojos.size()==0){
            bindingBtnText.setText("确定并返回");
            bindingBtn.setEnabled(true);
        }
        bindMoreMeterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bindingBtn:
                meterAndUserPojos = getBindMeterList();
                // Both GoldUtil flags are set before any check, so even a press with nothing left
                // to bind marks the data for refresh.
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                GoldUtil.getGoldUtils().setIsMeterRefresh(true);
                // getBindMeter sets isNeedBind on the same "0" items just collected. If there are
                // none, the screen closes at once with result 1001. Otherwise the rows are redrawn
                // and the button is disabled as "正在绑定..." until listItemClick finds no "0" item
                // left.
                getBindMeter();
                if (meterAndUserPojos==null||meterAndUserPojos.size()==0){
                    setResult(1001);
                    finish();
                }else {
                    bindMoreMeterAdapter.notifyDataSetChanged();
                    bindingBtnText.setText("正在绑定...");
                    bindingBtn.setEnabled(false);
                }
                break;
            case R.id.topMenuLeftTv:
                // While GoldUtil reports a request in progress, leaving needs confirmation in a
                // dialog. Otherwise the screen sets 1001 and finishes straight away.
                if (GoldUtil.getGoldUtils().isResquesting()) {
                    showAlertSingleDialog("正在绑表，确认返回？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(1001);
                            finish();
                        }
                    });
                } else {
                    setResult(1001);
                    finish();
                }
                break;
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean b;
        // Only the first back event of a press is handled; repeats from a held key go to the
        // default handling. The handled press returns true whether or not the confirmation dialog
        // appears.
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
            if (GoldUtil.getGoldUtils().isResquesting()) {
                showAlertSingleDialog("正在绑表，确认返回？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(1001);
                        finish();
                    }
                });
            } else {
                setResult(1001);
                finish();
            }
            b = true;
        }else{
            b= super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 得到绑表信息
     * @return
     */
    private List<MeterAndUserPojo> getBindMeterList(){
        // A new list is built on each call from the items whose bindStatus equals "0". An item
        // whose status is null is never included.
        List<MeterAndUserPojo> selectMeterList= new ArrayList<MeterAndUserPojo>();
        for (int i=0;i<moreMeterList.size();i++){
            MeterAndUserPojo meterAndUserPojo = moreMeterList.get(i);
            if("0".equals(meterAndUserPojo.getBindStatus())){
                selectMeterList.add(meterAndUserPojo);
            }
        }
        return selectMeterList;
    }

    /**
     * 标记需要绑定的表
     */
    private void getBindMeter(){
        for (int i=0;i<moreMeterList.size();i++){
            if("0".equals(moreMeterList.get(i).getBindStatus())){
                moreMeterList.get(i).setIsNeedBind(true);
            }
        }
    }
}
