/*
 * Runs card-reader commands over a Bluetooth socket as a step machine. steps holds INIT, DOWNBIN
 * and CHECKVER, then whatever the subclass's getSteps returns, then SUCCESS, and curStepIdx points
 * into it. Each stepTo issues one command, and the reply comes back through CardHandler. On
 * success, stepSuccess reports the result and enters the next step with the reply data as obj. A
 * failure or timeout only reports to CardUtilCallback and does not advance, so the flow halts
 * until start is called again.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.AssetManager;

import com.cymevio.lib.BTCardReader;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;

import java.io.InputStream;

public abstract class CardUtil {
    static String act0,act1;
    public String errWritebin,errDownbin,errChk,errSrd,errSwr,errCsc,errRsct,errBtTimeout,errReader;

    public void initMsg(Context context){
        act0 = context.getString(R.string.act0);
        act1 = context.getString(R.string.act1);
        errDownbin=   context.getString(R.string.errDownbin)+act1;
        errWritebin=  context.getString(R.string.errWritebin)+act1;
        errChk=       context.getString(R.string.errChk)+act1;
        errRsct=      context.getString(R.string.errRsct)+act0;
        errSrd=       context.getString(R.string.errSrd)+act1;
        errSwr=       context.getString(R.string.errSwr)+act1;
        errCsc=       context.getString(R.string.errCsc)+act0;
        errBtTimeout= context.getString(R.string.errBtTimeout);
        errReader=    context.getString(R.string.errReader);
    }

    BTCardReader btCardReader = null;

    public BTCardReader getBtCardReader() {
        return btCardReader;
    }

    public interface CardUtilCallback {
        void bluetoothDisConnect();

        void stepTo(Step step);

        void stepResult(Step step, Step.StepResult result, String reason, Object obj);
    }

    CardUtilCallback callback = null;

    /**
     * Static: each construction overwrites it, so all instances see the value passed most
     * recently.
     */
    public static String appMeterId;

    public CardUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        this.callback = callback;
        CardUtil.appMeterId = appMeterId;
        curStep = Step.INIT;
        curStepIdx = 0;
        try {
            btCardReader = new BTCardReader(socket, new CardHandler(this));
            // getSteps runs inside this superclass constructor, before subclass fields are
            // initialised, so overrides must not rely on them.
            Step[] tmpSteps = getSteps();
            int stepLen = (tmpSteps != null ? tmpSteps.length : 0);
            // 固定的 INIT、DOWNBIN、CHECKVER 和 SUCCESS 四步加上子类步骤
            steps = new Step[stepLen + 4];
            steps[0] = Step.INIT;
            steps[1] = Step.DOWNBIN;
            steps[2] = Step.CHECKVER;
            steps[steps.length - 1] = Step.SUCCESS;
            if (stepLen > 0) {
                for (int j = 0; j < stepLen; j++) {
                    steps[j + 3] = tmpSteps[j];
                }
            }
            callback.stepResult(curStep, Step.StepResult.SUCCESS, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // If creating the reader throws, btCardReader stays null and start later returns
            // without doing anything.
            stepFailed();
        }
        initMsg(context);
    }

    public Step curStep;
    public int curStepIdx;
    Step[] steps;

    public final void start() {
        if (null == callback || null == btCardReader) {
            return;
        }
        // Resetting to index 0 and then advancing makes DOWNBIN the first step that actually runs;
        // INIT is never entered through stepTo.
        curStep = Step.INIT;
        curStepIdx = 0;
        stepToNext(null);
    }

    protected Step[] getSteps() {
        return null;
    }

    private void stepToNext(Object obj) {
        curStepIdx++;
        // Past the last index nothing happens, so a stepSuccess after SUCCESS is a no-op.
        if (curStepIdx < steps.length) {
            stepTo(steps[curStepIdx], obj);
        }
    }

    protected void stepTo(Step step, Object obj) {
        // curStep is set and reported before the command goes out, so a reply resolves against the
        // step that sent it. Subclasses call super first and then issue their own commands for
        // steps not handled here.
        curStep = step;
        callback.stepTo(step);
        switch (step) {
            case CHECKVER:
                btCardReader.checkversion(2, 0, 2, 0, (byte[]) obj);
                break;
            case DOWNBIN:
                downBin();
                break;
            case SUCCESS:
                btCardReader.release();
                break;
            default:
                break;
        }
    }

    private void downBin() {
        AssetManager am = App.getInstance().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open("bin.bin");
            // The buffer is sized from available() and filled by one read; a read of zero or fewer
            // bytes, or any exception, reports failure. On success stepSuccess runs synchronously,
            // so CHECKVER starts, with these bytes as obj, before this method returns.
            byte[] binBytes = new byte[inputStream.available()];
            if (inputStream.read(binBytes) > 0) {
                stepSuccess(binBytes);//SUCCESS
            } else {
                stepFailed();
            }
        } catch (Exception e) {
            stepFailed();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the current step as done, then jumps the index to the last slot so any remaining
     * subclass steps are skipped.
     */
    protected void toSuccessStep() {
        callback.stepResult(curStep, Step.StepResult.SUCCESS, null, null);
        curStep = Step.SUCCESS;
        curStepIdx = steps.length - 1;
        stepTo(Step.SUCCESS, null);
    }

    protected void stepSuccess(Object obj) {
        callback.stepResult(curStep, Step.StepResult.SUCCESS, null, null);
        stepToNext(obj);
    }

    protected void stepFailed(String slt, Object obj) {
        callback.stepResult(curStep, Step.StepResult.FAILED, slt, obj);
    }

    protected void stepFailed(String slt) {
        callback.stepResult(curStep, Step.StepResult.FAILED, slt, null);
    }

    protected void stepFailed() {
        callback.stepResult(curStep, Step.StepResult.FAILED, null, null);
    }

    protected void stepTimeout() {
        callback.stepResult(curStep, Step.StepResult.TIMEOUT, null, null);
    }

    protected void disconnect() {
        if (curStep != Step.SUCCESS) {
            callback.bluetoothDisConnect();
        }
    }

    public void release() {
        if (null != btCardReader) {
            btCardReader.release();
        }
    }
}
