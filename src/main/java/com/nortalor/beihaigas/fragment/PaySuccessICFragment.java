/*
 * Shows a payment's outcome in the fragment_paysuccess_ic layout, driven by the four result
 * callbacks it overrides. onCreateView must run first, since it binds the views every callback
 * writes to. The callbacks also need an attached activity for getActivity().
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class PaySuccessICFragment extends PaySuccessBaseFragment {

    private TextView payment_status;
    private LinearLayout gasmeter;
    private TextView operation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_paysuccess_ic, container, false);

        payment_status = (TextView) v.findViewById(R.id.paymentStatus);
        gasmeter = (LinearLayout) v.findViewById(R.id.gasMeter);
        operation = (TextView) v.findViewById(R.id.operation);
        // The host activity must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException.
        operation.setOnClickListener((View.OnClickListener) getActivity());
        // The meter panel and operation button stay hidden until success() reveals them; the
        // failure callbacks only change the status text.
        gasmeter.setVisibility(View.GONE);
        operation.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void success() {
        gasmeter.setVisibility(View.VISIBLE);
        operation.setVisibility(View.VISIBLE);
        payment_status.setText(getActivity().getString(R.string.pay_success_ic));
    }

    @Override
    public void transFailed() {
        payment_status.setText(getActivity().getString(R.string.payment_faild));
    }

    @Override
    public void payFailed() {
        // payFailed and pollingFailed show the same search_faild text; getText keeps any styling
        // in the string resource.
        payment_status.setText(getActivity().getText(R.string.search_faild));
    }

    @Override
    public void pollingFailed() {
        payment_status.setText(getActivity().getText(R.string.search_faild));
    }
}
