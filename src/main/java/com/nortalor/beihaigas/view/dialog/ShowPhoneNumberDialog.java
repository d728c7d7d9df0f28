/*
 * A dialog that shows a view handed to its constructor. The view is set as content in onCreate,
 * which runs the first time the dialog is shown.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

/**
 * 显示的数字
 *
 */
public class ShowPhoneNumberDialog extends Dialog {

    private Context context;
    private View layout;
    private LayoutInflater layoutInflater;
    private Map<String, Object> contactMap;

    public ShowPhoneNumberDialog(Context context, Map<String, Object> contact) {
        super(context);
        this.context = context;
        this.contactMap = contact;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This constructor supplies the view that onCreate installs. The map constructor stores the
     * contact data and an inflater instead.
     */
    public ShowPhoneNumberDialog(Context context, View layout) {
        super(context);
        this.context = context;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
