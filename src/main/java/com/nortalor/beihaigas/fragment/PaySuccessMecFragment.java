/*
 * Renders a payment result in the fragment_paysuccess_mec layout as an icon, a coloured headline
 * and a status line, chosen by which result callback fires. success, transFailed and payFailed
 * fill the result block and make it visible. pollingFailed instead hides that block and shows the
 * separate abnormal panel. All views are bound in onCreateView, which must run before any
 * callback.
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class PaySuccessMecFragment extends PaySuccessBaseFragment {

    private ImageView pay_result_iv;
    private TextView pay_result_tv;
    private TextView pay_result_state;
    private LinearLayout gasmeter;
    private LinearLayout payAbnormal;
    private LinearLayout payResultLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_paysuccess_mec, container, false);

        pay_result_iv = (ImageView) v.findViewById(R.id.payResultIv);
        pay_result_tv = (TextView) v.findViewById(R.id.payResultTv);
        pay_result_state = (TextView) v.findViewById(R.id.payResultState);
        gasmeter = (LinearLayout) v.findViewById(R.id.gasMeter);
        payAbnormal = (LinearLayout) v.findViewById(R.id.payAbnormal);
        payResultLL = (LinearLayout) v.findViewById(R.id.payResultLL);

        return v;
    }

    @Override
    public void success() {
        // Only success reveals the meter panel, and no callback hides it again.
        gasmeter.setVisibility(View.VISIBLE);
        pay_result_iv.setImageResource(R.mipmap.payment_success);
        pay_result_tv.setText("付款成功");
        // ContextCompat.getColor resolves the colour resource through the attached activity, so
        // getActivity() must not be null here.
        pay_result_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.green50));
        payResultLL.setVisibility(View.VISIBLE);
        pay_result_state.setText("缴费成功，感谢您的信任");
    }

    @Override
    public void transFailed() {
        pay_result_iv.setImageResource(R.mipmap.payment_failed);
        pay_result_tv.setText("付款失败");
        pay_result_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red100));
        payResultLL.setVisibility(View.VISIBLE);
        pay_result_state.setText("缴费失败，请到订单中查看。");
    }

    @Override
    public void payFailed() {
        // Uses the same icon, texts and colour as transFailed, so the two failures look identical
        // to the user.
        pay_result_iv.setImageResource(R.mipmap.payment_failed);
        pay_result_tv.setText("付款失败");
        pay_result_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red100));
        payResultLL.setVisibility(View.VISIBLE);
        pay_result_state.setText("缴费失败，请到订单中查看。");
    }

    @Override
    public void pollingFailed() {
        // Leaves the icon and texts untouched and swaps the result block for the abnormal panel.
        payResultLL.setVisibility(View.GONE);
        payAbnormal.setVisibility(View.VISIBLE);
    }
}
