/*
 * Full-screen popup for naming a gas meter. It pre-fills an edit box with the given name, cut to
 * 15 characters. Cancel only dismisses the popup; the confirm button goes to the caller's
 * listener, which reads the name with getUpdateGasName.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;

/**
 * popWindow 绑表时给燃气表起名，默认填入户名
 */
public class NameGasMeterPopupWindow extends PopupWindow {

    private View mMenuView;
    private EditText gasNameEdit;
    /**
     * The name after null handling and the 15-character cut; it is returned when the box is left
     * blank.
     */
    private String defaultName;

    @SuppressLint("InflateParams")
    public NameGasMeterPopupWindow(Activity context, String name, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_name_gas_meter, null);
        // A null name becomes empty, so the length check, substring and setSelection below work.
        defaultName = name == null ? "" : name;
        // 燃气表名称最多15个字
        if (defaultName.length() > 15) {
            defaultName = defaultName.substring(0, 15);
        }
        gasNameEdit = (EditText) mMenuView.findViewById(R.id.gasNameEdit);
        gasNameEdit.setText(defaultName);
        // Puts the cursor after the pre-filled text, so typing appends to it.
        gasNameEdit.setSelection(defaultName.length());
        mMenuView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置按钮监听
        mMenuView.findViewById(R.id.btnSure).setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A MATCH_PARENT height makes the popup cover the screen, so its half-transparent
        // background dims everything behind the form.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimAlpha);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 输入的燃气表名称，未输入时用默认名称
     */
    public String getUpdateGasName() {
        String name = gasNameEdit.getText().toString().trim();
        // Blank or space-only input falls back to defaultName: entering only spaces returns the
        // pre-filled name, otherwise the trimmed entry is returned.
        return name.length() == 0 ? defaultName : name;
    }
}
