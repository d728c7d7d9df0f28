/*
 * Shows a bottom share-target picker whose five entries all report to one caller-supplied click
 * listener, so the caller tells them apart by view id. Its own cancel button, and a release above
 * the content panel, close the window without reaching the caller. The window is full width, wraps
 * its content height, slides with AnimBottom and sits on a half-transparent black background.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;

/**
 * popWindow 显示分享平台入口
 *
 */
public class SelectSharePlatWindow extends PopupWindow {

    private Button btn_cancel;
    private LinearLayout wxMomentsTv;
    private LinearLayout wxTv;
    private LinearLayout wxCollectsTv;
    private LinearLayout QQTv;
    private LinearLayout QQZoneTv;
    private View mMenuView;

    @SuppressLint("InflateParams")
    public SelectSharePlatWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_select_share_plat, null);
        wxMomentsTv = mMenuView.findViewById(R.id.share_wxMoments);
        wxTv = mMenuView.findViewById(R.id.share_wx);
        wxCollectsTv = mMenuView.findViewById(R.id.share_wxCollect);
        QQTv = mMenuView.findViewById(R.id.share_QQ);
        QQZoneTv = mMenuView.findViewById(R.id.share_QQZone);
        btn_cancel = mMenuView.findViewById(R.id.btnCancel);
        // Cancel is handled here rather than through itemsOnClick, so the caller is never notified
        // of it.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置按钮监听
        wxMomentsTv.setOnClickListener(itemsOnClick);
        wxTv.setOnClickListener(itemsOnClick);
        wxCollectsTv.setOnClickListener(itemsOnClick);
        QQTv.setOnClickListener(itemsOnClick);
        QQZoneTv.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches consumed by the clickable entries never reach this listener; only
                // touches on the root outside them do, and of those only an ACTION_UP above the
                // panel's top dismisses the popup.
                int height = mMenuView.findViewById(R.id.popLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture; otherwise the view would receive no further
                // events after ACTION_DOWN and the ACTION_UP check could never run.
                return true;
            }
        });
    }

}
