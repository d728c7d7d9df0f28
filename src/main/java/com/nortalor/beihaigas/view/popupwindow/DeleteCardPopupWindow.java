/*
 * Popup that spans the screen width and wraps its height, with a delete-card button and a cancel
 * button. The constructor inflates the layout, makes cancel dismiss the popup and gives the delete
 * button to the caller's listener. It also sets focus, a bottom animation style and a
 * half-transparent black background; it does not show itself.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;

/**
 * popWindow 银行卡详情底部的删除银行卡入口
 */
public class DeleteCardPopupWindow extends PopupWindow {

    private View mMenuView;

    @SuppressLint("InflateParams")
    public DeleteCardPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_delete_card, null);
        mMenuView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes only the popup. The delete listener is the caller's own and is not
                // wrapped, so closing the popup after a delete is up to the caller.
                dismiss();
            }
        });
        //设置按钮监听
        mMenuView.findViewById(R.id.deleterCard).setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 0x80000000 is black at alpha 128 of 255, about half transparent.
        this.setBackgroundDrawable(dw);
    }
}
