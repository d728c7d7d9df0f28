/*
 * Implements every PayChannelUtil.PayCallback method shown with an empty body, so init failures,
 * order results and payment results passed to an instance lead to no action.
 */
package com.nortalor.beihaigas.utils.netrequest;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;

/**
 * 付款回调
 */
public class CommonPayCallback implements PayChannelUtil.PayCallback{
    private MeterTypeEnum meterTypeEnum;//设备类型
    private BaseActivity activity;

    @Override
    public void onInitFailed(PayTypeEnum payMode) {
    }

    @Override
    public void onOrderSuccess(String orderNo) {
    }


    @Override
    public void onOrderFailed(String message) {

    }

    @Override
    public void onOrderException(Exception e) {

    }

    @Override
    public void onPaySuccess(String orderNo) {

    }

    @Override
    public void onPayFailed(String message, String orderNo) {

    }

}
