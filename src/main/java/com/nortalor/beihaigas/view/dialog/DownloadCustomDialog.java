/*
 * Builds a non-cancelable dialog from dialog_download_layout through the nested Builder. The
 * caller sets a message list or a custom content view, an optional button and an optional
 * close-image callback, then calls create. create inflates the layout and shows or hides the close
 * image by the isShown flag. It also wires the button and the image to
 * DialogInterface.OnClickListener callbacks that receive the new dialog, and fills the content
 * area. Neither callback dismisses the dialog, so the listeners must do that themselves.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.DialogAdapter;

import java.util.List;

/**
 * Show custom dialog on page
 *
 */
public class DownloadCustomDialog extends Dialog {

    public DownloadCustomDialog(Context context) {
        super(context);
    }

    public DownloadCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * This raw list is handed unchanged to DialogAdapter, so its element type is whatever that
         * adapter expects.
         */
        private List message;
        private String negativeButtonText;
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * This listener receives the dialog with BUTTON_POSITIVE when the close image is tapped.
         * When it is null, the image gets no click handler at all.
         */
        private OnClickListener CancleButtonOnClickListener;
        /**
         * True makes the close image visible; false sets it GONE so it takes no space.
         */
        private boolean isShown;

        public Builder(Context context, boolean isShown) {
            this.context = context;
            this.isShown = isShown;
        }

        public Builder setMessage(List message) {
            this.message = message;
            return this;
        }


        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        public Builder setCancleButton(OnClickListener listener) {
            this.CancleButtonOnClickListener = listener;
            return this;
        }

        public DownloadCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog uses the R.style.Dialog theme, and both touch-outside and back-key
            // cancelling are turned off right after it is created.
            final DownloadCustomDialog dialog = new DownloadCustomDialog(context, R.style.Dialog);// 初始化Dialog

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            View layout = inflater.inflate(R.layout.dialog_download_layout, null);// 加载布局

            // 添加布局进Dialog

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imageView = (ImageView) layout.findViewById(R.id.cancleImage);
            if (isShown) imageView.setVisibility(View.VISIBLE);
            else imageView.setVisibility(View.GONE);

            if (CancleButtonOnClickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancleButtonOnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            // The text from setNegativeButton goes on the positiveButton view, and its listener
            // receives BUTTON_NEGATIVE. With no text, the button is hidden and any listener that
            // was set is not attached.
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }

            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);

            }
            // A non-null message list takes precedence over a content view. Its items go through
            // DialogAdapter into a ListView that is disabled so they cannot be tapped, and
            // contentView is then ignored. Only when there is no list does contentView replace
            // every child of the content area, filling it in both directions.
            if (message != null) {
                DialogAdapter dialogAdapter = new DialogAdapter(context, message);
                ((ListView) layout.findViewById(R.id.message)).setAdapter(dialogAdapter);
                ((ListView) layout.findViewById(R.id.message)).setEnabled(false);

            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }


    }


}
