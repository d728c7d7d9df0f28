/*
 * Base activity that every screen can extend for shared behaviour. In onCreate each instance
 * registers a local receiver for two finish actions and pushes itself onto StackManager; onDestroy
 * undoes both. finishAll and finishOthers send those actions, and each live instance decides
 * whether to close. It also tracks analytics page time between onResume and onPause, and forwards
 * permission results to one stored callback. It wraps dialogs, toasts and the progress dialog, and
 * hides the keyboard when a touch lands outside the focused EditText.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalor.beihaigas.utils.StackManager;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.dialog.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver finishBroadcastReceiver;
    /**
     * Sent through LocalBroadcastManager, so only receivers in this app process get these actions.
     */
    private static final String FINISH_ALL_ACTION = "com.bhtz.action.finshall";
    private static final String FINISH_OTHERS_ACTION = "com.bhtz.action.finshothers";
    /**
     * Extra key holding the sender's class name for the finish-others action.
     */
    private static final String CLASS = "CLASS";
    /**
     * Static, so every subclass shares one reference, filled from App.getInstance by the first
     * onCreate that finds it null.
     */
    protected static App myApplication;
    private Activity mContext;
    private TextView top_menu_main_tv;
    /**
     * Captured from the title in onCreate; setTitle(String) later changes only the TextView, so
     * analytics keep the original name.
     */
    private String mPageName;
    /**
     * Holds only one pending callback; a second request replaces the first.
     */
    private PermissionsCallback permissionsCallback;
    private DialogUtil dialogUtil;
    private CustomProgressDialog customPprogressDialog;

    public static final String MESSAGE = "message";
    public static final String RESULT = "result";
    public static final String SUCCESS = "100000";
    public static final String ERROR = "error";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String COMMM_ERR = "系统繁忙，请稍后再试";

    public static final String COUPON_ID = "couponId";
    /*
    * 支付流水号
    * */
    public static final String TRANSACTION_BATCH_NUM = "transactionBatchNum";
    /*
     * 缴费流水号
     * */
    public static final String PAY_BATCH_NUM = "payBatchNum";
    public static final String FROM = "FROM";

    /**
     * # 1-电话费 2-水费 3-电费 
     *缴费类型
     * */
    public static final String BIZ_TYPE = "biztype";

    //从那个fragement跳过来
    public static final String HOME_FRAGEMENT = "homeFragement";
    public static final String FROM_PAY_CONFIRM = "3";
    public static final String FROM_PAY_HISTORY = "2";


    //缴费界面跳转
    public static final int FROM_PAYCONFIRM_TO_HOME = 1002;
    public static final int FROM_PAYCONFIRM_TO_CHOOSEPAY = 1003;

    public static final String TYPE = "TYPE";
    public static final String TYPE_PHONE = "1";
    public static final String TYPE_WATER = "2";
    public static final String TYPE_ELECTRICITY = "3";


    /**
     * Returns true only when v is an EditText and the touch falls strictly outside its window
     * bounds. Example: an EditText at left 100, top 200, size 300x50 gives false for (150,220) and
     * true for (50,220). Points on the edge, such as x=100, count as outside because of the strict
     * comparisons.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (myApplication == null) {
            myApplication = App.getInstance();
        }
        mContext = this;
        // Requires the activity to have a non-null title.
        mPageName = getTitle().toString();

        // Stored so the receiver compares the exact runtime class, subclass included, with the
        // sender's class.
        String clsName = getClass().getName();
        finishBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (FINISH_ALL_ACTION.equals(intent.getAction())) {
                    // A subclass can override dispatchFinshAll to return false and stay open on
                    // finishAll.
                    if (dispatchFinshAll())
                        finish();
                } else if (FINISH_OTHERS_ACTION.equals(intent.getAction())) {
                    String classname = intent.getStringExtra(CLASS);
                    // Every open instance of the sender's class stays, not only the sender;
                    // instances of all other classes finish.
                    if (clsName.equals(classname)) {

                    } else {
                        finish();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FINISH_ALL_ACTION);
        intentFilter.addAction(FINISH_OTHERS_ACTION);
        // Paired with the unregister in onDestroy; missing either side would leave stale or dead
        // receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadcastReceiver, intentFilter);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        // Popped again in onDestroy, so StackManager holds only activities that are not yet
        // destroyed.
        StackManager.getStackManager().pushActivity(this);
        dialogUtil = new DialogUtil();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadcastReceiver);
        StackManager.getStackManager().popTopActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // findViewById returns null when the layout has no topMenuMainTv, and then
        // setTitle(String) does nothing.
        top_menu_main_tv = (TextView) findViewById(R.id.topMenuMainTv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls pair up between onResume and onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    public void showCommonErrToast() {
        showToast(COMMM_ERR);
    }

    protected void showCommonErrDialog() {
        showAlertSingleDialog(COMMM_ERR, false);
    }

    @Override
    public void finish() {
        super.finish();
        Log.e(toString(), "finish");
    }

    protected void setTitle(String title) {
        if (null != top_menu_main_tv) {
            top_menu_main_tv.setText(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    protected void showDoubleAlertDialog(String msg, String btnleft, String btnrignt, final DialogInterface.OnClickListener onClickListener1, final DialogInterface.OnClickListener onClickListener2) {
        dialogUtil.showDoubleAlertDialog(this, msg, btnleft, btnrignt, onClickListener1, onClickListener2);
    }

    /**
     * When isfinish is true the activity finishes after the dialog is dismissed.
     */
    protected void showAlertSingleDialog(String msg, final boolean isfinish) {
        dialogUtil.showAlertSingleDialog(this, "", msg, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isfinish)
                    mContext.finish();
            }
        });
    }

    protected void showAlertSingleDialog(String msg, DialogInterface.OnClickListener onClickListener1) {
        dialogUtil.showAlertSingleDialog(this, "", msg, "确认", onClickListener1);
    }

    /**
     * Cancels any earlier dialog so only one is tracked in the field.
     */
    protected void showProgressDialog(String msg) {
        if (customPprogressDialog != null) {
            customPprogressDialog.cancel();
        }
        customPprogressDialog = CustomProgressDialog.createDialog(this, new CustomProgressDialog(this, R.style.CustomProgressDialog));
        customPprogressDialog.setMessage(msg, customPprogressDialog);
        customPprogressDialog.show();
    }

    /**
     * Dismisses without clearing the field, so calling again, or before any show, does nothing
     * harmful.
     */
    public void dismissProgerssDialog() {
        if (customPprogressDialog != null) {
            customPprogressDialog.dismiss();
        }
    }

    public void showToast(String showString) {
        // A fresh DialogUtil per call means it does not depend on the field set in onCreate.
        DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.showToast(this, showString);
    }

    protected void showGuideToast(String showString) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_slide_hint_toast, (ViewGroup) findViewById(R.id.toastLL));
        TextView title = (TextView) layout.findViewById(R.id.toastMsg);
        title.setText(showString);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    protected void finishAll() {
        Intent intent = new Intent(FINISH_ALL_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void finishOthers() {
        Intent intent = new Intent(FINISH_OTHERS_ACTION);
        intent.putExtra(CLASS, this.getClass().getName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Default lets finishAll close this activity; subclasses override it to opt out.
     */
    protected boolean dispatchFinshAll() {
        return true;
    }

    /**
     * Uses the fixed request code 123, but onRequestPermissionsResult forwards results for any
     * request code.
     */
    public void requestPermissions(String[] permissions, PermissionsCallback permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
        ActivityCompat.requestPermissions(this, permissions, 123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults is passed on, and the callback is not cleared, so it also receives
        // later results.
        if (permissionsCallback != null) {
            permissionsCallback.onRequestPermissionsResult(grantResults);
        }
    }

    public interface PermissionsCallback {
        void onRequestPermissionsResult(int... result);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN; super is always called, so the touch still reaches the
        // views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                // v is non-null here, because isShouldHideInput returns false for null.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
