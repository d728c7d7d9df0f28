/*
 * Read-side base for the card step machine. A factory builds the subclass for the card type and
 * fills in the household number and organisation code that its server request needs. startRead
 * stores a ReadCallback before running the steps. Every stepFailed is forwarded to that callback,
 * but success is forwarded only once the inherited stepSuccess has moved the flow onto SUCCESS, so
 * intermediate steps stay silent.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;

public class CardReadUtil extends CardUtil {
    /**
     * Card types other than C4442 and C102 fall through the switch and return null; a null type
     * throws from the switch itself.
     */
    public static CardReadUtil getCardReadUtil(Context context, BluetoothSocket socket, CardUtilCallback cardUtilCallback, ICCardTypeEnum cardTypeEnum, String householdNum, String orgCode, String appMeterId) {
        CardReadUtil cardReadUtil = null;
        switch (cardTypeEnum) {
            case C4442:
                SeltaZaCardReadUtil seltaZaCardReadUtil = new SeltaZaCardReadUtil(context, socket, cardUtilCallback, appMeterId);
                seltaZaCardReadUtil.setHouseholdNum(householdNum);
                seltaZaCardReadUtil.setOrgCode(orgCode);
                cardReadUtil = seltaZaCardReadUtil;
                break;
            case C102:
                GCCardReadUtil gcCardReadUtil = new GCCardReadUtil(context, socket, cardUtilCallback, appMeterId);
                gcCardReadUtil.setHouseholdNum(householdNum);
                gcCardReadUtil.setOrgCode(orgCode);
                cardReadUtil = gcCardReadUtil;
                break;
        }
        return cardReadUtil;
    }

    String householdNum,orgCode;

    public void setHouseholdNum(String householdNum){
        this.householdNum = householdNum;
    }

    public void setOrgCode(String orgCode){
        this.orgCode = orgCode;
    }

    public interface ReadCallback {
        void success(Object result);

        void failed(String reason);
    }

    ReadCallback parseCallback;

    public CardReadUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        super(context, socket, callback, appMeterId);
    }

    public void startRead(ReadCallback callback) {
        parseCallback = callback;
        start();
    }

    @Override
    protected void stepSuccess(Object data) {
        super.stepSuccess(data);
        // Example: the last subclass step reports its server result, super advances to SUCCESS and
        // releases the reader, and that same result object is handed to the callback.
        if(curStep == Step.SUCCESS && parseCallback != null){
            parseCallback.success(data);
        }
    }

    @Override
    protected void stepFailed(String reason) {
        super.stepFailed(reason);
        if(parseCallback != null){
            parseCallback.failed(reason);
        }
    }

    @Override
    protected void stepFailed(String reason, Object obj) {
        super.stepFailed(reason, obj);
        if (parseCallback != null) {
            parseCallback.failed(reason);
        }
    }

    @Override
    protected void stepFailed() {
        super.stepFailed();
        if (parseCallback != null) {
            parseCallback.failed(null);
        }
    }
}
