/*
 * Configures a loading dialog from dialog_custom_progress that is centered, cannot be cancelled by
 * back key or outside touch, and runs a frame animation with an optional message line. Both
 * createDialog and the two-argument constructor apply that setup to the dialog passed in, not to a
 * new one. The caller therefore builds the instance with the theme constructor first and then
 * passes it through one of them.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

/**
 * 加载数据时的弹窗
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);

    }


    private android.content.Context context = null;

    public CustomProgressDialog(Context context, CustomProgressDialog customProgressDialog) {
        super(context);
        this.context = context;
        customProgressDialog.setContentView(R.layout.dialog_custom_progress);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);

    }

    public static CustomProgressDialog createDialog(Context context, CustomProgressDialog customProgressDialog) {

        customProgressDialog.setContentView(R.layout.dialog_custom_progress);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);

        return customProgressDialog;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // This runs on every focus change and restarts the animation each time. The content must
        // already be set and must hold loadingImageView with an AnimationDrawable background;
        // otherwise the lookup or the cast throws.
        ImageView imageView = (ImageView) this.findViewById(R.id.loadingImageView);

        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        animationDrawable.start();
    }

    /**
     * [Summary] setTitile 标题
     *
     */
    public CustomProgressDialog setTitile(String strTitle, CustomProgressDialog customProgressDialog) {
        return customProgressDialog;
    }

    /**
     * [Summary] setMessage 提示内容
     *
     */
    public CustomProgressDialog setMessage(String strMessage, CustomProgressDialog customProgressDialog) {
        // If the passed dialog's content has no idTvLoadingmsg, the text is skipped and the dialog
        // is still returned unchanged.
        TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.idTvLoadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return customProgressDialog;
    }

}
