/*
 * Shows the app's custom progress dialog, toasts and alert dialogs for one caller-held instance.
 * Each instance keeps at most one progress dialog and replaces it on every showProgressDialog
 * call. It also reuses one Toast, whose layout is inflated on first use and whose text is the only
 * thing updated afterwards. The alert helpers build a dialog through the matching custom dialog
 * Builder and show it straight away, keeping no reference to it.
 */
package com.nortalor.beihaigas.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.view.dialog.CustomDialog;
import com.nortalor.beihaigas.view.dialog.CustomProgressDialog;
import com.nortalor.beihaigas.view.dialog.DownloadCustomDialog;
import com.nortalor.beihaigas.view.dialog.SingleDialog;

import java.util.List;

public class DialogUtil {
    private CustomProgressDialog customProgressDialog;
    private Toast toast;

    public void showProgressDialog(Context c,String msg){
        // The previous progress dialog is cancelled first so that repeated calls do not stack
        // dialogs; only the newest one can be dismissed later.
        if (customProgressDialog != null){
            customProgressDialog.cancel();
        }
        customProgressDialog = CustomProgressDialog.createDialog(c,new CustomProgressDialog(c, R.style.CustomProgressDialog));
        customProgressDialog.setMessage(msg,customProgressDialog);
        customProgressDialog.show();
    }

    public void dismissProgerssDialog(){
        // Does nothing if no progress dialog was ever shown; a dismissed dialog stays referenced,
        // so a second call dismisses it again.
        if(customProgressDialog != null){
            customProgressDialog.dismiss();
        }
    }

    public void showToast(Activity c, String showString){
        // The Toast and its layout are built with the first Activity passed in and reused on later
        // calls, even from other activities.
        if(toast == null){
            LayoutInflater inflater = c.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_custom, (ViewGroup)c.findViewById(R.id.toastLL));
            toast = new Toast(c);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
        }
        // The text view is looked up on each call inside the reused toast layout.
        TextView title = (TextView) toast.getView().findViewById(R.id.toastMsg);
        title.setText(showString);
        toast.show();
    }
    public void showCommonErrToast(Activity c){
        // The message comes from the application instance, so only the Activity is needed.
        showToast(c, App.getInstance().getString(R.string.common_error));
    }



    /**
     * 自定义通知框
     * @param c
     * @param msg
     */
    public void showDoubleAlertDialog(Context c,String msg,String btnleft, String btnrignt
            , DialogInterface.OnClickListener onClickListener1, DialogInterface.OnClickListener onClickListener2){
        CustomDialog.Builder builder = new CustomDialog.Builder(c);
        builder.setMessage(msg);
        // btnleft becomes the positive button and btnrignt the negative one, each with its own
        // listener.
        builder.setPositiveButton(btnleft, onClickListener1);
        builder.setNegativeButton(btnrignt, onClickListener2);
        builder.create().show();
    }

    /**
     * 无标题dialog
     * @param c
     * @param msg
     */
    public void showAlertSingleDialog(Context c,String title,String msg,String btn, DialogInterface.OnClickListener onClickListener){
        SingleDialog.Builder builder = new SingleDialog.Builder(c);
        builder.setMessage(msg);
        // Only one button is set, as the negative button with text btn and the given listener.
        builder.setNegativeButton(btn, onClickListener);
        builder.create().show();
    }

    public void showDownloadDialog(Context c, List msg, String btn
            , DialogInterface.OnClickListener onClickListener,DialogInterface.OnClickListener onClickListener2, boolean isShown){
        // isShown goes to the Builder constructor; onClickListener serves the btn button and
        // onClickListener2 the cancel button.
        DownloadCustomDialog.Builder builder = new DownloadCustomDialog.Builder(c,isShown);
        builder.setMessage(msg);
        builder.setNegativeButton(btn, onClickListener);
        builder.setCancleButton(onClickListener2);
        builder.create().show();
    }

}
