/*
 * Builds a confirm-style dialog from the dialog_bdialog frame, with a centered content container,
 * a cancel control and a bottom bar holding left and right buttons. The class extends Dialog, but
 * every method it overrides is forwarded to an inner Dialog created with R.style.Dialog, and that
 * inner dialog is the one shown. Inherited methods that are not overridden act on the outer
 * instance instead. The dialog starts not cancelable and not closable by outside touch, and the
 * bottom bar stays hidden until setLeftButton or setRightButton is called. show sizes the window
 * after displaying it, defaulting to nine tenths of the screen width.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.view.ScreenUtil;

/**
 * A improved dialog
 */
public class BasicDialog extends Dialog {
    /**
     * This inner dialog holds the inflated frame. Subclasses configure it directly.
     */
    Dialog dialog;
    ViewGroup container;
    LinearLayout bottomLL;
    View cancel;
    Button leftBtn, rightBtn;
    View.OnClickListener cancelListener;

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public BasicDialog(Context context) {


        super(context);

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_bdialog, null);
        container = (ViewGroup) view.findViewById(R.id.container);
        // The container's existing size is copied into LinearLayout params so that gravity CENTER
        // can be set. That gravity only takes effect under a LinearLayout parent.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(container.getLayoutParams());
        layoutParam.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParam);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the optional listener runs, so the listener sees
                // a dialog that is already closed.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        bottomLL = (LinearLayout) view.findViewById(R.id.bottomLL);
        bottomLL.setVisibility(View.GONE);
        leftBtn = (Button) view.findViewById(R.id.leftBtn);
        rightBtn = (Button) view.findViewById(R.id.rightBtn);

        dialog.setContentView(view);

    }

    public void setShowCancelIcon(boolean isShow) {
        if (isShow) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * The content is added to the container rather than replacing it, so each call appends another
     * child. A null view is ignored.
     */
    public void setContentView(View content) {
        if (content != null) {
            container.addView(content);
        }
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        bottomLL.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText(text);
        leftBtn.setOnClickListener(onClickListener);
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        bottomLL.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(onClickListener);
    }

    public void show() {
        // Example: a reported screen width of 1080 pixels gives (int) 972.0 = 972 pixels wide,
        // with height WRAP_CONTENT.
        show((int) (ScreenUtil.getScreenWidth(getContext()) * 0.9));
    }

    public void show(int width) {
        show(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void show(int width, int height) {
        dialog.show();
        // The window attributes are read and written after show, so the size applies to the window
        // already on screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }
}
