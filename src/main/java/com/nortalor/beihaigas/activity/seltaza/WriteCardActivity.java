/*
 * Connects to a Bluetooth card reader and writes a transaction to an IC card, showing progress in
 * a three-row list. onCreate reads the intent extras, builds the views, picks a reader and a card
 * helper, then starts a scan. The scanner callback connects to the first device it reports. Once
 * connected, it switches the list to the writing row and runs writeCard on a background thread,
 * whose step results are posted back to the UI thread. A failure offers a retry that rescans, and
 * a successful SYN step offers a return home; writeSuccess is shared so that a later disconnect
 * cannot overwrite that success.
 */
package com.nortalor.beihaigas.activity.seltaza;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.OrderDetailsActivity;
import com.nortalor.beihaigas.adapter.ProgressAdapter;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.ProgressPojo;
import com.nortalor.beihaigas.utils.CardOptions.BluetoothScaner;
import com.nortalor.beihaigas.utils.CardOptions.CardHelper;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step1608;
import com.nortalor.beihaigas.utils.CardOptions.MingHua102Card;
import com.nortalor.beihaigas.utils.CardOptions.MingHua1608;
import com.nortalor.beihaigas.utils.CardOptions.MingHua4442;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.MingHuaCardReader;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.WatchCardReader;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WriteCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for showErrMsg's enableCode; only MODE_BACK is compared, so MODE_ALERT or any other
     * value gives the retry button.
     */
    public static final int MODE_BACK = 3;
    public static final int MODE_ALERT = 4;
    public ProgressAdapter progressAdapter;
    public ListView progressLv;
    public Button cardpayBtn;
    /**
     * True only when OrderDetailsActivity started this screen for a result; finishRefresh then
     * skips opening HomeActivity.
     */
    public boolean isFromHistory;
    private TextView topMenuRightTv;
    private String appMeterId;
    private String companyCode;
    private String factoryCode;
    private BizTypeEnum bizTypeEnum;
    private ICCardTypeEnum icCardType;
    private String transactionBatchNum;
    private CardHelper cardHelper;
    private CardReaderImpl cardReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData may already have called finishRefresh, and so finish(), for an empty batch
        // number; returning here avoids building views and starting a scan.
        if (isFinishing()) {
            return;
        }
        initView();
        // The reader must be built before the helper, which wraps it, and before startScanDevice,
        // which calls it.
        initCardUtil();
        startScanDevice();
    }

    /**
     * 转向写卡成功状态
     */
    private void stepToSuccess() {
        setTopMenuRightTv(true);
        progressAdapter.allFinish();
        setButtonStatus(ButtonStatus.Backhome, true);
        progressAdapter.setTitleAtIndex(1, "写卡完成");
    }



    private void initCardUtil() {
        cardReader = getCardReader();
        cardHelper = getCardHelper();
    }

    /**
     * Chooses the implementation from the global Constants.cardReaderType; an unmatched type
     * leaves the field as it was, null on the first call.
     */
    private CardReaderImpl getCardReader() {
        switch (Constants.cardReaderType) {
            case MINGHUA:
                cardReader = new MingHuaCardReader(this,scanerCallback);
                break;
            case WATCH:
                cardReader = new WatchCardReader(this,scanerCallback);
                break;
        }
        return cardReader;
    }

    /**
     * Chooses the card protocol from the icCardType extra, passing it the reader already built; an
     * unmatched type leaves the field unchanged.
     */
    private CardHelper getCardHelper() {
        switch (icCardType) {
            case C4442:
                cardHelper = new MingHua4442(cardReader);
                break;
            case C102:
                cardHelper = new MingHua102Card(cardReader);
                break;
            case C1608:
                cardHelper = new MingHua1608(cardReader);
                break;
        }
        return cardHelper;
    }

    /**
     * Set on the UI thread when the SYN step succeeds, so connectFailed keeps the success state;
     * it is never reset, including on retry.
     */
    private boolean writeSuccess;

    private void writeCard() {
        Logger.e("cardStep","开始写卡卡类型" + icCardType.toString());
        Logger.e("cardStep","开始写卡");


        // Card I/O runs off the main thread, with a half-second wait after the connection callback
        // before the first write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The read parameters carry two nulls, then meter id, factory code and company
                // code, while the write parameters carry batch number, meter id and company code.
                cardHelper.writeCard(new CardHelper.CardStepCallBack() {
                    @Override
                    public void stepComplete(final StepInfo info) {
                        // Steps may be reported from the helper's thread, so every view change is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any failed step moves back to row 0 with its message, or a
                                // default text, and hides the spinner with -1; successful steps
                                // other than SYN change nothing.
                                if (!info.isSuccess()) {
                                    setTopMenuRightTv(true);
                                    progressAdapter.stepStep(0);
                                    progressAdapter.setMsgAtIndex(0, TextUtils.isEmpty(info.getMessage()) ? "写卡失败" : info.getMessage());
                                    progressAdapter.setShowProgress(-1);
                                    setButtonStatus(ButtonStatus.Research, true);
                                } else if (Step1608.SYN.toString().equals(info.getStep())) {
                                    writeSuccess = true;
                                    stepToSuccess();
                                }
                            }
                        });
                    }
                }, new WriteCardParams(transactionBatchNum, appMeterId, companyCode), new ReadCardParams(null, null, appMeterId, factoryCode, companyCode));
            }
        }).start();

    }


    private void initData() {
        // Non-null only when this activity was started with startActivityForResult.
        ComponentName activityName = getCallingActivity();
        if (activityName == null) {
            isFromHistory = false;
        } else {
            // Matching uses a substring of the simple class name, so any caller whose class name
            // contains it also counts.
            isFromHistory = activityName.getClassName().contains(OrderDetailsActivity.class.getSimpleName());
        }

        Intent intent = getIntent();
        bizTypeEnum = BizTypeEnum.ESLINKIC_IC;
        appMeterId = intent.getStringExtra("appMeterId");
        companyCode = intent.getStringExtra("companyCode");
        factoryCode = intent.getStringExtra("factoryCode");
        icCardType = (ICCardTypeEnum) intent.getSerializableExtra("icCardType");
        transactionBatchNum = intent.getStringExtra("transactionBatchNum");

        // Only an empty string ends the screen; a missing extra gives null and continues.
        if ("".equals(transactionBatchNum)) {
            finishRefresh();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_cardpay);
        ImageView putinImg = (ImageView) findViewById(R.id.cardPutinImg);
        // The cast needs the layout's cardPutinImg drawable to be an AnimationDrawable.
        AnimationDrawable putinAnimation = (AnimationDrawable) putinImg.getDrawable();
        putinAnimation.start();

        progressLv = (ListView) findViewById(R.id.progressLv);
        topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
        cardpayBtn = (Button) findViewById(R.id.cardpayBtn);
        // With the left button hidden, leaving goes through the right-hand text or the back key,
        // both gated by onBackPressed.
        findViewById(R.id.topMenuLeftLL).setVisibility(View.INVISIBLE);
        // Row 0 is connecting, row 1 writing and row 2 success; the code passes these indexes to
        // stepStep, setMsgAtIndex and setTitleAtIndex.
        List<ProgressPojo> progressList = new ArrayList<>(3);
        ProgressPojo item;
        item = new ProgressPojo("设备连接", "正在连接读卡器，请耐心等待", false, true);
        progressList.add(item);
        item = new ProgressPojo("写卡", "请勿将卡拔出，否则将损坏IC卡。\n请耐心等待。", false, false);
        progressList.add(item);
        item = new ProgressPojo("写卡成功", "写卡成功，快去使用吧。", false, false);
        progressList.add(item);
        progressAdapter = new ProgressAdapter(this, progressList);
        progressLv.setAdapter(progressAdapter);
        progressAdapter.stepStep(0);
        setTitle("写卡");
        topMenuRightTv.setText("返回");
        topMenuRightTv.setOnClickListener(this);
        topMenuRightTv.setVisibility(View.VISIBLE);
        topMenuRightTv.setTextColor(ContextCompat.getColor(this,R.color.white));
        topMenuRightTv.setClickable(true);
        // The retry button starts disabled until a failure enables it.
        setButtonStatus(ButtonStatus.Research, false);
        setTopMenuRightTv(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the reader whenever the screen is destroyed, whether it was left by back, by
        // finish() or by the system.
        releaseBluetooth();
    }

    private void releaseBluetooth() {
        if (cardReader != null)
            cardReader.release();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuRightTv:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // While the top-right text is not clickable, as toStatusWriting sets during a write, the
        // back key is ignored so the card is not removed mid-write.
        if (topMenuRightTv.isClickable()) {
            // finishRefresh already calls finish(); the reader is then released before the default
            // back handling.
            finishRefresh();
            releaseBluetooth();
            super.onBackPressed();
        }

    }

    /**
     * The clickable flag doubles as the back-key lock checked in onBackPressed.
     */
    private void setTopMenuRightTv(boolean clickable) {
        topMenuRightTv.setClickable(clickable);
        if (clickable) {
            topMenuRightTv.setVisibility(View.VISIBLE);
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            topMenuRightTv.setVisibility(View.INVISIBLE);
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.gray200));
        }
    }

    /**
     * Each call replaces the button's listener, so only the last mode set is active.
     */
    private void setButtonStatus(ButtonStatus buttonStatus, boolean enabled) {
        cardpayBtn.setEnabled(enabled);
        switch (buttonStatus) {
            case Backhome:
                cardpayBtn.setText("回到首页");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseBluetooth();
                        Intent intent = new Intent(WriteCardActivity.this, HomeActivity.class);
                        // CLEAR_TOP drops the activities above an existing HomeActivity in the
                        // task, and the refresh flags are set before it starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                        GoldUtil.getGoldUtils().setNeedRefresh(true);
                        startActivity(intent);
                    }
                });
                break;
            case Research:
                // Retry mode also unlocks the back key.
                setTopMenuRightTv(true);
                cardpayBtn.setText("重试");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling first stops a double tap from starting a second scan; a later
                        // failure enables it again.
                        cardpayBtn.setEnabled(false);
                        backToFirst();
                    }
                });
                break;
        }
    }

    /**
     * @param errMsg     提示信息
     * @param enableCode 显示方式 3为返回,4为重试
     */
    void showErrMsg(String errMsg, int executeStep, int enableCode) {
        setTopMenuRightTv(true);

        // Both null and empty messages fall back to the common error string.
        if (errMsg == null || "".equals(errMsg)) {
            errMsg = getString(R.string.common_error);
        }
        // Row 1's title goes back to its plain label, undoing the writing or finished title.
        progressAdapter.setTitleAtIndex(1, "写卡");
        progressAdapter.setShowProgress(-1);
        showToast(errMsg);

        if (enableCode == MODE_BACK)
            setButtonStatus(ButtonStatus.Backhome, true);
        else
            setButtonStatus(ButtonStatus.Research, true);
    }

    public enum ButtonStatus {
        Research,//重试
        Backhome;//回到首页
    }

    /**
     * Results arrive asynchronously through scanerCallback.
     */
    public void startScanDevice() {
        cardReader.startSearch();
    }
    private void handleBluetoothNotSupport() {
        setTopMenuRightTv(true);
        progressAdapter.stepStep(0);
        progressAdapter.setMsgAtIndex(0, "您的手机不支持蓝牙");
        progressAdapter.setShowProgress(-1);
    }

    private BluetoothScaner.BluetoothUtilCallBack scanerCallback = new BluetoothScaner.BluetoothUtilCallBack() {
        @Override
        public void btPermissionDenied() {
            // Permission denied, Bluetooth off and BLE unsupported each close the screen after a
            // toast.
            showToast("您禁止了应用蓝牙权限，请到设置权限管理中开启蓝牙权限");
            finish();
        }

        @Override
        public void btNotSupport() {
            // Unlike a timeout, this leaves the button in its current state, so no retry is
            // offered.
            handleBluetoothNotSupport();
        }

        @Override
        public void btNotEnable() {
            showToast("蓝牙未开启");
            finish();
        }

        @Override
        public void btSearchTimeOut() {
            setTopMenuRightTv(true);
            progressAdapter.stepStep(0);
            progressAdapter.setMsgAtIndex(0, "蓝牙搜索超时");
            progressAdapter.setShowProgress(-1);
            // A search timeout keeps the screen open and offers a retry.
            setButtonStatus(ButtonStatus.Research,true);
        }

        @Override
        public void bleNotSupport() {
            showToast("您的手机不支持低功耗蓝牙");
            finish();
        }

        @Override
        public void deviceFound(BluetoothDevice device) {
            // Connects straight to whichever device the scanner reports, without any filtering
            // here.
            cardReader.connect(device);
        }

        @Override
        public void deviceConnected() {
            // The writing state is shown before writeCard starts its thread, so the back key is
            // locked for the whole write.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toStatusWriting();
                    writeCard();
                }
            });
        }

        @Override
        public void connectFailed(String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A disconnect after a finished write is expected and leaves the success state
                    // shown.
                    if(!writeSuccess){
                        setTopMenuRightTv(true);
                        progressAdapter.stepStep(0);
                        progressAdapter.setMsgAtIndex(0, "设备已断开");
                        progressAdapter.setShowProgress(-1);
                        setButtonStatus(ButtonStatus.Research,true);
                    }

                }
            });

        }
    };

    /**
     * Resets row 1's title and row 0's message from an earlier run, shows the spinner with 0, then
     * scans again with the same reader.
     */
    private void backToFirst() {
        progressAdapter.setTitleAtIndex(1, "写卡");
        progressAdapter.setMsgAtIndex(0, "正在连接读卡器，请耐心等待");
        progressAdapter.stepStep(0);
        progressAdapter.setShowProgress(0);
        setTopMenuRightTv(true);
        startScanDevice();
    }

    /**
     * Opens HomeActivity only when not started from order details; in every case it sets both
     * refresh flags and finishes.
     */
    private void finishRefresh() {
        if (!isFromHistory) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }

        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        finish();
    }

    /**
     * 转向写卡中状态
     */
    private void toStatusWriting() {
        // Locks the back key and hides the top-right text while the card is written; stepToSuccess
        // or a failure unlocks it.
        setTopMenuRightTv(false);
        progressAdapter.stepStep(1);
        progressAdapter.setMsgAtIndex(0, "连接成功");
        progressAdapter.setTitleAtIndex(1, "正在写卡中...");
    }
}
