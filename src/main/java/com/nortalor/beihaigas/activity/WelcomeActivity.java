/*
 * Runs the splash screen. It requests storage permissions, and both permission outcomes lead to a
 * version check against common/getVersions. The response either passes update data to
 * UpdateManager or starts a one-second countdown. When the countdown ends, it opens
 * BootPageActivity on first use, clearing the first-use flag, or LoginActivity otherwise,
 * forwarding any push extras. MyHandler, passed to UpdateManager, starts the countdown when it
 * receives message 0. The destroyed flag stops any tick after onDestroy.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.lib.UpdateManager;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
    /**
     * Read from IS_FIRST_USE with a default of true. It becomes false in storage only when the
     * countdown reaches BootPageActivity.
     */
    private boolean is_first;
    private Timer timer;
    private boolean destroyed;
    private static String TERMINAL_TYPE = "4";
    /**
     * The timer ticks at 0, 1 and 2 seconds and decrements this counter to 1, 0 and -1; navigation
     * happens on the third tick. startTimer does not reset it, so a restarted countdown continues
     * from the current value.
     */
    private int times = 2;
    protected MyHandler mHandler;
    private boolean isGetPermission;
    private AppPermissionUtil.PermissionCallback permissionCallback;
    private ImageView advertisementImage;
    /**
     * The same request code is used when asking for the permissions and when matching the result
     * in onRequestPermissionsResult.
     */
    private int STORAGE_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Log.e("name",WelcomeActivity.class.getName());
        Log.e("package",this.getBaseContext().getPackageName());
        advertisementImage = findViewById(R.id.advertisementImage);
        mHandler = new MyHandler();
        timer = new Timer();
        SharedPreferences share = getSharedPreferences("IS_FIRST_USE", this.MODE_PRIVATE);
        is_first = share.getBoolean("is_first", true);


        // Both outcomes continue to checkVersion, so a refusal never blocks startup.
        // isGetPermission is later passed to checkUpdate.
        permissionCallback = new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGetPermissionFailed() {
                isGetPermission = false;
                checkVersion();
            }

            @Override
            public void onGetPermissionSuccess() {
                checkVersion();
                isGetPermission = true;
            }
        };
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
        AppPermissionUtil.getPermission(this, permissions, STORAGE_CODE);
    }

    /**
     * A network failure goes straight to the countdown, skipping the update check.
     */
    private void checkVersion() {
        String versionName = UpdateManager.getVersionName(WelcomeActivity.this);
        Map<String, String> property = new HashMap<String, String>();
        property.put("appVersion", versionName);
        property.put("type", TERMINAL_TYPE);
        HttpUtil.post("common/getVersions", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                handlerCheckVersion(result);
            }

            @Override
            public void onException(Exception exp) {
                startTimer();
            }
        });

    }

    /**
     * Reached through MyHandler message 0. A null object or the string "error" does not start the
     * countdown.
     */
    private void handlerGetVersion(Object obj) {
        if (obj != null && !"error".equals(obj)) {
            startTimer();
        }
    }

    /**
     * 检查版本
     *
     * @param obj
     */
    private void handlerCheckVersion(Object obj) {
        // Any code other than "100000", or any exception such as a failed cast, starts the
        // countdown. With "100000" and a null result, the error dialog shows and isupdate stays
        // null, so neither an update nor the countdown starts.
        dismissProgerssDialog();
        try {
            JSONObject result = (JSONObject) obj;
            String responseCode = "";
            if (result.get("responseCode") == null) {
                responseCode = "";
            } else {
                responseCode = result.get("responseCode").toString();
            }
            JSONObject jsonObject = (JSONObject) result.get("result");
            String isupdate = null;
            String remark = null;
            String remarkArray[] = null;
            String downLoadUrl = null;
            List<String> tempList = new ArrayList<String>();

            if ("100000".equals(responseCode)) {
                if (jsonObject != null) {
                    isupdate = jsonObject.get("isupdate") == null ? "" : jsonObject.get("isupdate").toString();
                    remark = jsonObject.get("remark") == null ? "" : jsonObject.get("remark").toString();
                    downLoadUrl = jsonObject.getString("appDownloadUrl");

                    // Pieces are numbered by their position in the split, so empty pieces leave
                    // gaps: "a&&&&b" splits into "a", "" and "b", giving "1.a" and "3.b".
                    remarkArray = remark.split("&&");
                    for (int i = 0; i < remarkArray.length; i++) {
                        if (!TextUtils.isEmpty(remarkArray[i])) {
                            tempList.add((i + 1) + "." + remarkArray[i]);
                        }
                    }
                } else {
                    showCommonErrDialog();
                }
                UpdateManager updateManager = new UpdateManager(WelcomeActivity.this);
                if (isupdate != null) {
                    // "0" and "1" call checkUpdate, differing only in the third argument (true or
                    // false). Here the countdown then starts only through MyHandler message 0.
                    // "2", "3" and any other value start the countdown directly.
                    switch (isupdate) {
                        case "0":
                            updateManager.checkUpdate(WelcomeActivity.this, WelcomeActivity.this.myApplication, true, mHandler, 0, isGetPermission, tempList, downLoadUrl);
                            break;
                        case "1":
                            updateManager.checkUpdate(WelcomeActivity.this, WelcomeActivity.this.myApplication, false, mHandler, 0, isGetPermission, tempList, downLoadUrl);
                            break;
                        case "2":
                            startTimer();
                            break;
                        case "3":
                            startTimer();
                            break;
                        default:
                            startTimer();
                            break;
                    }
                }
            } else {
                startTimer();
            }
        } catch (Exception e) {
            startTimer();
        }
    }

    //实现运行时间控制
    private void stopTimer() {
        // Setting the field to null lets startTimer and onDestroy call this repeatedly without
        // cancelling a timer twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    /**
     * Stopping first keeps at most one countdown running, and none is started after onDestroy.
     */
    private void startTimer() {
        stopTimer();
        if (destroyed) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread, so the work moves to the UI thread. destroyed is
                // checked again because a tick may be queued before onDestroy runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        times--;
                        if (times < 0) {
                            stopTimer();
                            Intent intent = new Intent();
                            // The flag is committed as false before BootPageActivity opens, so
                            // later launches go to LoginActivity.
                            if (is_first) {
                                SharedPreferences share = getSharedPreferences("IS_FIRST_USE", WelcomeActivity.this.MODE_PRIVATE);
                                SharedPreferences.Editor edit = share.edit();
                                edit.putBoolean("is_first", false);
                                edit.commit();
                                intent.setClass(WelcomeActivity.this, BootPageActivity.class);
                                putPushData(intent);

                                WelcomeActivity.this.startActivity(intent);
                            } else {
                                putPushData(intent);
                                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                                WelcomeActivity.this.startActivity(intent);
                            }
                            WelcomeActivity.this.finish();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Copies recordId, type and from=push only when the launching intent's "from" extra is exactly
     * "push"; otherwise the intent is left unchanged.
     */
    private void putPushData(Intent intent) {
        Intent sourchIntent = getIntent();
        boolean isFromPush = "push".equals(sourchIntent.getStringExtra("from")) ? true : false;
        if (isFromPush) {
            String recordId = sourchIntent.getStringExtra("recordId");
            String type = sourchIntent.getStringExtra("type");
            intent.putExtra("recordId", recordId);
            intent.putExtra("type", type);
            intent.putExtra("from", "push");
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the timer is cancelled, so a tick already posted to the UI thread
        // returns without navigating.
        destroyed = true;
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes STORAGE_CODE so doNext can compare it with requestCode before calling
        // permissionCallback.
        AppPermissionUtil.doNext(STORAGE_CODE, requestCode, grantResults, permissionCallback);
    }

    /**
     * handler处理类
     */
    @SuppressLint("HandlerLeak")
    protected class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    handlerGetVersion(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
