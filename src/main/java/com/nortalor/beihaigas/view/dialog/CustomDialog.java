/*
 * Builds a two-button message dialog. The Builder collects the message and each button's text and
 * listener. create inflates the layout, fills it, wires both buttons through bind, and returns the
 * dialog without showing it. When a button has a listener, the dialog stays open unless that
 * listener dismisses it.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

/**
 * 两个按钮的提示框，SingleDialog 的双按钮版本
 */
public class CustomDialog extends Dialog {

    /**
     * theme is the dialog's style resource; create passes R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder for chaining. Any text left unset reaches setText as null,
     * which a TextView shows as empty.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Touching outside does not close the dialog, but the back key still can, because it
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_double_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.doubleMessage)).setText(message);
            // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both buttons
            // and tell them apart.
            bind(dialog, (TextView) layout.findViewById(R.id.doublePositiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (TextView) layout.findViewById(R.id.doubleNegativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 没有监听时点击按钮只关闭对话框
         */
        private void bind(final CustomDialog dialog, TextView button, String text, final OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The dialog is passed so the listener can dismiss it; nothing else closes
                        // it on this path.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
