/*
 * Shows a bottom sheet with take-photo, pick-photo and cancel buttons. Both photo buttons report
 * to the caller's click listener, and cancel dismisses the sheet. A touch released above the
 * button panel also closes it.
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
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;

/**
 * popWindow 选择拍照或从相册选择图片
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * The inflated root; the touch listener below reads the top of its popLayout child from it.
     */
    private View mMenuView;

    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_select_pic, null);
        Button btnTakePhoto = mMenuView.findViewById(R.id.btnTakePhoto);
        Button btnPickPhoto = mMenuView.findViewById(R.id.btnPickPhoto);
        mMenuView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both buttons share one listener, so the caller tells them apart by view id.
        btnTakePhoto.setOnClickListener(itemsOnClick);
        btnPickPhoto.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Wraps its content, so the popup only covers the menu area.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 0x80000000 is black at about half opacity in ARGB.
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // 点在选择框外面时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in the root's coordinates, read on each touch so it
                // reflects the current layout.
                int height = mMenuView.findViewById(R.id.popLayout).getTop();
                // Only a release above the panel dismisses the popup; presses and moves there do
                // nothing.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    dismiss();
                }
                // Returns true for every touch, so the root consumes all touches that reach it,
                // whatever their action.
                return true;
            }
        });
    }
}
