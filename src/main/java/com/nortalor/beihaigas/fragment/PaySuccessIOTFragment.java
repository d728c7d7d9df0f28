/*
 * Shows a payment's outcome in the fragment_paysuccess_iot layout through the four result
 * callbacks. Views are bound in onCreateView, so that must run before any callback, and
 * getActivity() must be non-null when they fire.
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class PaySuccessIOTFragment extends PaySuccessBaseFragment {

    private TextView payment_status;
    private LinearLayout gasmeter;
    private TextView operation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_paysuccess_iot, container, false);

        // Unlike the ic variant, no click listener or initial hiding is set here, so the meter
        // panel and operation view start with whatever visibility the layout gives them.
        payment_status = (TextView) v.findViewById(R.id.paymentStatus);
        gasmeter = (LinearLayout) v.findViewById(R.id.gasMeter);
        operation = (TextView) v.findViewById(R.id.operation);

        return v;
    }

    @Override
    public void success() {
        // success is the only callback that changes visibility; the failure paths only rewrite the
        // status text.
        gasmeter.setVisibility(View.VISIBLE);
        operation.setVisibility(View.VISIBLE);
        payment_status.setText(getActivity().getString(R.string.pay_success_iot));
    }

    @Override
    public void transFailed() {
        payment_status.setText(getActivity().getString(R.string.payment_faild));
    }

    @Override
    public void payFailed() {
        payment_status.setText(getActivity().getText(R.string.search_faild));
    }

    @Override
    public void pollingFailed() {
        payment_status.setText(getActivity().getText(R.string.search_faild));
    }
}
