/*
 * Shows a full-screen popup that opens the caller's unopened red envelopes one at a time and shows
 * each amount. The constructor inflates the layout and calls showNextUnopened, which picks the
 * first envelope whose status is "1" and shows its sender. A tap on the open button marks that
 * envelope "2" in the caller's own list and reveals its amount. If another unopened one remains,
 * the button turns into "下一个", and the next tap shows that one. The caller can check what is left
 * through isHaveUnopenedRedEnvelopePojo.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.animation.ScaleInAnimation;

import java.util.List;

/**
 * Description:首页开红包：逐个拆开未开启（状态 "1"）的红包，显示金额。
 * The opened state is kept in the given list; HomeActivity reads
 * {@link #isHaveUnopenedRedEnvelopePojo()} when the popup is dismissed.
 */
public class OpenRedPacketsHomePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Status values read from and written to RedEnvelopePojo.getRedPackStatus; "1" means not yet
     * opened and "2" means opened.
     */
    private static final String UNOPENED = "1";
    private static final String OPENED = "2";

    /**
     * The caller's list itself, not a copy, so each status change made here is visible to the
     * caller after dismissal.
     */
    private List<RedEnvelopePojo> redEnvelopePojos;
    /**
     * The envelope on screen; it is null when no unopened envelope is left.
     */
    private RedEnvelopePojo current;
    private TextView comeFromTv;
    private TextView amountTv;
    private TextView openTv;

    @SuppressLint("InflateParams")
    public OpenRedPacketsHomePopupWindow(Context context, List<RedEnvelopePojo> redEnvelopePojos) {
        super(context);
        this.redEnvelopePojos = redEnvelopePojos;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View redPacketsView = layoutInflater.inflate(R.layout.ppw_open_red_packets_home, null);
        redPacketsView.findViewById(R.id.cancelLayout).setOnClickListener(this);
        comeFromTv = (TextView) redPacketsView.findViewById(R.id.redPacketComeFromTv);
        amountTv = (TextView) redPacketsView.findViewById(R.id.redPacketAmountTv);
        openTv = (TextView) redPacketsView.findViewById(R.id.openRedPacketTv);
        openTv.setOnClickListener(this);
        // Must run after the three text views are found, because it writes to all of them.
        showNextUnopened();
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

    /**
     * 是否还有未开启的红包
     */
    public boolean isHaveUnopenedRedEnvelopePojo() {
        // Scans the list again on every call, so the answer reflects the envelopes opened so far.
        return findUnopened() != null;
    }

    /**
     * Returns the first envelope in list order whose status is "1", or null for a null list, an
     * empty list or a list with none left.
     */
    private RedEnvelopePojo findUnopened() {
        if (redEnvelopePojos != null) {
            for (RedEnvelopePojo pojo : redEnvelopePojos) {
                if (UNOPENED.equals(pojo.getRedPackStatus())) {
                    return pojo;
                }
            }
        }
        return null;
    }

    private void showNextUnopened() {
        current = findUnopened();
        // Each newly shown envelope starts with its amount hidden until it is opened.
        amountTv.setVisibility(View.GONE);
        if (current == null) {
            comeFromTv.setText("暂无未开启的红包");
            openTv.setVisibility(View.GONE);
            return;
        }
        String mobile = current.getTriggerMobile();
        // Masks only 11-digit numbers; for example, "13800000001" becomes "138" + "****" + "0001"
        // = "138****0001". Any other length is shown unchanged.
        if (mobile != null && mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        comeFromTv.setText("来自" + (mobile == null ? "" : mobile));
        openTv.setText("开");
        openTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelLayout:
                dismiss();
                break;
            case R.id.openRedPacketTv:
                // The status check makes a second tap on an already opened envelope fall through
                // to showing the next one, instead of opening it twice.
                if (current != null && UNOPENED.equals(current.getRedPackStatus())) {
                    // 拆开当前红包并显示金额
                    current.setRedPackStatus(OPENED);
                    // A missing amount shows as "0元".
                    amountTv.setText((current.getRedPackAMT() == null ? "0" : current.getRedPackAMT()) + "元");
                    amountTv.setVisibility(View.VISIBLE);
                    if (isHaveUnopenedRedEnvelopePojo()) {
                        openTv.setText("下一个");
                    } else {
                        openTv.setVisibility(View.GONE);
                    }
                } else {
                    // Reached after "下一个"; it loads the next unopened envelope, or the empty
                    // message if none is left.
                    showNextUnopened();
                }
                break;
            default:
                break;
        }
    }
}
