/*
 * Abstract base whose four payment-outcome callbacks do nothing unless a subclass overrides them.
 */
package com.nortalor.beihaigas.fragment;

import android.app.Fragment;

public abstract class PaySuccessBaseFragment extends Fragment {

    /**
     * 支付成功回调
     */
    public void success() {
    }

    /**
     * 交易未完成
     */
    public void transFailed() {
    }

    /**
     * 支付失败
     */
    public void payFailed() {
    }

    /**
     * 交易结果轮询失败
     */
    public void pollingFailed() {
    }
}
