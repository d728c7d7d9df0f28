/*
 * Shows a full-screen, dimmed promotion popup with a scale-in animation. Tapping its image opens a
 * web page, and tapping its cancel area closes the popup. The URL given to the constructor is kept
 * until the image is tapped, and both taps go through this class's own onClick.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.nortalor.beihaigas.utils.animation.ScaleInAnimation;

/**
 * Description:首页推荐红包显示
 */
public class ShowRedPacketsHomePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View redPacketsView;
    /**
     * May be null or empty; in that case an image tap only dismisses the popup.
     */
    private String redPacketUrl;

    @SuppressLint("InflateParams")
    public ShowRedPacketsHomePopupWindow(Context context, String url) {
        super(context);
        this.context = context;
        this.redPacketUrl = url;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        redPacketsView = layoutInflater.inflate(R.layout.ppw_show_red_packets_home, null);
        redPacketsView.findViewById(R.id.cancelLayout).setOnClickListener(this);
        redPacketsView.findViewById(R.id.redPacketImg).setOnClickListener(this);
        ScaleInAnimation scaleInAnimation = new ScaleInAnimation(redPacketsView);
        // The animation is set up on the inflated view with a duration of 1500 before that view
        // becomes the window's content.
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
            case R.id.redPacketImg:
                String link_url = redPacketUrl;
                // A non-empty URL opens WebViewActivity with the URL as link_url and which_way set
                // to 4. The popup is dismissed in either case.
                if (!TextUtils.isEmpty(link_url)) {
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("link_url", link_url).putExtra("which_way", 4));
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
