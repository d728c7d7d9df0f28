/*
 * Shows a caller-supplied view inside the dialog_bdialog frame as a full-screen PopupWindow
 * centered over the activity's decor view. The constructor builds everything, so show and dismiss
 * can be called once it returns. Tapping the frame's cancel control notifies the Listener and then
 * closes the window.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortalor.beihaigas.R;

/**
 * show a dialog on the page
 *
 */
public class BDialog {
    PopupWindow popupWindow;
    View content;
    Listener listener;
    Activity context;

    public BDialog(Activity context, View v, Listener l) {
        listener = l;
        this.context = context;
        content = LayoutInflater.from(context).inflate(R.layout.dialog_bdialog, null);
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the window closes. A null listener passed to the
                // constructor makes this click throw.
                listener.onClose();
                dismiss();
            }
        });
        setContent(v);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        // This replaces the focusable value of true given to the PopupWindow constructor, so the
        // popup does not take focus.
        popupWindow.setFocusable(false);
    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setContent(View v) {
        if (content != null && v != null) {
            ViewGroup container = (ViewGroup) content.findViewById(R.id.container);
            container.addView(v);
        }
    }

    public interface Listener {

        public void onClose();
    }
}
