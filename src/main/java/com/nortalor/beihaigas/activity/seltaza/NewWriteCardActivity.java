/*
 * Drives a screen that writes an IC card through a Bluetooth card reader and shows progress in a
 * three-step list. onCreate reads the intent extras, builds the list, picks a reader by
 * Constants.cardReaderType and a card helper by icCardType, then starts a device scan. Scanner
 * callbacks connect each reported device; once connected the UI moves to the writing step and the
 * write runs on a background thread, whose step results are posted back to the UI thread. A failed
 * step resets the list to step 0 and offers a retry button, and a successful SYN step shows the
 * success state. The writeSuccess flag stops a later disconnect from overwriting that state, and
 * the top-right label's clickability decides whether back navigation is allowed.
 */
package com.nortalor.beihaigas.activity.seltaza;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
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

public class NewWriteCardActivity extends BaseActivity implements View.OnClickListener {
    public static final int MODE_BACK = 3;
    public static final int MODE_ALERT = 4;
    /**
     * True only when the calling activity's class name contains OrderDetailsActivity's simple
     * name; finishRefresh then skips opening HomeActivity.
     */
    public boolean isFromHistory;
    public ListView progressLv;
    public ProgressAdapter progressAdapter;
    public Button cardpayBtn;
    private CardReaderImpl cardReader;
    /**
     * Set on the UI thread when the SYN step succeeds and read by connectFailed, so a disconnect
     * after a finished write leaves the success screen in place.
     */
    private boolean writeSuccess;


    private BizTypeEnum bizTypeEnum;
    private String companyCode;
    private String appMeterId;
    private String factoryCode;
    private String transactionBatchNum;
    private ICCardTypeEnum icCardType;
    private CardHelper cardHelper;
    private TextView topMenuRightTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData may already have called finishRefresh, which finishes the activity; returning
        // here skips building views and scanning for a closing screen.
        if (isFinishing()) {
            return;
        }
        // Views must exist before the reader is created and the scan starts, because scanner
        // callbacks update progressAdapter and topMenuRightTv.
        initView();
        initCardUtil();
        startScanDevice();
    }

    /**
     * Marks every step finished, re-enables the back label, turns the button into a go-home action
     * and retitles the writing step.
     */
    private void stepToSuccess() {
        setTopMenuRightTv(true);
        progressAdapter.allFinish();
        setButtonStatus(ButtonStatus.Backhome, true);
        progressAdapter.setTitleAtIndex(1, "写卡完成");
    }

    private void initCardUtil() {
        // The reader must be assigned first, because getCardHelper passes cardReader into each
        // helper's constructor.
        cardReader = getCardReader();
        cardHelper = getCardHelper();
    }


    /**
     * Assigns the field as well as returning it; for a reader type without a case the field keeps
     * its current value.
     */
    private CardReaderImpl getCardReader() {
        switch (Constants.cardReaderType) {
            case MINGHUA:
                cardReader = new MingHuaCardReader(this, scanerCallback);
                break;
            case WATCH:
                cardReader = new WatchCardReader(this, scanerCallback);
                break;
            default:
                break;
        }
        return cardReader;
    }

    /**
     * Chooses the card protocol from the icCardType intent extra; any other type leaves cardHelper
     * unchanged.
     */
    private CardHelper getCardHelper() {
        switch (icCardType) {
            case C102:
                cardHelper = new MingHua102Card(cardReader);
                break;
            case C1608:
                cardHelper = new MingHua1608(cardReader);
                break;
            case C4442:
                cardHelper = new MingHua4442(cardReader);
                break;
            default:
                break;
        }
        return cardHelper;
    }

    /**
     * Runs the write on a new thread after a 500 ms pause; the helper reports each step through
     * stepComplete, which may run off the UI thread, so view updates are posted with
     * runOnUiThread.
     */
    private void writeCard() {
        Logger.e("cardStep", "开始写卡卡类型" + icCardType.toString());
        Logger.e("cardStep", "开始写卡");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cardHelper.writeCard(new CardHelper.CardStepCallBack() {
                    @Override
                    public void stepComplete(final StepInfo info) {
                        Log.e("cardStep", JSON.toJSONString(info, SerializerFeature.IgnoreErrorGetter));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any failed step sends the list back to step 0 with the step's
                                // message, or a default text when the message is empty, and
                                // enables retry.
                                if (!info.isSuccess()) {
                                    setTopMenuRightTv(true);
                                    progressAdapter.stepStep(0);
                                    progressAdapter.setMsgAtIndex(0, (TextUtils.isEmpty(info.getMessage())) ? "写卡失败" : info.getMessage());
                                    progressAdapter.setShowProgress(-1);
                                    setButtonStatus(ButtonStatus.Research, true);
                                } else {
                                    // Only a successful SYN step counts as completion; other
                                    // successful steps leave the screen unchanged.
                                    if (Step1608.SYN.toString().equals(info.getStep())) {
                                        writeSuccess = true;
                                        stepToSuccess();
                                    }
                                }
                            }
                        });
                    }
                }, new WriteCardParams(transactionBatchNum, appMeterId, companyCode), new ReadCardParams(null, null, appMeterId, factoryCode, companyCode));
            }
        }).start();
    }

    private void initData() {
        // getCallingActivity is non-null only when this screen was started for a result, so plain
        // launches are treated as not coming from order details.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity == null) {
            isFromHistory = false;
        } else {
            isFromHistory = callingActivity.getClassName().contains(OrderDetailsActivity.class.getSimpleName());
        }
        Intent intent = getIntent();
        // The business type is fixed here and not read from the intent.
        this.bizTypeEnum = BizTypeEnum.ESLINKIC_IC;
        this.appMeterId = intent.getStringExtra("appMeterId");
        this.companyCode = intent.getStringExtra("companyCode");
        this.factoryCode = intent.getStringExtra("factoryCode");
        this.icCardType = (ICCardTypeEnum) intent.getSerializableExtra("icCardType");
        this.transactionBatchNum = intent.getStringExtra("transactionBatchNum");
        // Only an empty string closes the screen; a missing extra gives null, which this check
        // does not catch.
        if ("".equals(this.transactionBatchNum)) {
            finishRefresh();
        }
    }

    private void initView() {

        setContentView(R.layout.activity_cardpay);

        ImageView insertCard = (ImageView) findViewById(R.id.cardPutinImg);
        // The cast requires the cardPutinImg drawable to be an AnimationDrawable; starting it
        // plays the insert-card animation.
        AnimationDrawable pauseAd = (AnimationDrawable) insertCard.getDrawable();
        pauseAd.start();

        progressLv = findViewById(R.id.progressLv);
        topMenuRightTv = findViewById(R.id.topMenuRightTv);
        cardpayBtn = findViewById(R.id.cardpayBtn);
        // Hiding the left menu leaves the right label and the system back key as the only ways
        // out.
        findViewById(R.id.topMenuLeftLL).setVisibility(View.INVISIBLE);

        List<ProgressPojo> progressPojos = new ArrayList<>(3);

        ProgressPojo s1 = new ProgressPojo("设备连接", "正在连接读卡器，请耐心等待", false, true);
        progressPojos.add(s1);

        ProgressPojo s2 = new ProgressPojo("写卡", "请勿将卡拔出，否则将损坏IC卡。\n请耐心等待。", false, false);
        progressPojos.add(s2);

        ProgressPojo s3 = new ProgressPojo("写卡成功", "写卡成功，快去使用吧。", false, false);
        progressPojos.add(s3);

        progressAdapter = new ProgressAdapter(this, progressPojos);
        progressLv.setAdapter(progressAdapter);

        // Step 0 (device connection) is the active step until deviceConnected moves to step 1.
        progressAdapter.stepStep(0);

        setTitle("写卡");

        topMenuRightTv.setText("返回");
        topMenuRightTv.setOnClickListener(this);
        setTopMenuRightTv(true);
        // Installs the retry listener but keeps the button disabled until a failure path enables
        // it.
        setButtonStatus(ButtonStatus.Research, false);
        setTopMenuRightTv(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBluetooth();
    }

    /**
     * Nulling the field makes later calls from onBackPressed, the home button and onDestroy do
     * nothing after the first release.
     */
    private void releaseBluetooth() {
        if (cardReader != null) {
            cardReader.release();
            cardReader = null;
        }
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
        // Back is ignored while the label is not clickable; toStatusWriting disables it so the
        // user cannot leave while a card is being written.
        if (topMenuRightTv.isClickable()) {
            finishRefresh();
            releaseBluetooth();
            super.onBackPressed();
        }
    }

    private void setTopMenuRightTv(boolean en) {
        topMenuRightTv.setClickable(en);
        if (en) {
            topMenuRightTv.setVisibility(View.VISIBLE);
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            topMenuRightTv.setVisibility(View.INVISIBLE);
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.gray200));
        }
    }

    /**
     * The enabled flag is applied before the switch, and each call replaces the button's click
     * listener.
     */
    private void setButtonStatus(ButtonStatus buttonStatus, boolean en) {
        cardpayBtn.setEnabled(en);
        switch (buttonStatus) {
            case Research:
                setTopMenuRightTv(true);
                cardpayBtn.setText("重试");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button first blocks repeated taps from starting several
                        // scans.
                        cardpayBtn.setEnabled(false);
                        backToFirst();
                    }
                });
                break;
            case Backhome:
                cardpayBtn.setText("回到首页");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseBluetooth();
                        Intent intent = new Intent(NewWriteCardActivity.this, HomeActivity.class);
                        // When a HomeActivity already exists in the task, CLEAR_TOP closes the
                        // activities above it, this one included; the refresh flags are set so
                        // that screen reloads its data.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                        GoldUtil.getGoldUtils().setNeedRefresh(true);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    void showErrMsg(String txt, int type, int mode) {
        setTopMenuRightTv(true);
        String s = txt;
        // Null or empty text falls back to the common_error string.
        if (txt == null || "".equals(txt)) {
            s = getString(R.string.common_error);
        }
        progressAdapter.setTitleAtIndex(1, "写卡");
        progressAdapter.setShowProgress(-1);

        showToast(s);

        // MODE_BACK offers the go-home button; any other mode, such as MODE_ALERT, offers retry.
        if (mode == MODE_BACK) {
            setButtonStatus(ButtonStatus.Backhome, true);
        } else {
            setButtonStatus(ButtonStatus.Research, true);
        }
    }

    public enum ButtonStatus {
        Research, Backhome;
    }

    /**
     * Depends on initCardUtil having set cardReader.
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

    /**
     * Created as a field initializer, so it already exists when getCardReader passes it to the
     * reader in onCreate.
     */
    private BluetoothScaner.BluetoothUtilCallBack scanerCallback = new BluetoothScaner.BluetoothUtilCallBack() {
        @Override
        public void btPermissionDenied() {
            showToast("您禁止了应用蓝牙权限，请到设置权限管理中开启蓝牙权限");
            finish();
        }

        @Override
        public void btNotSupport() {
            handleBluetoothNotSupport();
        }

        @Override
        public void btNotEnable() {
            showToast("蓝牙未开启");
            finish();
        }

        @Override
        public void btSearchTimeOut() {
            // A timed-out search resets the list to step 0 and offers retry.
            setTopMenuRightTv(true);
            progressAdapter.stepStep(0);
            progressAdapter.setMsgAtIndex(0, "蓝牙搜索超时");
            progressAdapter.setShowProgress(-1);
            setButtonStatus(ButtonStatus.Research, true);
        }

        @Override
        public void bleNotSupport() {
            showToast("您的手机不支持低功耗蓝牙");
            finish();
        }

        @Override
        public void deviceFound(BluetoothDevice device) {
            cardReader.connect(device);
        }

        @Override
        public void deviceConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The back label is disabled before the write starts so the screen cannot be
                    // left mid-write.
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
                    // After a finished write a disconnect is expected and is not shown as an
                    // error.
                    if (!writeSuccess) {
                        setTopMenuRightTv(true);
                        progressAdapter.stepStep(0);
                        progressAdapter.setMsgAtIndex(0, "设备已断开");
                        progressAdapter.setShowProgress(-1);
                        setButtonStatus(ButtonStatus.Research, true);
                    }
                }
            });
        }
    };

    /**
     * Restores the step titles and messages to their first-attempt state, shows the progress
     * indicator again and rescans.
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
     * Opens HomeActivity only when not launched from order details; in every case it sets both
     * refresh flags and finishes this screen.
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
     * Switches the list to the writing step and hides the back label until a failure or success
     * re-enables it.
     */
    private void toStatusWriting() {
        setTopMenuRightTv(false);
        progressAdapter.stepStep(1);
        progressAdapter.setMsgAtIndex(0, "连接成功");
        progressAdapter.setTitleAtIndex(1, "正在写卡中...");
    }

}
