/*
 * Lists the meters allowed for a menu action and sends the chosen one on to the screen for that
 * action. onCreate reads the menu type and an array of allowed meter types from the Intent, then
 * hands both, with the user info, to SelectMeterPresenter. The presenter either routes straight on
 * or calls showList. showBizActivity turns the chosen meter into its index in the user's full
 * meter list and starts the matching screen with that index as pos. Screens started for a result
 * can close this one by returning result code 10000.
 */
package com.nortalor.beihaigas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.seltaza.ManualMeterReadingActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmICActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmMecActivity;
import com.nortalor.beihaigas.adapter.MeterAdapter;
import com.nortalor.beihaigas.enums.MenuTypeEnum;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 燃气表选择Activity
 */

public class SelectMeterActivity extends BaseActivity implements View.OnClickListener{

    SelectMeterPresenter presenter;
    
    /**
     * Request code for every screen started for a result; onActivityResult checks only the result
     * code, not this value.
     */
    private static int FROM_HOME_TO_PAYCONFIRM = 10021;

    ListView meterLV;

    MenuTypeEnum menuTypeEnum;

    /**
     * Meter type code that iotMeterIot matches when listing meters for IOT recharge.
     */
    private String gasmeterType="5";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meter);
        setTitle("选择燃气表");
        meterLV = (ListView) findViewById(R.id.meterLV);

        //获取传递过来参数
        menuTypeEnum = (MenuTypeEnum) getIntent().getSerializableExtra("menuTypeEnum");
        //获得TO BizActivity并过滤可以进入的燃气表类型
        Object[] objects = (Object[]) getIntent().getSerializableExtra("meterTypeEnum");
        // The extra arrives as an Object array, so each element is cast to MeterTypeEnum one at a
        // time rather than casting the array as a whole; the caller must supply this extra.
        MeterTypeEnum[] meterTypeEnums = new MeterTypeEnum[objects.length];
        for(int i=0;i<objects.length;i++){
            meterTypeEnums[i] = (MeterTypeEnum) objects[i];
        }
        // start may call showBizActivity or showList at once, so meterLV and menuTypeEnum must be
        // set before this line.
        presenter = new SelectMeterPresenter(this, App.getInstance().getUserRelatedInfo(), meterTypeEnums);
        presenter.start();
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }


    public void showBizActivity(MeterInfoPojo meterInfoPojo){
        // A null meter, or one not in the user's list, gives -1; for example, start with no
        // matching meters passes null, so an arrears-pay entry shows the error toast and closes
        // here.
        int pos = presenter.getMeterIndex(meterInfoPojo);
        Intent intent = new Intent();
        intent.putExtra("pos",pos);
            if (pos == -1) {
                if(menuTypeEnum != MenuTypeEnum.E_SERVICE_DECLARE
                        && menuTypeEnum != MenuTypeEnum.E_IOT_RECHARGE ){
                    showCommonErrToast();
                    finish();
                    return;
                }
            }

        // Most cases start their screen for a result, so a 10000 result can also close this
        // screen; the invoice screen is opened with a plain start.
        switch (menuTypeEnum) {
            // 抄表
            case E_UPDATE_METER:
                intent.setClass(getContext(), ManualMeterReadingActivity.class);
                startActivityForResult(intent,FROM_HOME_TO_PAYCONFIRM);
                break;
            // 自助缴费
            case E_ARREARS_PAY:
                intent.setClass(getContext(), PayConfirmMecActivity.class);
                startActivityForResult(intent,FROM_HOME_TO_PAYCONFIRM);
                break;
            // IC卡缴费
            case E_IC_CHARGE:
                intent.setClass(getContext(), PayConfirmICActivity.class);
                startActivityForResult(intent,FROM_HOME_TO_PAYCONFIRM);
                break;
            // 代码缴费
            case E_CODE_CHARGE:
                intent.setClass(getContext(), PayConfirmCodeActivity.class);
                startActivityForResult(intent,FROM_HOME_TO_PAYCONFIRM);
                break;
            // 燃气表缴费IOT
            case E_IOT_RECHARGE:
                // IOT recharge stays on this screen and lists the type "5" meters instead of
                // routing on.
                iotMeterIot();
                break;
            // 申请发票
            case E_INVOICE_ONLINE:
                intent.setClass(getApplicationContext(), InvoiceOnlineActivity.class);
                startActivity(intent);
                break;
            case E_SERVICE_DECLARE:
                break;
            default:
                break;

        }
    }

    /**
     * Collects meters whose type equals gasmeterType and stamps each with its position in the
     * user's full list through setIndex, so the list click can pass that position without a
     * search.
     */
    private void iotMeterIot() {
        List<MeterInfoPojo> meterInfoPojoList= new ArrayList<>();
        for (int i=0;i<myApplication.getUserRelatedInfo().getMeterInfo().size();i++) {
            if (myApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals(gasmeterType)) {
                MeterInfoPojo meterInfoPojo = myApplication.getUserRelatedInfo().getMeterInfo().get(i);
                meterInfoPojo.setIndex(i);
                meterInfoPojoList.add(meterInfoPojo);
            }
        }
        showList(meterInfoPojoList);
    }

    /**
     * Binds the given meters to meterLV; position in the click handler indexes this list, not the
     * user's full list.
     */
    public void showList(final List<MeterInfoPojo> meters){
        MeterAdapter meterAdapter = new MeterAdapter(this, meters);
        meterLV.setAdapter(meterAdapter);
        meterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For IOT recharge, type "5" meters open the IOT payment screen directly and skip the
                // index lookup.
                if (menuTypeEnum == MenuTypeEnum.E_IOT_RECHARGE && meters.get(position).getGasmeterType().equals("5")){
                    Intent intent = new Intent(SelectMeterActivity.this,PayConfirmIOTActivity.class);
                    // getIndex holds the full-list position that iotMeterIot stamped earlier.
                    intent.putExtra("pos",meters.get(position).getIndex());
                    intent.putExtra("menuTypeEnum",menuTypeEnum);
                    startActivity(intent);
                }else {
                    showBizActivity(meters.get(position));
                }
            }
        });
    }

    Activity getContext(){
        return this;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 10000 result from any screen started for a result
        // closes this one.
        switch (resultCode){
            //如果从Confirm页跳转会Home页，则Home页退出。
            case 10000:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topMenuLeftTv:
                finish();
                break;
            default:
                break;
        }
    }
}
