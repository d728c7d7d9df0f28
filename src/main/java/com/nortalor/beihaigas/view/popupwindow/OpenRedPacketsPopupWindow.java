/*
 * Shows a popup for one unopened red envelope and opens it on the server when the user taps the
 * open button. The constructor shows the masked sender number and hides the opened section.
 * openRedPacket posts the envelope id and the user's phone to "redpack/openRedPack" with a
 * progress dialog showing. The callback either shows the amount, or re-enables the button and
 * shows a toast. The cancel area dismisses the popup at any time.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.animation.ScaleInAnimation;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:拆开一个未开启的红包（我的红包列表中点击未开启红包）
 */
public class OpenRedPacketsPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept as an Activity because the progress dialog and toasts in the callback are shown against
     * it.
     */
    private Activity context;
    private View redPacketsView;
    private RedEnvelopePojo redEnvelopePojo;
    private View openBtn;
    private View openedLayout;
    private TextView amountTv;
    /**
     * Shows and hides the progress dialog around the request and shows the error toasts.
     */
    private DialogUtil dialogUtil;

    @SuppressLint("InflateParams")
    public OpenRedPacketsPopupWindow(Activity context, RedEnvelopePojo redEnvelopePojo) {
        super(context);
        this.context = context;
        this.redEnvelopePojo = redEnvelopePojo;
        dialogUtil = new DialogUtil();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        redPacketsView = layoutInflater.inflate(R.layout.ppw_open_red_packets, null);
        redPacketsView.findViewById(R.id.cancelLayout).setOnClickListener(this);
        openBtn = redPacketsView.findViewById(R.id.openBtn);
        openBtn.setOnClickListener(this);
        openedLayout = redPacketsView.findViewById(R.id.openedLayout);
        amountTv = (TextView) redPacketsView.findViewById(R.id.redPacketAmountTv);
        // Same masking as the home popup: an 11-digit number such as "13800000001" is shown as
        // "138****0001".
        String mobile = redEnvelopePojo.getTriggerMobile();
        if (mobile != null && mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        ((TextView) redPacketsView.findViewById(R.id.redPacketComeFromTv)).setText("来自" + (mobile == null ? "" : mobile));
        // Hidden until the server confirms the envelope is open; the success callback shows it and
        // hides the button.
        openedLayout.setVisibility(View.GONE);
        ScaleInAnimation scaleInAnimation = new ScaleInAnimation(redPacketsView);
        scaleInAnimation.setDuration(1500);
        scaleInAnimation.animate();
        setContentView(redPacketsView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.ablack300));
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelLayout:
                dismiss();
                break;
            case R.id.openBtn:
                openRedPacket();
                break;
            default:
                break;
        }
    }

    /**
     * 拆红包：成功后显示红包金额，关闭弹框时列表重新请求
     */
    private void openRedPacket() {
        // Disabled while the request is running so repeated taps cannot send a second open
        // request; each failure path turns it back on.
        openBtn.setEnabled(false);
        Map<String, String> property = new HashMap<>();
        // The request carries the envelope id and the logged-in user's phone from
        // App.getInstance().getUserRelatedInfo().
        property.put("redPackId", redEnvelopePojo.getRedPackId());
        property.put("userMobile", App.getInstance().getUserRelatedInfo().getPhone());
        dialogUtil.showProgressDialog(context, context.getString(R.string.common_loading));
        // The progress dialog is dismissed in both callbacks, so it never stays on screen after a
        // response or an exception.
        HttpUtil.post("redpack/openRedPack", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dialogUtil.dismissProgerssDialog();
                // A missing responseCode becomes "" and so falls to the failure branch; only
                // "100000" counts as success.
                String code = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                if ("100000".equals(code)) {
                    JSONObject result = response.getJSONObject("result");
                    // Prefers the amount in the response's result object and falls back to the
                    // amount already in the local envelope when result or redPackAMT is absent.
                    String amount = result == null || result.getString("redPackAMT") == null ? redEnvelopePojo.getRedPackAMT() : result.getString("redPackAMT");
                    amountTv.setText(amount);
                    openBtn.setVisibility(View.GONE);
                    openedLayout.setVisibility(View.VISIBLE);
                } else {
                    openBtn.setEnabled(true);
                    // Shows the server's message, or the common error string if the response has
                    // none.
                    dialogUtil.showToast(context, response.get("message") == null ? context.getString(R.string.common_error) : response.get("message").toString());
                }
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                openBtn.setEnabled(true);
                dialogUtil.showCommonErrToast(context);
            }
        });
    }
}
