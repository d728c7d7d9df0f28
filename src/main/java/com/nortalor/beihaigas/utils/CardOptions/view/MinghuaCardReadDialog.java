/*
 * Runs one IC card read over a Bluetooth card reader behind a modal dialog and reports the card
 * data or a cancel to the caller. The constructor inflates the view, picks a CardHelper for the
 * card type and registers scanerCallback on the reader. Tapping read moves status to Read, which
 * starts the progress animation and a reader search. A found device is connected, a connection
 * starts readCard on a worker thread, and each step is posted back to the UI thread. A failed step
 * shows Excp with its message, while a final step dismisses, hands the info to Callback.success
 * and releases the reader.
 */
package com.nortalor.beihaigas.utils.CardOptions.view;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.utils.CardOptions.BluetoothScaner;
import com.nortalor.beihaigas.utils.CardOptions.CardHelper;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card102Step;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card4442Step;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step1608;
import com.nortalor.beihaigas.utils.CardOptions.MingHua102Card;
import com.nortalor.beihaigas.utils.CardOptions.MingHua1608;
import com.nortalor.beihaigas.utils.CardOptions.MingHua4442;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.view.dialog.BasicDialog;

/**
 * 明华类：负责界面
 */
public class MinghuaCardReadDialog implements View.OnClickListener {
    BasicDialog bDialog;
    BaseActivity context;
    View dialogView;

    TextView msgTV;
    Button readBtn;
    Button cancelBtn;
    ImageView readingIV, statusIV;
    /**
     * Current dialog state, written only by stepToStatus; onClick reads it to decide whether a tap
     * on the read button starts a read.
     */
    Status status;

    ICCardTypeEnum icCardTypeEnum;
    private CardHelper cardHelper;
    private ReadCardParams readCardParams;

    Animation readingAni;
    AnimationDrawable statusAni;
    /**
     * Delay in milliseconds used by restartSearch before re-entering Read, so 2000 means a
     * two-second pause.
     */
    private long restartDelayTimes = 2000;

    Callback callback;
    /**
     * When true, stopprogress makes the cancel button visible in the Excp state.
     */
    boolean isShowCancel = false;

    /**
     * Searches for, connects to and releases the Bluetooth reader; its events come back through
     * scanerCallback, which the constructor registers.
     */
    private CardReaderImpl cardReader;


    /**
     * Builds the dialog in a fixed order: views first, then the Start screen, then the helper, and
     * the reader callback last, so that no reader event can arrive before the views exist.
     */
    public MinghuaCardReadDialog(ICCardTypeEnum typeEnum, ReadCardParams readCardParams, CardReaderImpl cardReader, BaseActivity context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.cardReader = cardReader;

        dialogView = context.getLayoutInflater().inflate(R.layout.dialog_cardread, null);
        msgTV = (TextView) dialogView.findViewById(R.id.msgTV);
        readBtn = (Button) dialogView.findViewById(R.id.readBtn);
        cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
        readBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        readingIV = (ImageView) dialogView.findViewById(R.id.readingIV);
        statusIV = (ImageView) dialogView.findViewById(R.id.statusIV);

        bDialog = new BasicDialog(context);
        bDialog.setContentView(dialogView);
        // Closing by the cancel icon also tells the caller cancel(); the reader is released both
        // here and by the dismiss listener below, and releaseBluetooth only checks for null.
        bDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MinghuaCardReadDialog.this.dismiss();
                MinghuaCardReadDialog.this.callback.cancel();
                releaseBluetooth();
            }
        });
        // Every dismissal, including the one on the success path, releases the reader.
        bDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseBluetooth();
            }
        });
        this.icCardTypeEnum = typeEnum;
        this.readCardParams = readCardParams;
        // The Start branch touches only views, so it can run before cardHelper is chosen.
        stepToStatus(Status.Start, null);
        cardHelper = getCardHelper();
        cardReader.setCallback(scanerCallback);
    }

    /**
     * Assigns the helper field and returns it; for a type outside these three cases the field is
     * left as it was, which is null during construction.
     */
    private CardHelper getCardHelper(){
        switch (icCardTypeEnum) {
            case C102:
                cardHelper = new MingHua102Card(cardReader);
                break;
            case C1608:
                cardHelper = new MingHua1608(cardReader);
                break;
            case C4442:
                cardHelper = new MingHua4442(cardReader);
                break;
        }
        return cardHelper;
    }

    @Override
    public void onClick(View view) {
        // The cancel button dismisses and releases without calling callback.cancel(), unlike the
        // cancel icon.
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
            releaseBluetooth();
        } else {
            // Only Start and Excp react to the read button; in Read the button is hidden, and a
            // tap in Success does nothing.
            switch (status) {
                case Start:
                    stepToStatus(Status.Read, null);
                    break;
                case Excp:
                    stepToStatus(Status.Read, null);
                    break;
            }
        }
    }

    public void show() {
        if (bDialog != null) {
            bDialog.show();
            if (bDialog != null) {
                bDialog.show();
            }
        }
    }

    /**
     * Called from deviceConnected; waits 500 ms on a new thread and then runs the helper with
     * readCardParams, which reports progress one step at a time.
     */
    private void readCard() {
        Logger.e("cardStep", "开始读卡---卡类型： " + icCardTypeEnum.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cardHelper.readCard(new CardHelper.CardStepCallBack() {
                    @Override
                    public void stepComplete(StepInfo info) {
                        Logger.e("cardStep", JSON.toJSONString(info));
                        // Step callbacks may arrive off the UI thread, so all view changes are
                        // posted.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed step shows its message with a "重试" button, and tapping
                                // that re-enters Read, which searches for and connects to the
                                // reader again.
                                if (!info.isSuccess()) {
                                    showCancel();
                                    stepToStatus(Status.Excp, info.getMessage());
                                } else if (Step1608.ParseReadCardData.toString().equals(info.getStep())
                                        ||Step.BUYGAS.toString().equals(info.getStep())
                                        ||Step.PARSE4442_INFO.toString().equals(info.getStep())
                                        ||Card102Step.GetReadCardInfo.toString().equals(info.getStep())
                                        ||Card102Step.GetReadCardInfo.toString().equals(info.getStep())
                                        ||Card4442Step.GetReadCardInfo.toString().equals(info.getStep())
                                        ) {
                                    // Only a step whose name matches one of the final steps of the
                                    // card type enums ends the read; other successful steps are
                                    // only logged.
                                    dismiss();
                                    callback.success(info.getInfo());
                                    releaseBluetooth();
                                }
                            }
                        });
                    }
                }, readCardParams);
            }
        }).start();
    }


    /**
     * The Handler is created on the calling thread's looper, so this must be called from a thread
     * that has one, such as the UI thread.
     */
    private void restartSearch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stepToStatus(Status.Read, null);
            }
        }, restartDelayTimes);
    }

    public void dismiss() {
        if (bDialog != null) {
            bDialog.dismiss();
        }
    }

    private void releaseBluetooth() {
        if (this.cardReader != null) {
            this.cardReader.release();
        }
    }

    /**
     * Sets the status before updating views so that onClick sees the new state. It touches views,
     * so it must run on the UI thread.
     */
    private void stepToStatus(Status status, String msg) {
        this.status = status;
        switch (status) {
            case Start: {
                msgTV.setText("请插好IC卡，准备读取卡信息！");
                readBtn.setText("开始读卡");
                stopprogress(status);
                break;
            }
            case Excp:
                // With a null message, the generic retry text is shown.
                if (msg == null) {
                    msgTV.setText("读卡异常，请重试");
                } else {
                    msgTV.setText(msg);
                }
                readBtn.setText("重试");
                stopprogress(status);
                break;
            // No button text is set here because startProgress hides both buttons; the search
            // starts after the animation.
            case Read:
                msgTV.setText("正在读卡...");
                startProgress();
                startSerach();
                break;
            case Success:
                msgTV.setText("");
                readBtn.setText("");
                stopprogress(status);
                dismiss();
                break;
        }
    }

    /**
     * Hides both buttons while reading, and shows the rotating indicator and a frame animation in
     * the status icon.
     */
    private void startProgress() {
        readBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        readingIV.setVisibility(View.VISIBLE);


        // The rotation is loaded once and reused on every later read.
        if (readingAni == null) {
            readingAni = AnimationUtils.loadAnimation(context, R.anim.readcard_progress_rotate);//加载动画
            LinearInterpolator lin = new LinearInterpolator();//设置插值器
            readingAni.setInterpolator(lin);
        }
        readingIV.startAnimation(readingAni);//开始动画


        statusIV.setImageResource(R.drawable.anim_cardread_reading);
        // The cast relies on anim_cardread_reading being a frame-animation drawable; resetting the
        // resource restarts it from its first frame.
        statusAni = (AnimationDrawable) statusIV.getDrawable();
        statusAni.start();
    }

    /**
     * Restores the read button and stops the rotation, then picks the status icon; the cancel
     * button appears only for Excp when isShowCancel is set.
     */
    private void stopprogress(Status status) {
        readBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        readingIV.setVisibility(View.GONE);
        readingIV.clearAnimation();
        switch (status) {
            case Start:
                statusIV.setImageResource(R.mipmap.cardread_prepare);
                break;
            case Excp:
                if (isShowCancel) {
                    cancelBtn.setVisibility(View.VISIBLE);
                }
                statusIV.setImageResource(R.mipmap.cardread_failed);
                break;
            case Success:
                statusIV.setImageResource(R.mipmap.cardread_success);
                break;
        }
    }

    /**
     * Reader events during search and connect. btPermissionDenied, btNotEnable and btSearchTimeOut
     * update views directly, whereas connectFailed posts to the UI thread first.
     */
    private BluetoothScaner.BluetoothUtilCallBack scanerCallback = new BluetoothScaner.BluetoothUtilCallBack() {
        @Override
        public void btPermissionDenied() {
            stepToStatus(Status.Excp, "您禁止了应用蓝牙权限，请到设置权限管理中开启蓝牙权限");
            showCancel();
        }

        @Override
        public void btNotSupport() {
            // Without Bluetooth the read cannot proceed, so the caller gets cancel() instead of an
            // error state.
            showCancel();
            context.showToast("您的手机不支持蓝牙");
            MinghuaCardReadDialog.this.dismiss();
            callback.cancel();
        }

        @Override
        public void btNotEnable() {
            showCancel();
            stepToStatus(Status.Excp, "蓝牙未开启");
        }

        @Override
        public void btSearchTimeOut() {
            showCancel();
            stepToStatus(Status.Excp, "蓝牙搜索超时");
        }

        @Override
        public void bleNotSupport() {
            showCancel();
            context.showToast("您的手机不支持低功耗蓝牙");
            MinghuaCardReadDialog.this.dismiss();
            callback.cancel();
        }

        @Override
        public void deviceFound(BluetoothDevice device) {
            // Search, then connect, then read: a connection fires deviceConnected, which starts
            // readCard.
            cardReader.connect(device);
        }

        @Override
        public void deviceConnected() {
            readCard();
        }

        @Override
        public void connectFailed(final String message) {
            showCancel();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stepToStatus(Status.Excp, message);
                }
            });
        }
    };

    private void startSerach() {
        cardReader.startSearch();
        // The close icon is hidden during the search; showCancel brings it back on failures.
        bDialog.setShowCancelIcon(false);
    }

    private void showCancel() {
        // Posted so that it can be called from the worker thread in readCard.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bDialog.setShowCancelIcon(true);
            }
        });

    }

    /**
     * success receives the info of the final step; cancel is called for the cancel icon and for
     * missing Bluetooth or low-power Bluetooth support.
     */
    public interface Callback {
        public void success(Object info);
        public void cancel();
    }

    enum Status {
        Start,
        Read,
        Excp,
        Success
    }
}
