/*
 * Reads a 4442-type card. After the shared DOWNBIN and CHECKVER steps it runs chk4442 and
 * srd4442(0, 256). The bytes read are posted as a hex string to esmeter/readCardMess, together
 * with the household number, organisation code and meter id. The returned ReadCardMessPojo goes to
 * stepSuccess, which moves the flow to SUCCESS and releases the reader. An HTTP failure reports
 * the server message, and an exception reports no reason.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.nortalor.beihaigas.pojo.ReadCardMessPojo;
import com.nortalor.beihaigas.utils.ByteUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class SeltaZaCardReadUtil extends CardReadUtil {
    public SeltaZaCardReadUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        super(context, socket, callback,appMeterId);
    }
    String userNo;

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    @Override
    protected Step[] getSteps() {
        // With the fixed steps this makes seven: INIT, DOWNBIN, CHECKVER, these three, then
        // SUCCESS.
        return new Step[]{Step.CHK4442, Step.SRD4442, Step.PARSE4442_INFO};
    }

    @Override
    protected void stepTo(Step step, Object obj) {
        super.stepTo(step, obj);
        switch (step) {
            case CHK4442:
                btCardReader.chk4442();
                break;
            case SRD4442:
                btCardReader.srd4442(0, 256);
                break;
            case PARSE4442_INFO:
                // obj is the byte array carried by the SRD4442 reply.
                parse4442Info(ByteUtil.bytesToHexString((byte[]) obj));
                break;
        }
    }

    private void parse4442Info(String readCardData) {
        Map<String, String> property = new HashMap<>(1);
        property.put("cardData", readCardData);
        property.put("userNo", householdNum);
        property.put("orgCode", orgCode);
        property.put("appMeterId", appMeterId);
        HttpUtil.post("esmeter/readCardMess", property, ReadCardMessPojo.class, new HttpUtil.HttpObjectCallBack() {
            @Override
            public void onSuccess(Object response) {
                // No reader command is pending at this point; the flow continues only through
                // these HTTP callbacks.
                ReadCardMessPojo readCardMessPojo = (ReadCardMessPojo) response;
                readCardMessPojo.getCardLx();
                stepSuccess(readCardMessPojo);
            }

            @Override
            public void onFailed(String responseCode, String message) {
                stepFailed(message);
            }

            @Override
            public void onException(Exception exp) {
                stepFailed();
            }
        });
    }

    @Override
    protected void stepSuccess(Object data) {
        super.stepSuccess(data);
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
    protected void stepFailed() {
        super.stepFailed();
        if (parseCallback != null) {
            parseCallback.failed(null);
        }
    }
}
