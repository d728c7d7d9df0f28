/*
 * Builds a one-button dialog from dialog_single_layout through the nested Builder. The caller sets
 * either a message or a custom content view, plus the button text and listener, then calls create.
 * create applies the R.style.Dialog theme, blocks closing by outside touch and fills the layout.
 * The button listener receives the dialog with BUTTON_NEGATIVE, but nothing here dismisses it.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class SingleDialog extends Dialog {

    public SingleDialog(Context context) {
        super(context);
    }

    public SingleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String negativeButtonText;
        private OnClickListener negativeButtonClickListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence. The cast works for a plain string resource and
            // throws for styled text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The resource id is resolved right away, with the same cast rule as setMessage(int).
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        public SingleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SingleDialog dialog = new SingleDialog(context, R.style.Dialog);// 初始化Dialog
            // Only touch-outside cancelling is turned off, so the back key still cancels at the
            // Dialog default.
            dialog.setCanceledOnTouchOutside(false);

            View layout = inflater.inflate(R.layout.dialog_single_layout, null);// 加载布局

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));// 添加布局进Dialog

            // With no text set, the button keeps the layout's own label and gets no handler.
            // Unlike in DownloadCustomDialog, it is not hidden.
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.singleNegativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.singleNegativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }

            // A message takes precedence over a content view. Only when the message is null does
            // contentView replace every child of singleContent, sized to wrap its own content.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.singleMessage)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.singleContent)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.singleContent)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }


    }


}
