/*
 * Runs a card write for one card type as a fixed chain of steps by overriding getSteps and stepTo
 * from CardWriteUtil. getSteps fixes the order, and stepTo turns each step and the data handed to
 * it into a btCardReader command or, for SYN, a server call. That call's reply ends the chain
 * through stepSuccess or stepFailed. transactionBatchNum and appMeterId are the state shared with
 * the server requests.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.utils.ByteUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCCardWriteUtil extends CardWriteUtil {

    /**
     * Only this exact responseCode counts as success; any other code, or a missing one, fails the
     * step.
     */
    public static final String SUCCESS = "100000";
    
    public GCCardWriteUtil(Context context, BluetoothSocket btSocket, CardUtil.CardUtilCallback callback ,String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    @Override
    protected Step[] getSteps() {
        // Step constants are enum singletons, so these values change for every user of Step. They
        // rise from 0 to 100 in step order, and INIT, DOWNBIN, CHECKVER and SUCCESS get values
        // even though they are not in the returned list.
        Step.INIT.setValue(0);
        Step.DOWNBIN.setValue(10);
        Step.CHECKVER.setValue(20);
        Step.CHK102.setValue(40);
        Step.RSCT102.setValue(45);
        Step.SRD102_01602.setValue(50);
        Step.CSC102.setValue(60);
        Step.SRD102_10064.setValue(70);
        Step.BUYGAS.setValue(80);
        Step.SWR102_10064.setValue(90);
        Step.SYN.setValue(95);
        Step.SUCCESS.setValue(100);
        List<Step> stepsList = new ArrayList<>();
        stepsList.add(Step.CHK102);
        stepsList.add(Step.RSCT102);
        stepsList.add(Step.SRD102_01602);
        stepsList.add(Step.CSC102);
        stepsList.add(Step.SRD102_10064);
        stepsList.add(Step.BUYGAS);
        stepsList.add(Step.SWR102_10064);
        stepsList.add(Step.SYN);
        return stepsList.toArray(new Step[0]);
    }

    @Override
    protected void stepTo(Step step, Object info) {
        // Base handling runs first; a step without a case below does nothing more here.
        super.stepTo(step, info);
        switch (step) {
            case CHK102:{
                this.btCardReader.chk102();
                break;
            }
            case RSCT102:{
                this.btCardReader.rsct102();
                break;
            }
            case SRD102_01602:{
                this.btCardReader.srd102(0, 16, 2);
                break;
            }
            case CSC102:{
                // info must hold at least two bytes, or getpassword throws
                // ArrayIndexOutOfBoundsException.
                byte[] pwd = getpassword((byte[]) info);
                this.btCardReader.csc102(2, pwd);
                break;
            }
            case SRD102_10064:{
                this.btCardReader.srd102(1, 0, 64);
                break;
            }
            case BUYGAS:{
                // The raw bytes given to this step are passed on as one hex string.
                getCardData(ByteUtil.bytesToHexString((byte[]) info));
                break;
            }
            case SWR102_10064:{
                this.btCardReader.swr102(1, 0, 64, (byte[])info);
                break;
            }
            case SYN:{
                syncWriteResult();
                break;
            }
        }
    }

    /**
     * Builds two bytes: byte 1 of the input with its nibbles swapped goes first, then byte 0. For
     * input {0x12, 0xAB}, 0xAB<<4 is 0xAB0 and 0xAB>>4 is 0x0A, and their XOR 0xABA cut to a byte
     * is 0xBA, so the result is {0xBA, 0x12}. The & 0xFF stops a negative byte from sign-extending
     * before the shifts.
     */
    public byte[] getpassword(byte[] PassW) {
        byte[] getpassW = new byte[2];
        getpassW[1] = PassW[0];
        getpassW[0] = (byte) ((PassW[1] & 0xFF) << 4 ^ (PassW[1] & 0xFF) >> 4);
        return getpassW;
    }


    public void getCardData(String readCardData){
        Map<String, String> params = new HashMap<>(1);
        params.put("transactionBatchNum", transactionBatchNum);
        params.put("readCardData", readCardData);
        params.put("appMeterId", appMeterId);
    }
    
    public void syncWriteResult() {
        final Map<String, String> map = new HashMap<>();
        map.put("transactionBatchNum", transactionBatchNum);
        map.put("appMeterId", appMeterId);
        // Either branch ends the step: stepSuccess(null) only on code 100000, and stepFailed on
        // any other code or on an exception.
        HttpUtil.post("meter/syncWriteResult", map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject rootObj) {
                String responseCode = rootObj.getString("responseCode");
                if (SUCCESS.equals(responseCode)) {
                    stepSuccess(null);
                } else {
                    stepFailed();
                }
            }

            @Override
            public void onException(Exception e) {
                stepFailed();
            }
        });
    }

}
